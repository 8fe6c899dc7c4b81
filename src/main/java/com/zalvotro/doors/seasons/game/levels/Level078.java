/*
 * Builds and runs a puzzle level where three boards must each be worn down before the level counts
 * as solved. The player first puts fishItem on the nail, which sets nailRemoved, and can then put
 * lifebuoyItem on it, which sets lifebuoyReleased. Clicking the swimming fishSprite0 then runs
 * dropFish, which tests whether the drop lands within fishItem's horizontal span. Separately,
 * while fishItem1 is the selected inventory item, the i_2 listener's c handler probes a point
 * offset from the pointer and calls takeHit on any Board there. Each takeHit lowers that board's
 * health and calls shake, and a board's hide calls checkCompletion.
 */
package com.zalvotro.doors.seasons.game.levels;

import app.engine.base.core.config.Settings;
import app.engine.base.core.game.asset.AssetType;
import app.engine.base.core.game.logic.level.BaseLevel;
import app.engine.base.core.game.service.Progress;
import app.engine.base.core.game.service.Resources;
import app.engine.base.core.game.service.SoundManager;
import app.engine.base.core.ui.actor.Background;
import app.engine.base.core.ui.actor.Background2;
import app.engine.base.core.ui.actor.Button;
import app.engine.base.core.ui.actor.ClickListener;
import app.engine.base.core.ui.actor.Item;
import app.engine.base.core.ui.actor.ItemListener;
import app.engine.base.core.ui.actor.Sprite;
import f.e.a.b.b_2;
import f.e.a.g.B;
import f.e.a.g.t;
import f.e.a.g.u;
import f.e.a.k.a.a.a_2;
import f.e.a.k.a.a.d_2;
import f.e.a.k.a.c.i_2;
import f.e.a.k.a.f_2;
import f.e.a.k.a.j_2;

public class Level078 extends BaseLevel {

    public Background2 background;
    public Sprite bucket;
    public Item fishItem;
    public Sprite nail;
    public Item fishItem1;
    public Sprite fishSprite1;
    public Item lifebuoyItem;
    public Sprite lifebuoySprite;
    public Sprite fishSprite0;
    public Sprite waterCover;

    /**
     * nailRemoved gates the lifebuoy use on the nail and the fish click; dropFish clears it again
     * when a drop hits without the lifebuoy released.
     */
    public boolean nailRemoved;
    /**
     * Set only by using lifebuoyItem on the nail; dropFish reads it to choose between the success
     * branch and resetting the fish.
     */
    public boolean lifebuoyReleased;
    public boolean digging;

    /**
     * Created in setupScene; shake resets this same action and adds it again instead of building a
     * new one each time.
     */
    public d_2 drill;

    public Board boardTop;
    public Board boardMiddle;
    public Board boardBottom;

    public b_2 handsawSound;

    public Button leftWall;

    public Level078() {
        levelId = 78;

        String assetsPath = "gfx/game/stages/08/";

        assets.add(AssetType.TEXTURE, assetsPath + "bg.jpg");
        assets.add(AssetType.TEXTURE, assetsPath + "door1.jpg");
        assets.add(AssetType.TEXTURE, assetsPath + "door2.jpg");

        assets.add(AssetType.SOUND, "sfx/levels/handsaw.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/water_splash_0.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/shovel.mp3");
    }

    @Override
    public boolean isSolved() {
        // Returns true only when I() is false on all three boards, checked top, middle, then
        // bottom.
        if (boardTop.I()) return false;
        if (boardMiddle.I()) return false;
        return !boardBottom.I();
    }

