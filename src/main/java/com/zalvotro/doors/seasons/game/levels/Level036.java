/*
 * Runs a spelling puzzle in which the player taps letter tiles in the order of answer. Each tile
 * click marks the tile selected, appends its letter to input through addLetter and then calls
 * checkSuccess. check accepts a correct prefix and returns true only for the full word. Any wrong
 * letter clears input and releases every selected tile. start plays the success sound and disables
 * the panel. It then gives unchosen tiles one animation and places chosen ones by their index in
 * the answer, and ends by opening the door.
 */
package com.zalvotro.doors.seasons.game.levels;

import app.game.engine.core.logic.managers.DebugLog;
import app.game.engine.core.logic.managers.ResourceManager;
import app.game.engine.core.logic.managers.SoundManager;
import app.game.engine.core.logic.scenes.levels.BaseLevel;
import app.game.engine.core.ui.actors.ClickArea;
import app.game.engine.core.ui.actors.Door;
import app.game.engine.core.ui.actors.LevelBackground;
import app.game.engine.core.ui.actors.LevelImage;
import f.e.a.g.t;
import f.e.a.k.a.a.a_2;
import f.e.a.k.a.b.p;
import f.e.a.k.a.c.f_2;
import f.e.a.k.a.e_2;
import f.e.a.k.a.j_2;

public class Level036 extends BaseLevel {

    public Door door;
    public ClickArea area;
    /**
     * Holds every tile in creation order; check walks it by index up to elements.b, and start
     * iterates it to lay out the result.
     */
    public f.e.a.l.a_2<Element> elements;
    public e_2 panel;
    /**
     * answer is fixed in create; input holds the letters tapped so far, in tap order, and returns
     * to empty on a wrong letter.
     */
    public String answer;
    public String input;

    public Level036() {
        levelNumber = 36;
    }

