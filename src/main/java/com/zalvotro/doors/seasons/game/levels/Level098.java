/*
 * Sets up level 98 with the shared stage-10 art: the constructor sets levelNumber and passes three
 * stage-10 texture paths to Sprite.a, and aa() builds the backdrop, a Background2, a cover sprite
 * and a "216" title label. ha() and ga() each start an action on the cover, so both need aa() to
 * have run first.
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

public class Level098 extends BaseLevel {

    public LabelPositioner titleLabelPositioner;
    public TextLabel titleLabel;

    public Sprite coverSprite;
    public Background2 background;

    public Level098() {

        levelNumber = 98;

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

        // coverSprite is kept in a field because ha() and ga() act on it later; either one called
        // before aa() would dereference null.
        coverSprite = new Sprite(levelNumber, "cover.png", this);

        // start the cover just below the visible area
        coverSprite.d(0, -coverSprite.p());
        coverSprite.W();
        coverSprite.T();

        titleLabel = new TextLabel("216", this);
        titleLabelPositioner = new LabelPositioner(titleLabel, this);

        titleLabelPositioner.d(380, 240);
        b(titleLabel);
    }

    @Override
    public void ha() {

        coverSprite.a(a_2.b(a_2.b(0f, -400f, 1f, t.N), a_2.a()));
        background.Z();
    }

    @Override
    public void ga() {

        coverSprite.V();
        // The y value is coverSprite.p(), the same amount aa() negated for the starting offset, so
        // both stay tied to the sprite's own p().
        coverSprite.a(a_2.a(0f, coverSprite.p(), 1f, t.O));
    }

    @Override
    public boolean Y() {
        return true;
    }
}