    @Override
    public void build() {
        super.build();

        b(new Background("gfx/game/stages/08/bg.jpg"));

        background = new Background2(levelId, "gfx/game/stages/08/");
        background.d(115.0F, 130.0F, 237.0F, 130.0F);
        b(background);

        // The last argument is the board's angle in the Board constructor, so the three boards are
        // tilted by 0, -6 and 4.
        boardTop = new Board(levelId, "board.png", 92, 370, this, 0);
        boardMiddle = new Board(levelId, "board.png", 92, 309, this, -6);
        boardBottom = new Board(levelId, "board.png", 92, 247, this, 4);

        bucket = new Sprite(levelId, "bucket.png", 71, 67, this);
        fishItem = new Item(levelId, "fish.png", 109, 89, this);

        lifebuoySprite = new Sprite(levelId, "lifebuoy_scene.png", 171, 245, this);
        nail = new Sprite(levelId, "nail.png", 236, 437, this);

        // It is still removed from the inventory explicitly in dropFish, on the path where the
        // lifebuoy has been released.
        fishItem1 = new Item(levelId, "fish-1.png", 0, 300, this);
        fishItem1.consumable = false;
        fishSprite1 = new Sprite(levelId, "fish-1.png", 0, 300, this);

        lifebuoyItem = new Item(levelId, "lifebuoy.png", 360, 266, this);

        fishSprite0 = new Sprite(levelId, "fish-0.png", -300, -70, this);

        waterCover = new Sprite(levelId, "water_cover.png", 0, 0, this);

        // leftWall exists only in debug builds; dropFish checks the same flag before it calls
        // leftWall.j.
        if (Settings.debug) {
            leftWall = new Button(-10, 0, 1, 800);
            b(leftWall);
        }

        setupScene();
    }

    @Override
    public void onFinish() {
        SoundManager.getInstance().playSuccess();

        nail.a(j_2.disabled);

        // background.open is not called directly here but from a Runnable passed to a_2.a together
        // with 0.5f.
        a(a_2.a(0.5f, a_2.a(new Runnable() {
            @Override
            public void run() {
                background.open();
            }
        })));
    }

