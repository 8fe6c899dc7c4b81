/*
 * Shows a level with a nameplate, a label image and a TextLabel holding "2331", which a
 * LabelPositioner places at 37, 261. aa builds the scene, ga runs the nameplate's entry actions
 * and ha runs its exit actions along with background.Z(). The level has no input handling or
 * puzzle state of its own.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.app.game.core.logic.assets.AssetType;
import f.app.game.core.logic.level.base.BaseLevel;
import f.app.game.core.ui.actors.Background;
import f.app.game.core.ui.actors.Background2;
import f.app.game.core.ui.actors.DoorGroup;
import f.app.game.core.ui.actors.LabelPositioner;
import f.app.game.core.ui.actors.LevelImage;
import f.app.game.core.ui.actors.TextLabel;
import f.e.a.g.t;
import f.e.a.k.a.a.a_2;

public class Level084 extends BaseLevel {
    public Background2	background;
    public LevelImage		nameplate, label;
    public TextLabel	numberLabel;
    public LabelPositioner	positioner;

    public Level084() {
        // Declaration
        C = 84;

        // Assets
        LevelImage.a(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        LevelImage.a(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
        LevelImage.a(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
    }

    @Override
    public void aa() {
        super.aa();

        // Background
        b(new Background("gfx/game/stages/09/bg.jpg"));

        background = new Background2(C, "gfx/game/stages/09/", true);
        background.d(109.0f, 120.0f, 238.0f, 120.0f);
        background.a(DoorGroup.Orientation.VERTICAL);
        b(background);

        // Nameplate
        nameplate = new LevelImage(C, "nameplate.png", this);
        // Uses half of the difference between the level's D() and the nameplate's D(), so both
        // images are placed by the same rule.
        nameplate.j((D() -nameplate.D()) /2);

        // Label
        label     = new LevelImage(C, "label.png", 0.0f, 0.0f, this);
        // Same rule as the nameplate, with a fixed second coordinate of 340.
        label.d((D() -label.D()) /2, 340.0f);

        // Number
        numberLabel = new TextLabel("2331", this);

        positioner = new LabelPositioner(numberLabel, this);
        positioner.d(37.0f, 261.0f);

        b(numberLabel);

        nameplate.W();
        // W() and T() are called only after the number label and positioner exist, as the last
        // steps of setup.
        nameplate.T();
    }

    @Override
    public void ga() {
        nameplate.V();
        // The action is built from E() and F() before the offset call below, so it captures the
        // position from before the nameplate is shifted by -400.
        nameplate.a(a_2.b(nameplate.E(), nameplate.F(), 0.7f, t.o));
        nameplate.a(0.0f, -400.0f);
    }

    @Override
    public void ha() {
        label.l(0.3f);
        // Sends the nameplate to -180 over 1 s while the label gets l(0.3f), then runs
        // background.Z() as the other levels do.
        nameplate.a(a_2.b(nameplate.E(), -180, 1, t.O));

        background.Z();
    }

    @Override
    public boolean Y() {
        return true;
    }

}
