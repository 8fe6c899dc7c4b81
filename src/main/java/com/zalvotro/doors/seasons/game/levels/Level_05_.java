/*
 * Builds a level numbered 0 on the stage-06 art: the constructor registers that folder's bg and
 * door textures, and aa() builds the same layout as Level_ with path-based backgrounds. The
 * button's listener calls the level's Z(), and ha() acts only on the Background2. It differs from
 * Level_06_ in the stage folder, the four Background2 numbers and the label's x.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.k.a.c.f_2;
import game.app.main.common.logic.assets.AssetType;
import game.app.main.common.logic.scenes.levels.BaseLevel;
import game.app.main.common.view.actors.Background;
import game.app.main.common.view.actors.Background2;
import game.app.main.common.view.actors.Button;
import game.app.main.common.view.actors.Item;
import game.app.main.common.view.actors.LabelPositioner;
import game.app.main.common.view.actors.Sprite;
import game.app.main.common.view.actors.TextLabel;

public class Level_05_ extends BaseLevel {

    public LabelPositioner labelPositioner;
    public TextLabel counterLabel;

    public Background2 background;

    public Button button;
    public Item entity;

    public Sprite sprite;

    public Level_05_() {

        // levelNumber stays 0 even though the stage-06 paths are used. Sprite and Item therefore
        // receive 0 as their level argument.
        levelNumber = 0;

        Sprite.a(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        Sprite.a(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        Sprite.a(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");
    }

    @Override
    public void aa() {
        super.aa();

        Background backdrop = new Background("gfx/game/stages/06/bg.jpg");
        background = new Background2(levelNumber, "gfx/game/stages/06/");
        // These numbers (117, 120, 238, 120) differ from both Level_06_'s (108, 115, 242, 115) and
        // Level_'s (120, 120, 240, 120).
        background.d(117, 120, 238, 120);
        sprite = new Sprite(levelNumber, "sprite.png");
        entity = new Item(levelNumber, "entity.png");
        sprite.d(0, 0);
        entity.d(0, 0);
        button = new Button(0, 220, 100, 150);
        // The event coordinates are ignored, so any event that reaches this listener calls Z() on
        // the enclosing level.
        button.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                Level_05_.this.Z();
            }
        });
        counterLabel = new TextLabel("0000", this);
        labelPositioner = new LabelPositioner(counterLabel);
        // The x value 35 matches Level_, while Level_06_ uses 10.
        labelPositioner.d(35, 265);
        b(backdrop);
        b(background);
        b(sprite);
        b(entity);
        b(button);
        b(labelPositioner);
        b(counterLabel);
    }

    @Override
    public void ha() {
        background.Z();
    }

    @Override
    public boolean Y() {

        return true;
    }
}