    /**
     * Dereferences every sprite field, so it must run after build has created them all; it also
     * starts the swim loop and attaches every listener.
     */
    public final void setupScene() {
        nailRemoved = false;
        lifebuoyReleased = false;
        digging = false;

        waterCover.bringToFront();

        // This B(208, 358) is read back through fishItem.C() in the nail listener and in dropFish,
        // where its d field is the left edge of the hit span.
        fishItem.a((Object) new B(208, 358));
        fishItem.c(35, 95);
        fishItem.makeInvisible();

        fishSprite0.centerOrigin();

        fishItem1.centerOrigin();
        fishItem1.e(90.0F);
        fishItem1.bringToFront();
        fishItem1.makeInvisible();
        fishSprite1.centerOrigin();
        fishSprite1.e(70.0F);
        fishSprite1.bringToFront();
        fishSprite1.makeInvisible();

        lifebuoySprite.c(70, 182);
        lifebuoySprite.makeInvisible();

        nail.h(200, 200);

        drill = a_2.b(0.5f);

        handsawSound = (b_2) Resources.getInstance().get("sfx/levels/handsaw.mp3");


        // A click on the swimming fish starts a drop only after the fish has been put on the nail.
        fishSprite0.b(new f.e.a.k.a.c.f_2() {
            @Override
            public void b(f_2 event, float x, float y) {
                if (nailRemoved) {
                    dropFish();
                }

                super.b(event, x, y);
            }
        });

        bucket.b(new ItemListener(fishItem, false, true));

        // Using fishItem on the nail moves it into the level at the stored coordinates and starts
        // a looping swing of +4 and -4 over 0.8 each.
        nail.b(new ClickListener(fishItem) {
            @Override
            public void onItemUsed() {
                SoundManager.getInstance().playClick();

                nailRemoved = true;

                B oldPosition = (B) fishItem.C();

                // The item is added to the level before being positioned, and its coordinates are
                // then set from the stored B rather than left at its inventory place.
                Level078.this.b(fishItem);
                fishItem.d(nail.G());
                fishItem.d(oldPosition.d, oldPosition.e);

                fishItem.bringToFront();
                fishItem.makeVisible();
                fishItem.a(a_2.a(a_2.b(
                        a_2.c(4.0F, 0.8f, t.x),
                        a_2.c(-4.0F, 0.8f, t.x))));

                bucket.bringToFront();
            }
        });

        nail.b(new ClickListener(lifebuoyItem, false) {
            @Override
            public void onItemUsed() {
                // Using the lifebuoy before the fish is on the nail does nothing, and the item
                // stays selected.
                if (nailRemoved) {
                    SoundManager.getInstance().playClick();

                    lifebuoyReleased = true;

                    Level078.this.inventory.deselect();

                    Level078.this.b(lifebuoySprite);
                    // The lifebuoy is placed at fishItem's G() value, so it follows wherever the
                    // fish item currently hangs.
                    lifebuoySprite.d(fishItem.G());

                    lifebuoySprite.bringToFront();
                    lifebuoySprite.makeVisible();
                    lifebuoySprite.a(a_2.a(a_2.b(
                            a_2.c(2.0F, 1.1f, t.x),
                            a_2.c(-2.0F, 1.1f, t.x))));
                }
            }
        });

        swingFish();

        b(new i_2() {
            public float offsetX = -220.0F;
            public float offsetY = -50.0F;

            public float probeX = 120.0F;
            public float probeY = 220.0F;

            @Override
            public boolean a(f_2 event, float x, float y, int pointer, int button) {
                // Only reacts while fishItem1 is selected and the level is not completed;
                // otherwise it returns true without calling super.
                if (Level078.this.inventory.isSelected(fishItem1)) {
                    if (!Level078.this.isCompleted()) {
                        fishSprite1.makeVisible();
                        // The sprite is drawn at (-220, -50) from the pointer, so a pointer at
                        // (300, 400) puts it at (80, 350).
                        fishSprite1.d(offsetX + x, offsetY + y);

                        return super.a(event, x, y, pointer, button);
                    }
                }

                return true;
            }

            @Override
            public void b(f_2 event, float x, float y, int pointer, int button) {
                fishSprite1.makeInvisible();

                super.b(event, x, y, pointer, button);
            }

            @Override
            public void c(f_2 event, float x, float y, int pointer) {
                fishSprite1.d(offsetX + x, offsetY + y);

                // The probe point is (120, 220) from the pointer, so the same pointer at (300,
                // 400) tests the actor at (420, 620) and hits a Board only if one lies there.
                f.e.a.k.a.b_2 actor = Level078.this.a(x + probeX, y + probeY, true);

                if (actor != null) {
                    if (actor instanceof Board) {
                        ((Board) actor).takeHit();
                    }
                }
            }
        });
    }