    @Override
    public boolean check() {
        DebugLog.getInstance().log(input);
        // Worked case with answer OLYMPICS: input "OLY" is a prefix but not the whole word, so it
        // returns false and keeps the progress; "OLYMPICS" falls through to true; "OLX" is no
        // prefix and takes the reset branch. An empty input is a prefix of any answer, so it also
        // returns false.
        if (answer.startsWith(input)) {
            if (!input.equals(answer)) {
                return false;
            }
        } else {
            // Wrong letter: reset the input and release all chosen letters.
            SoundManager.getInstance().playFail();
            input = "";
            for (int i = 0; i < elements.b; ++i) {
                Element element = elements.get(i);
                if (element.isSelected()) {
                    // deselect itself ignores unselected tiles, so this test only skips needless
                    // calls; each released tile waits 0.3 before its animation.
                    element.deselect(0.3f);
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public void create() {
        super.create();

        LevelBackground background = new LevelBackground(levelNumber);

        door = new Door(levelNumber);
        door.d(139, 129, 236, 129);

        area = new ClickArea(20, 260, 100, 150);
        area.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                SoundManager.getInstance().playClick();

                area.L();

                panel.b(true);
                panel.a(a_2.a(0.3f, t.y));
            }
        });

        panel = new e_2();
        panel.b(false);
        panel.n().M=0;

        b(background);
        b(door);
        b(area);
        b(panel);

        // Every letter of OLYMPICS appears once in the word and once among the seventeen tiles,
        // which start relies on when it maps a tile to its slot with indexOf.
        answer = "OLYMPICS";
        input = "";

        p.a_2 labelStyle = ResourceManager.getInstance().getLabelStyle("large",
                new f.e.a.e.b_2(0.28f, 0.4f, 0.2f, 1));
        elements = new f.e.a.l.a_2<Element>();
        elements.add(new Element("I", labelStyle, 30, 515));
        elements.add(new Element("Z", labelStyle, 10, 430));
        elements.add(new Element("O", labelStyle, 10, 345));
        elements.add(new Element("T", labelStyle, 10, 260));
        elements.add(new Element("P", labelStyle, 10, 175));
        elements.add(new Element("B", labelStyle, 10, 90));
        elements.add(new Element("Y", labelStyle, 20, 5));
        elements.add(new Element("X", labelStyle, 110, 5));
        elements.add(new Element("S", labelStyle, 200, 5));
        elements.add(new Element("A", labelStyle, 290, 5));
        elements.add(new Element("J", labelStyle, 380, 5));
        elements.add(new Element("C", labelStyle, 390, 90));
        elements.add(new Element("R", labelStyle, 390, 175));
        elements.add(new Element("L", labelStyle, 390, 260));
        elements.add(new Element("M", labelStyle, 390, 345));
        elements.add(new Element("Q", labelStyle, 390, 430));
        elements.add(new Element("W", labelStyle, 365, 515));
        // Tiles join the panel only after all are built, so the panel holds them in the same order
        // as elements.
        for (Element element : elements) {
            panel.b(element);
        }
    }

    @Override
    public void start() {
        SoundManager.getInstance().playSuccess();

        // Block further input on the letters.
        panel.a(j_2.disabled);

        a(a_2.b(a_2.a(0.3f, a_2.a(new Runnable() {
            @Override
            public void run() {
                // Hide the unused letters and line up the chosen ones.
                for (Element element : elements) {
                    element.j();
                    if (!element.isSelected()) {
                        element.a(a_2.b(
                                a_2.b(0.2f),
                                a_2.d(0, 1, 0.2f, t.y),
                                a_2.a()));
                    } else {
                        // Worked layout: 400 / 7 is integer division and gives 57, so the x value
                        // is 1 + index * 57; O at index 0 gets 1, M at index 3 gets 172 and S at
                        // index 7 gets 400.
                        int index = answer.indexOf(element.getLetter());
                        element.a(a_2.b(a_2.b(0.2f),
                                a_2.a(
                                        a_2.b(
                                                a_2.d(1.2f, 1.2f, 0.3f, t.z),
                                                a_2.d(1, 1, 0.3f, t.O)),
                                        a_2.b(1 + index * (400 / 7), 20, 1, t.x))));
                    }
                }
            }
        })),
                a_2.a(0.8f, a_2.a(new Runnable() {
                    @Override
                    public void run() {
                        door.open();
                    }
                }))));
    }

    /**
     * Called from a tile's click listener right after select; appending before checkSuccess means
     * the check sees the new letter.
     */
    public final void addLetter(String letter) {
        input = input + letter;
        checkSuccess();
    }

    /**
     * A letter tile made of an image body with a label, plus a selected flag that decides whether
     * clicks are taken.
     */
    class Element extends e_2 {

        public p label;
        public boolean selected;
        public String letter;

        private Element(String letter, p.a_2 labelStyle,
                        float x, float y) {
            this.letter = letter;

            f.e.a.k.a.b_2 body = new LevelImage(levelNumber, "element.png");
            d(x, y);
            f(body.D(),
                    body.p());
            c(D() / 2, p() / 2);

            label = new p(letter, labelStyle);
            label.d(-1, 0);
            label.f(D(), p());
            label.e(1);

            b(body);
            b(label);

            label.b(false);
            selected = false;
            b(new f_2() {
                @Override
                public void b(f.e.a.k.a.f_2 event, float eventX, float eventY) {
                    // A selected tile ignores clicks until deselect clears the flag, so one tile
                    // cannot add its letter twice in a row.
                    if (!selected) {
                        if (event.k() <= 0) {
                            SoundManager.getInstance().playClick();

                            select();

                            addLetter(Element.this.letter);
                        }
                    }
                }
            });
        }

        public String getLetter() {
            return letter;
        }

        public boolean isSelected() {
            return selected;
        }

        public final void select() {
            // The flag is set before the animation begins, so clicks arriving while it plays are
            // already refused by the listener.
            selected = true;

            j();
            a(j_2.disabled);

            a(a_2.b(
                    a_2.d(0.1f, 1, 0.1f, t.y),
                    a_2.a(new Runnable() {
                        @Override
                        public void run() {
                            label.b(true);
                        }
                    }),
                    a_2.d(1, 1, 0.1f, t.z),
                    a_2.a(j_2.enabled)));
        }

        public final void deselect(float delay) {
            if (selected) {
                // The flag is cleared at once rather than at the end of the animation, so the
                // listener's test passes again right away; the outer guard makes a call on an
                // unselected tile do nothing.
                selected = false;

                a(j_2.disabled);
                a(a_2.a(delay, a_2.b(
                        a_2.b(delay),
                        a_2.d(0.1f, 1, 0.1f, t.y),
                        a_2.a(new Runnable() {
                            @Override
                            public void run() {
                                label.b(false);
                            }
                        }),
                        a_2.d(1, 1, 0.1f, t.z),
                        a_2.a(j_2.enabled))));
            }
        }
    }
}
