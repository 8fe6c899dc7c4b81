/*
 * Sets up level 99 on the same stage-10 art as level 98: the constructor registers the three
 * textures, and aa() builds the backdrop, Background2, a cover placed at (56, 195) and a "415"
 * label. Only ha() acts on the cover, while ga() does nothing.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.t;
import f.e.a.k.a.a.a_2;
import game.app.main.common.logic.assets.AssetType;
import game.app.main.common.logic.scenes.levels.BaseLevel;
import game.app.main.common.view.actors.Background;
import game.app.main.common.view.actors.Background2;
import game.app.main.common.view.actors.LabelPositioner;
import game.app.main.common.view.actors.Sprite;
import game.app.main.common.view.actors.TextLabel;

public class Level099 extends BaseLevel {

    public LabelPositioner titleLabelPositioner;
    public TextLabel titleLabel;

    public Sprite coverSprite;
    public Background2 background;

    public Level099() {

        levelNumber = 99;

        Sprite.a(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");
        Sprite.a(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        Sprite.a(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");
    }

    @Override
    public void aa() {
        super.aa();

        b(new Background("gfx/game/stages/10/bg.jpg"));

        background = new Background2(levelNumber, "gfx/game/stages/10/");
        background.d(122, 125, 244, 125);

        b(background);

        // Here the cover's position goes through the constructor instead of a later d() call with
        // its own p(), and no T() call follows.
        coverSprite = new Sprite(levelNumber, "cover.png", 56, 195, this);
        coverSprite.W();

        titleLabel = new TextLabel("415", this);
        titleLabelPositioner = new LabelPositioner(titleLabel, this);

        titleLabelPositioner.d(18, 294);
        b(titleLabel);
    }

    @Override
    public void ga() {

    }

    @Override
    public void ha() {

        // The first value, 56f, matches the x given to the cover's constructor, so only the second
        // value differs from the construction position (380 against 195).
        coverSprite.a(a_2.b(56f, 380f, 1f, t.M));
        background.Z();
    }

    @Override
    public boolean Y() {
        return true;
    }
}
