/*
 * Builds a level numbered 0 from levelNumber-based backgrounds plus one sprite, one item, one
 * button and a "0000" counter label. The button's listener calls the level's Z(), and ha() acts
 * only on the Background2. The constructor registers no assets.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.k.a.c.f_2;
import game.app.main.common.logic.scenes.levels.BaseLevel;
import game.app.main.common.view.actors.Background;
import game.app.main.common.view.actors.Background2;
import game.app.main.common.view.actors.Button;
import game.app.main.common.view.actors.Item;
import game.app.main.common.view.actors.LabelPositioner;
import game.app.main.common.view.actors.Sprite;
import game.app.main.common.view.actors.TextLabel;

public class Level_ extends BaseLevel {

    public LabelPositioner labelPositioner;
    public TextLabel counterLabel;

    public Background2 background;

    public Button button;
    public Item entity;

    public Sprite sprite;

    public Level_() {

        levelNumber = 0;
    }

    @Override
    public void aa() {
        super.aa();

        // Both backgrounds take only levelNumber (0 here), unlike Level_05_ and Level_06_, which
        // also pass stage-folder paths.
        Background backdrop = new Background(levelNumber);
        background = new Background2(levelNumber);
        background.d(120, 120, 240, 120);
        sprite = new Sprite(levelNumber, "sprite.png");
        sprite.d(0, 0);
        entity = new Item(levelNumber, "entity.png");
        entity.d(0, 0);
        button = new Button(0, 220, 100, 150);
        // The listener's x and y arguments are ignored. Any event routed to it ends up in the
        // level's Z().
        button.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                Level_.this.Z();
            }
        });
        counterLabel = new TextLabel("0000", this);
        // Unlike the labels in Level098 and Level099, this LabelPositioner gets no level
        // reference, and it is also passed to b() as well as the label.
        labelPositioner = new LabelPositioner(counterLabel);
        labelPositioner.d(35, 265);
        // The b() calls run backdrop first and counterLabel last, with the button and positioner
        // in between.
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
