/*
 * Builds a lawn-mower puzzle. Dropping the jerrycan on the mower sets mowerStarted and starts the
 * engine sound plus actions on the mower group and the grass. Only after that do drags on the
 * mower move the group left and raise the password image's value from 0 toward 1. mowerStartX,
 * read once in aa(), turns the group's offset into that value. The code panel receives its code
 * string and the level, and a button is built around the panel.
 */
package com.zalvotro.doors.seasons.game.levels;

import engine.doors.core.app.logic.assets.AssetType;
import engine.doors.core.app.logic.level.base.BaseLevel;
import engine.doors.core.app.logic.services.AudioManager;
import engine.doors.core.app.logic.services.Logger;
import engine.doors.core.app.ui.actors.Background;
import engine.doors.core.app.ui.actors.CodePanel;
import engine.doors.core.app.ui.actors.CodePanelButton;
import engine.doors.core.app.ui.actors.Doors;
import engine.doors.core.app.ui.actors.InventoryItem;
import engine.doors.core.app.ui.actors.ItemDropListener;
import engine.doors.core.app.ui.actors.LevelImage;
import f.e.a.g.t;
import f.e.a.k.a.a.a_2;
import f.e.a.k.a.c.i_2;
import f.e.a.k.a.e_2;
import f.e.a.k.a.f_2;
import f.e.a.k.a.j_2;

public class Level055 extends BaseLevel {
    public Doors doors;
    public LevelImage grass; // grass
    public LevelImage mower; // mower
    public LevelImage password; // password
    public CodePanelButton codeButton; // code insertion
    public InventoryItem jerrycan; // jerrycan
    public CodePanel codePanel; // code
    public e_2 mowerGroup;
    public float mowerStartX;
    public boolean mowerStarted;

    public Level055() {
        super();
        this.levelNumber = 55;

        // assets
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");
        assets.add(AssetType.SOUND, "sfx/levels/car_engine_starting_idle.mp3");
    }

    @Override
    public void aa() {
        super.aa();
        Background background = new Background("gfx/game/stages/06/bg.jpg");
        this.doors = new Doors(this.levelNumber, "gfx/game/stages/06/");
        this.doors.d(117f, 120f, 238f, 120f);

        // object placeholders
        this.grass = new LevelImage(this.levelNumber, "grass.png");
        this.mower = new LevelImage(this.levelNumber, "mower.png");
        this.password = new LevelImage(this.levelNumber, "password.png");
        this.jerrycan = new InventoryItem(this.levelNumber, "jerrycan.png");
        this.jerrycan.d(82f, 89f);
        this.codePanel = new CodePanel("5697", this);
        this.codeButton = new CodePanelButton(this.codePanel);

        this.grass.d(270f, -50f);
        this.mower.d(238f, -13f);
        this.password.d(1f, 0f);
        this.codeButton.d(35f, 265f);

        this.mowerGroup = new e_2();
        this.mowerGroup.b(this.grass);
        this.mowerGroup.b(this.mower);

        // adding actors
        this.b(background);
        this.b(this.doors);
        this.b(this.codeButton);
        this.b(this.password);
        this.b(this.mowerGroup);
        this.b(this.jerrycan);
        this.b(this.codePanel);

        // The password starts at 0 and is raised only by leftward drags of the running mower.
        this.password.m(0f);

        // Captured before any drag, this is the divisor of the reveal formula in the drag handler.
        this.mowerStartX = this.mower.E();
        this.mowerStarted = false;

        this.mower.b(new ItemDropListener(this.jerrycan) {
            @Override
            public void onDrop() {
                AudioManager.getInstance().playSound("sfx/levels/car_engine_starting_idle.mp3");
                // Until this flag is set, the drag handler returns without doing anything.
                mowerStarted = true;

                mowerGroup.a(a_2.a(a_2.b(a_2.a(0f, 2f, 0.05f, t.x),
                        a_2.a(0f, -2f, 0.05f, t.x))));

                // The grass's action starts from the mower's current E() plus 150, which is read
                // at drop time, not at setup.
                grass.a(a_2.a(a_2.a(a_2.b(mower.E() + 150f, 20f),
                        a_2.a(1f), a_2.d(), a_2.a(
                                a_2.b(1f, t.y),
                                a_2.a(0f, 100f, 1f, t.z)),
                        a_2.a()
                )));
            }
        });

        this.mower.b(new i_2() {
            @Override
            public boolean a(f_2 event, float x, float y, int pointer, int button) {
                // Both a() and b() play a click and then defer to the base listener.
                AudioManager.getInstance().playClick();

                return super.a(event, x, y, pointer, button);
            }

            @Override
            public void b(f_2 event, float x, float y, int pointer, int button) {
                AudioManager.getInstance().playClick();

                super.b(event, x, y, pointer, button);
            }

            @Override
            public void c(f_2 event, float x, float y, int pointer) {
                if (!mowerStarted)
                    return;

                // Only negative values of c() are applied, so the group only ever moves left. For
                // example, with mowerStartX at 238 and mowerGroup.E() at -119, the value is 1 -
                // 119/238 = 0.5. At E() of -238 or below, the sum is no longer positive and the
                // value is pinned at 1.
                float deltaX = c();

                // dragging the running mower to the left reveals the password
                if (deltaX < 0) {
                    mowerGroup.a(deltaX, 0f);

                    if (mowerStartX + mowerGroup.E() > 0) {
                        Logger.getInstance().logValue(1 - (mowerStartX + mowerGroup.E()) / mowerStartX);
                        password.m(
                                1 - (mowerStartX + mowerGroup.E()) / mowerStartX
                        );
                    } else {
                        password.m(1f);
                    }
                }
            }
        });
    }

    @Override
    public void ha() {
        // The mower group receives j_2.disabled before doors.Z() is called.
        this.mowerGroup.a(j_2.disabled);
        this.doors.Z();
    }

    @Override
    public boolean Y() {
        return true;
    }
}