    /**
     * Runs a fixed sequence on fishSprite0: a dive toward y 300 with a turn scaled by x(), a hit
     * test, a return toward y -70, and then a new swingFish.
     */
    public final void dropFish() {
        SoundManager.getInstance().play("sfx/levels/water_splash_0.mp3");

        fishSprite0.bringToFront();
        fishSprite0.j();

        fishSprite0.a(a_2.b(
                a_2.a(
                        a_2.c(fishSprite0.x() * 90.0F, 1.0F, t.o),
                        a_2.b(fishSprite0.E(), 300.0F, 1.0F, t.x)),
                a_2.a(new Runnable() {
                    @Override
                    public void run() {
                        if (nailRemoved) {
                            // The offset depends on which way the fish faces: with E() at -100,
                            // cutX is 178 when x() is 1 and 145 otherwise, and both lie left of
                            // 208, so the drop misses.
                            float cutX = fishSprite0.E() + (fishSprite0.x() == 1 ? 278 : 245);
                            Progress.getInstance().print(cutX);

                            if (Settings.debug) {
                                leftWall.j(cutX);
                            }

                            B position = (B) fishItem.C();
                            // The test is strict on both sides, so cutX landing exactly on an edge
                            // of fishItem's span is a miss.
                            if (cutX > position.d && cutX < position.d + fishItem.D()) {
                                SoundManager.getInstance().play("sfx/levels/shovel.mp3");

                                fishItem.makeInvisible();
                                if (lifebuoyReleased) {
                                    digging = true;

                                    nail.bringToFront();
                                    fishSprite0.makeInvisible();
                                    lifebuoySprite.makeInvisible();

                                    Level078.this.inventory.remove(fishItem1);
                                } else {
                                    // Without the lifebuoy, a hit puts the fish back at its
                                    // starting 109, 89 and clears nailRemoved, so the nail step
                                    // must be repeated.
                                    nailRemoved = false;
                                    fishItem.j();
                                    fishItem.d(109.0F, 89.0F);
                                    bucket.sendToBack();
                                }
                            }
                        }
                    }
                }),
                a_2.a(a_2.c(0.0F, 1.0F, t.n), a_2.b(fishSprite0.E(), -70.0F, 1.0F, t.x)),
                a_2.a(new Runnable() {
                    @Override
                    public void run() {
                        swingFish();
                    }
                })
        ));
    }

    /**
     * Builds one looping sequence of four passes between the two edges, with durations 2, 3.5, 4
     * and 3.5, and negates size before alternate passes.
     */
    public final void swingFish() {
        fishSprite0.sendToBack();

        float size = fishSprite0.x();

        float startX = -70;
        // Each edge lies one sprite width beyond the level's D(), on the right or at -D() on the
        // left.
        float maxX = D() + fishSprite0.D();
        float minX = -fishSprite0.D();

        // When x() is -1 the edges are swapped, so the first pass always heads the way the sprite
        // currently faces.
        if (size == -1) {
            float temp = maxX;
            maxX = minX;
            minX = temp;
        }

        fishSprite0.a(a_2.a(a_2.a(
                a_2.e(size, 1.0F),
                a_2.b(maxX, startX, 2.0F, t.x),
                a_2.e(-size, 1.0F),
                a_2.b(minX, startX, 3.5f, t.x),
                a_2.e(size, 1.0F),
                a_2.b(maxX, startX, 4.0F, t.x),
                a_2.e(-size, 1.0F),
                a_2.b(minX, startX, 3.5f, t.x)
        )));
    }

    /**
     * Does nothing while m().b is nonzero, so many hits in a row do not restart the sound and
     * drill each time.
     */
    public void shake() {
        if (m().b == 0) {
            SoundManager.getInstance().play(handsawSound);

            drill.reset();
            a(drill);
        }
    }

    private class Board extends Sprite {
        public B position;
        public float health;
        public float damage;

        private Board(int level, String name, float x, float y, f.e.a.k.a.e_2 group, float angle) {
            super(level, name, x, y, group);

            centerOrigin();

            e(angle);

            // Keeps D() and stretches p() by 1.6, making the board's second dimension larger than
            // its image.
            h(D(), p() * 1.6f);

            position = new B(x, y);
            health = 1;
            damage = 0.01f;
        }

        /**
         * The jitter is taken from the position stored at construction, so repeated hits never
         * drift the board away.
         */
        public void takeHit() {
            d(position.d + u.a(-3, +3), position.e + u.a(-3, +3));

            Level078.this.shake();

            // Health starts at 1 and damage is 0.01, so a board needs roughly 100 hits; float
            // rounding can add one more.
            health -= damage;

            if (health <= 0) {
                a(j_2.disabled);
                hide();
            }
        }

        /**
         * Calls checkCompletion after starting its move, so isSolved is checked again every time a
         * board is finished.
         */
        public final void hide() {
            a(a_2.b(E(), u.a(40, 60), 1.0F, t.N));

            Level078.this.checkCompletion();
        }
    }
}
