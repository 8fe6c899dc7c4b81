/*
 * Plays a light sequence and checks a typed code against a code built from that same sequence.
 * Eight light sprites are created in aa() and kept both in the lights list and in lightGroup.
 * solveButton runs playSolution, which gives each light in each set of pattern a delayed
 * beep-and-fade action. A boolean field blocks replays while a sequence is running. The code
 * string is built from the set sizes in reverse order and passed to combinationLock, which is
 * shown from exitDoor and calls Z() from its runnable.
 */
package com.zalvotro.doors.seasons.game.levels;

import app.game.engine.core.logic.scenes.levels.BaseLevel;
import app.game.engine.core.logic.services.SoundManager;
import app.game.engine.core.ui.widgets.Background;
import app.game.engine.core.ui.widgets.Background2;
import app.game.engine.core.ui.widgets.Button;
import app.game.engine.core.ui.widgets.Sprite;
import app.game.engine.core.ui.widgets.TextLabel;
import f.e.a.g.t;
import f.e.a.k.a.c.f_2;
import f.e.a.k.a.e_2;
import f.e.a.l.a_2;

public class Level042 extends BaseLevel {

    private Background2 background;

    /**
     * Indices in this list are the numbers stored in pattern, so the add order in the loop below
     * fixes which sprite each number selects.
     */
    private a_2<Sprite> lights;
    private e_2 lightGroup;

    private Button solveButton;
    private Button exitDoor;

    private int[][] pattern;
    private String code;
    private boolean solving;


    private TextLabel combinationLock;



    public Level042 () {
        C = 42;
    }




    @Override
    public void aa() {
        super.aa();

        Background backdrop = new Background(C);
        background = new Background2(C);
        background.d(125, 123, 243, 123);

        lightGroup = new e_2();

        lights = new a_2<Sprite>();

        for(int i = 0; i < 8; i += 1) {
            Sprite light = new Sprite(C, "light.png");
            // Each light gets m(0) before any sequence runs; only playSolution changes them
            // afterwards.
            light.m(0);
            lights.add(light);
            lightGroup.b(light);
        }

        // Indices 0–3 sit at x 13 and 4–7 at x 402, so in pattern, numbers 0–3 pick the left
        // column and 4–7 the right.
        lights.get(0).d(13,135);
        lights.get(1).d(13,242);
        lights.get(2).d(13,360);
        lights.get(3).d(13,467);

        lights.get(4).d(402,135);
        lights.get(5).d(402,241);
        lights.get(6).d(402,360);
        lights.get(7).d(402,467);

        solveButton = new Button(186, 20, 100, 100);
        solveButton.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                playSolution();
            }
        });

        exitDoor = new Button(155, 430, 100, 150);
        exitDoor.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                // Calls X() only when combinationLock.J() and fa() are both false.
                if(!combinationLock.J() && !fa()) {
                    combinationLock.X();
                }
            }
        });


        // Pattern for the sequence: {triple, 5-set, 6-set, double, quadruple, 5-set}
        pattern = new int[][] {{0, 2, 5}, {1, 3, 4, 6, 7}, {1, 2, 3, 4, 5, 6}, {0, 7}, {0, 3, 4, 7}, {1, 3, 4, 6, 7}};

        // This way the code string will always be correctly generated from the pattern table
        code = "";
        // Runs from the last set to the first, so the code is the reverse of playback order. The
        // lengths 3, 5, 6, 2, 4, 5 give "542653".
        for(int i = pattern.length - 1; i >= 0; i -= 1) {
            code = code + pattern[i].length;
        }

        combinationLock = new TextLabel(code, new Runnable() {
            @Override
            public void run() {
                Z();
            }
        });
        // The label is created with b(false), and only the exitDoor handler calls X() on it.
        combinationLock.b(false);


        b(backdrop);
        b(background);
        b(lightGroup);
        b(exitDoor);
        b(solveButton);
        b(combinationLock);


        solving = false;

    }

    @Override
    public void ha() {

        // Both buttons get L() before background.Z().
        solveButton.L();
        exitDoor.L();

        background.Z();

    }

    private void playSolution() {
        // The flag blocks a second tap from scheduling another full set of actions until the
        // closing action at time clears it.
        if(!solving) {
            solving = true;
            SoundManager.c().g();

            float time = 0;
            // Lights in one set share the same delay, and a light listed in several sets (3 is in
            // three) gets one action per set.
            for(int[] set : pattern) {
                for(int element : set) {
                    lights.get(element).a(f.e.a.k.a.a.a_2.a(time, f.e.a.k.a.a.a_2.b(
                                    f.e.a.k.a.a.a_2.a(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      SoundManager.c().a("sfx/main/button_beep.mp3");
                                                  }
                                              }
                                    ),
                                    f.e.a.k.a.a.a_2.a(0.3f, t.z),
                                    f.e.a.k.a.a.a_2.b(0.3f, t.y)
                            ))
                    );
                }
                // Each set starts 0.6 after the previous one, which equals the two 0.3 values used
                // per light. Sets 0–5 start at 0, 0.6, …, 3.0, leaving time at 3.6.
                time += 0.6f;

            }

            // Scheduled at the final time, 3.6 for this pattern, so the flag resets only after the
            // last set's start plus 0.6.
            a(f.e.a.k.a.a.a_2.a(time, f.e.a.k.a.a.a_2.a(new Runnable() {
                @Override
                public void run() {
                    solving = false;
                }
            })));
        }
    }

    @Override
    public boolean Y() {
        return true;
    }
}
