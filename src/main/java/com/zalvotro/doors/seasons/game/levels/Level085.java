/*
 * Runs a chain of item uses that ends at a padlock. On the tool area the shovel must be used
 * first, then the valve, then the wrench, each gated by the flag the previous step sets. The
 * wrench step drains into the hole and, after 2 s, brings the key into play. Taking the key makes
 * the boards usable on the board area. Each use adds to stage, and so does the end of board1's
 * animation, which a DelayedCall starts. When stage reaches 3 the lock appears and stage moves to
 * 4. Using the key on the lock plays a closing action and calls Z(). setupPuzzle resets the flags,
 * the items and all listeners.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.app.game.core.logic.assets.AssetType;
import f.app.game.core.logic.level.base.BaseLevel;
import f.app.game.core.logic.services.DeviceServices;
import f.app.game.core.logic.services.SoundManager;
import f.app.game.core.ui.actors.Background;
import f.app.game.core.ui.actors.Background2;
import f.app.game.core.ui.actors.DelayedCall;
import f.app.game.core.ui.actors.DoorGroup;
import f.app.game.core.ui.actors.Item;
import f.app.game.core.ui.actors.ItemUseListener;
import f.app.game.core.ui.actors.LevelImage;
import f.app.game.core.ui.actors.TouchArea;
import f.e.a.g.t;
import f.e.a.k.a.a.a_2;
import f.e.a.k.a.c.f_2;
import f.e.a.k.a.j_2;

public class Level085 extends BaseLevel {
    public Background2	background;
    /**
     * Created with this as owner in aa; the order of creation there sets which image covers which.
     */
    public LevelImage		pipe0, hump, pipe1, holeWater, hole;
    public Item		valve, wrench, shovel, key, board0, board1, board2;
    public LevelImage		lock;

    public TouchArea toolArea, boardArea;

    /**
     * Built anew each time setupPuzzle runs; its runnable calls sequence.L() before doing anything
     * else.
     */
    public DelayedCall sequence;

    /**
     * Reset by setupPuzzle(). keyCollected is set only by the key's listener, and reset there too.
     */
    public boolean shovelPicked, valveTurned;
    public boolean keyCollected;

    /**
     * Runs from 0 to 4: board1's finishing runnable adds 1, each placed board adds 1, and the
     * board-area check bumps 3 to 4 when it shows the lock.
     */
    public int stage;

    public Level085() {
        // Declaration
        C = 85;

        // Assets
        LevelImage.a(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        LevelImage.a(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
        LevelImage.a(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");

        // Registers the two sounds the tool area plays by path, so the paths passed to play later
        // must match these strings exactly.
        LevelImage.a(AssetType.SOUND, "sfx/levels/water_flow.mp3");
        LevelImage.a(AssetType.SOUND, "sfx/levels/shovel.mp3");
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

        // Hole
        hole = new LevelImage(C, "hole.png", 0, 0, this);

        // Key
        key = new Item(C, "key.png", 188, -16, this);

        // Water in hole
        holeWater 	= new LevelImage(C, "hole_water.png", 0, 0, this);

        // Pipe 1
        pipe1 		= new LevelImage(C, "pipe-1.png", 0, 0, this);

        // Hump
        hump = new LevelImage(C, "hump.png", 0, 0, this);

        // Pipe 0
        pipe0 		= new LevelImage(C, "pipe-0.png", 0, 40, this);

        // Valve
        valve 		= new Item(C, "valve.png", 204, 525, this);

        // Lock
        lock 		= new LevelImage(C, "lock.png", 213, 265, this);

        // Wrench
        wrench 		= new Item(C, "wrench.png", 0, 550, this);

        // Shovel
        shovel 		= new Item(C, "shovel.png", 435, 59, this);
        // Boards are used on this area and tools on toolArea below; each has its own listener in
        // setupPuzzle.
        boardArea   = new TouchArea(100, 0, 300, 150, this);

        // Boards
        board0		= new Item(C, "board-0.png", 367, -18, this);
        board1		= new Item(C, "board-1.png", -80, 560 , this);
        board2		= new Item(C, "board-2.png", 369, -24, this);


        // Tools area
        toolArea 	= new TouchArea(0, 0, 150, 120, this);


        // Setup puzzle
        setupPuzzle();
    }

    @Override
    public void ha() {
        // Runs L() on both touch areas before background.Z(), as the exit step.
        boardArea.L();
        toolArea.L();

        background.Z();
    }

    // Setup
    public final void setupPuzzle() {
        // Flags
        shovelPicked 	= false;
        // These two flags gate the tool chain in order: the valve branch needs shovelPicked, and
        // the wrench branch needs valveTurned.
        valveTurned 	= false;
        keyCollected 	= false;

        stage = 0;

        // Boards
        board0.U();
        board1.U();
        board2.U();

        board0.W();
        board1.W();
        board2.W();

        // Board1 gets e(-170) here, and its animation in the sequence later applies -190.
        board1.e(-170.0f);

        // Wrench
        wrench.W();

        // Valve
        valve.g(0.5f, 0.58f);

        // Key
        key.U();
        // Key and lock get U(), h() and W() in the same order, so both return to the same starting
        // form on every setup.
        key.h(100.0f, 100.0f);
        key.W();

        // Lock
        lock.U();
        lock.h(150.0f, 150.0f);
        lock.W();

        // Sequence
        sequence = new DelayedCall(new float[] { 2, -2, 2, -2, 2}, new Runnable() {
            @Override
            public void run() {
                sequence.L();

                DeviceServices.getInstance().vibrate();
                SoundManager.getInstance().playAppear();

                wrench.X();

                board1.a(a_2.b(
                        a_2.a(
                                a_2.b(70, 40, 1.5f, t.n),
                                a_2.b(-190, 1.5f, t.n)
                        ),
                        a_2.a(new Runnable(){
                            @Override
                            public void run() {
                                stage++;
                                SoundManager.getInstance().playFinish();
                                DeviceServices.getInstance().vibrate();
                            }
                        })
                ));
            }
        }, 2.0f, 0.0f);
        b(sequence);


        //////////////
        // INTERACT
        //////////////
        toolArea.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 e, float x, float y) {
                // The branches are else-ifs, so one tap uses at most one tool; the shovel only
                // works once, since shovelPicked stays true.
                if (Level085.this.F.c(shovel) && !shovelPicked) {
                    Level085.this.F.e();
                    SoundManager.getInstance().play("sfx/levels/shovel.mp3");
                    shovelPicked = true;
                    hump.l(0.5f);
                } else
                    if (Level085.this.F.c(valve) && shovelPicked && !valveTurned) {
                        Level085.this.F.e();
                        SoundManager.getInstance().playDrop();
                        valveTurned = true;
                        // Hands the valve to ja() with 4.0f, 1.0f and false after marking it
                        // turned, which opens the wrench branch.
                        Level085.this.ja().a(valve, 4.0f, 1.0f, false);

                    } else
                        if (Level085.this.F.c(wrench) && valveTurned) {
                            Level085.this.F.e();
                            SoundManager.getInstance().playDrop();
                            SoundManager.getInstance().play("sfx/levels/water_flow.mp3");

                            holeWater.l(2.0f);
                            // The valve action lasts 2.0 s, as do holeWater's l(2.0f) and the
                            // first argument of the key's chain, so the three stay in step.
                            valve.a(a_2.b(-700, 2.0f, t.x));

                            // The key's chain first runs a runnable that plays a sound and calls
                            // d(100), then two 0.3 s actions with 1.4 and 1.0, then applies
                            // j_2.enabled.
                            key.a(a_2.a(2.0f,
                                    a_2.b(
                                            a_2.a(new Runnable() {
                                                @Override
                                                public void run() {
                                                    SoundManager.getInstance().playAppear();
                                                    key.d(100);
                                                }
                                            }),
                                            a_2.d(1.4f, 1.4f, 0.3f, t.z),
                                            a_2.d(1.0f, 1.0f, 0.3f, t.y),
                                            a_2.a(j_2.enabled)
                                    )
                            ));
                        }
            }
        });

        // Pick up the key
        key.a(0, new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                keyCollected = true;

                board0.X();
                board2.X();
            }
        });

        // Use boards
        boardArea.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 e, float x, float y) {
                // Taps do nothing until the key is taken; board0 is tested first, so one tap
                // places at most one board.
                if (keyCollected) {
                    if (Level085.this.F.c(board0)) {
                        Level085.this.F.e();
                        SoundManager.getInstance().playDrop();

                        stage++;

                        Level085.this.a(board0, 70.0f, -30.0f, false);
                    } else
                        if (Level085.this.F.c(board2)) {
                            Level085.this.F.e();
                            SoundManager.getInstance().playDrop();

                            stage++;

                            Level085.this.a(board2, 70.0f, 5.0f, false);

                            // Hits 3 only if board1's animation and board0 have both already
                            // counted; board2 is then set from board0.G().
                            if (stage == 3) {
                                board2.d(board0.G());
                            }
                        }


                    // Show the lock
                    if (stage == 3) {
                        stage++;
                        SoundManager.getInstance().playAppear();
                        lock.X();
                    }
                }
            }
        });

        // Unlock the padlock
        lock.b(new ItemUseListener(key) {
            @Override
            public void e() {
                SoundManager.getInstance().playUnlock();
                // The lock runs W() and d(100) before its closing action starts.
                lock.W();
                lock.d(100);
                // The action runs a move based on lock.E() + 10 and 30 alongside a -60 action,
                // both 0.7 s, then finishes the level through Z().
                lock.a(a_2.b(
                        a_2.a(
                                a_2.b(lock.E() +10, 30, 0.7f, t.N),
                                a_2.c(-60, 0.7f, t.N)),
                        a_2.a(new Runnable(){
                            @Override
                            public void run() {
                                SoundManager.getInstance().playFinish();
                                DeviceServices.getInstance().vibrate();
                                Level085.this.Z();
                            }
                        })
                ));
            }
        });
    }

    @Override public boolean Y() {
        return true;
    }

}
