/*
 * Builds a pouring puzzle: four Bucket groups each hold a whole-number amount up to a capacity,
 * and dragging one bucket onto another moves its whole amount across, with any overflow handed
 * back. The bucket marked as source accepts a pour only when the dragged amount equals its
 * capacity. A pour into it calls dropKey, which runs an action on key and disables every bucket.
 * The lock's ClickListener, built around key, then plays sounds and calls Z on the level at the
 * end of its action sequence.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.B;
import f.e.a.g.t;
import f.e.a.k.a.b_2;
import f.e.a.k.a.e_2;
import f.e.a.k.a.f_2;
import f.e.a.k.a.j_2;
import f.e.a.k.a.a.a_2;
import f.e.a.k.a.b.p;
import f.e.a.k.a.c.i_2;
import game.engine.app.core.logic.screens.levels.BaseLevel;
import game.engine.app.core.logic.managers.DeviceServices;
import game.engine.app.core.logic.managers.FontManager;
import game.engine.app.core.logic.managers.SoundManager;
import game.engine.app.core.logic.assets.AssetType;
import game.engine.app.core.view.actors.Background;
import game.engine.app.core.view.actors.Background2;
import game.engine.app.core.view.actors.ClickListener;
import game.engine.app.core.view.actors.Item;
import game.engine.app.core.view.actors.Sprite;

public class Level076 extends BaseLevel {

    public Background2 doorBg;
    public Sprite lock;

    public Item key;
    public Bucket bucket0, bucket1, bucket2, bucket3;
    public p.a_2 style;

    public Sprite sandWater;

    public Level076() {
        super();

        C = 76;

        Sprite.registerAsset(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
        Sprite.registerAsset(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
        Sprite.registerAsset(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
        Sprite.registerAsset(AssetType.TEXTURE, "gfx/game/stages/08/lock.png");
        Sprite.registerAsset(AssetType.SOUND, "sfx/levels/water_flow_2.mp3");

    }

    @Override
    public void aa() {
        super.aa();

        b(new Background("gfx/game/stages/08/bg.jpg"));

        doorBg = new Background2(C, "gfx/game/stages/08/");
        doorBg.d(115, 130, 237, 130);
        b(doorBg);

        lock = new Sprite("gfx/game/stages/08/lock.png", 212, 225, this);

        // Every Bucket builds its label from this style field, so it has to be assigned before the
        // first Bucket is constructed below.
        style = FontManager.getInstance().getLabelStyle("default", f.e.a.e.b_2.I);
        style.a.k().a(0.8f, 1f);

        // Starting state: bucket0 full at 12 of 12, and empty buckets of 5, 8 and 6, with the 6
        // one as source. The source can therefore only take exactly 6 units, measured out through
        // the other buckets.
        bucket2 = new Bucket(8, 0, "bucket-2.png", 260, 70, this);
        bucket1 = new Bucket(5, 0, "bucket-1.png", 160, 70, this);
        bucket0 = new Bucket(12, 12, "bucket-0.png", 45, 80, this);
        bucket3 = new Bucket(6, 0, "bucket-3.png", 179, 305, this);
        // setSource overwrites the plain label that the constructor wrote through updateLabel, so
        // it must come after construction.
        bucket3.setSource(true);

        sandWater = new Sprite(C, "sand_water.png", 0, 0, this);

        key = new Item(C, "key.png", 208, 411, this);

        // Called last because it uses sandWater, bucket3, key and lock, all of which are created
        // above.
        setupScene();
    }

    @Override
    public void ha() {
        bucket0.a(j_2.disabled);
        bucket1.a(j_2.disabled);
        bucket2.a(j_2.disabled);
        bucket3.a(j_2.disabled);

        bucket1.d(10);

        bucket0.a(a_2.a(-40, 0, 1, t.x));
        bucket1.a(a_2.a(-100, 0, 1, t.x));
        bucket2.a(a_2.a(30, -10, 1, t.x));
        bucket3.a(a_2.a(0, 130, 1, t.x));

        doorBg.Z();
    }

    public final void setupScene() {

        sandWater.W();

        bucket3.c(61, 146);

        key.U();
        key.h(80, 80);
        key.f(0);
        key.T();

        lock.h(100, 100);

        bucket3.a(a_2.a(a_2.b(
                a_2.c(2, 1.2f, t.x),
                a_2.c(-2, 1.2f, t.x)
        )));

        // The runnable at the end of the sequence calls Z on the level only after the preceding
        // actions in the same a_2.b chain.
        lock.b(new ClickListener(key) {
            @Override
            public void e() {
                SoundManager.getInstance().playUseItem();

                lock.a(j_2.disabled);

                lock.a(a_2.b(
                        a_2.a(
                                a_2.b(lock.E() + 10, 110, 0.7f, t.N),
                                a_2.c(-60, 0.7f, t.N)
                        ),
                        a_2.a(new Runnable() {
                            @Override
                            public void run() {
                                SoundManager.getInstance().playUnlock();
                                DeviceServices.getInstance().vibrate();
                                Level076.this.Z();
                            }
                        })));

            }

        });
    }

    /**
     * Disabling all four buckets after the key action stops any further drag or pour once the
     * source has been filled.
     */
    public void dropKey() {

        key.a(a_2.a(
                0.5f,
                a_2.b(
                    a_2.a(new Runnable() {
                        @Override
                        public void run() {
                            key.V();
                        }
                    }),
                    a_2.d(1, 1, 0.7f, t.O)
                )
        ));

        bucket0.a(j_2.disabled);
        bucket1.a(j_2.disabled);
        bucket2.a(j_2.disabled);
        bucket3.a(j_2.disabled);
    }

    @Override
    public boolean Y() {
        return true;
    }

    private class Bucket extends e_2 {

        /**
         * pourIn keeps amount between 0 and capacity for any non-negative pour. The initial values
         * passed in (12 of 12, 0 of 5, 8, 6) also satisfy this.
         */
        public int capacity, amount;

        public Sprite image;
        public p label;
        public boolean source;

        public Bucket(int capacity, int amount, String imgName, float x, float y, e_2 parent) {
            this.capacity = capacity;
            this.amount = amount;

            image = new Sprite(Level076.this.C, imgName, this);
            image.W();
            d(x, y);
            f(image.D(), image.p());

            // Label text is set by updateLabel just below, so the empty string here is never shown
            // on its own.
            label = new p("", style);
            label.f(D() * 1.25f, p() * 0.9f);
            label.e(1);
            label.a(j_2.disabled);
            b(label);

            updateLabel();

            parent.b(this);

            addDragListener();
        }

        public void setSource(boolean source) {
            label.a("=" + capacity + "=\n" + amount + "/" + capacity);
            this.source = source;

        }

        public final void addDragListener() {
            i_2 drag;
            drag = new i_2() {
                B origin;

                int savedZ;

                {
                    // Read once from E() and F() when the listener is built, right after d(x, y)
                    // in the constructor. Later changes to the bucket's position (setupScene, ha)
                    // do not update origin, and the release step always targets these stored
                    // values.
                    origin = new B(Bucket.this.E(), Bucket.this.F());
                }

                @Override
                public boolean a(f_2 event, float x, float y, int pointer, int button) {

                    // Returns true without calling super.a, so a press on the source bucket skips
                    // the click sound and whatever super.a does for the other buckets.
                    if (source) {
                        return true;
                    }

                    SoundManager.getInstance().playClick();
                    return super.a(event, x, y, pointer, button);
                }

                @Override
                public void b(f_2 event, float x, float y, int pointer, int button) {
                    super.b(event, x, y, pointer, button);
                }

                @Override
                public void c(f_2 event, float x, float y, int pointer) {
                    Bucket.this.a(x - e(), y - f());

                    super.c(event, x, y, pointer);
                }

                @Override
                public void d(f_2 event, float x, float y, int pointer) {
                    // Keeps the value of G() so that e can restore it with d(savedZ) before
                    // anything else on release.
                    savedZ = Bucket.this.G();
                    Bucket.this.d(100);

                    Bucket.this.a(j_2.disabled);

                    super.d(event, x, y, pointer);
                }

                @Override
                public void e(f_2 event, float x, float y, int pointer) {

                    Bucket.this.d(savedZ);

                    // The lookup point is the bucket's E() and F() offset by the listener's x and
                    // y. Only a Bucket result leads to a pour; null or any other type goes
                    // straight to the return sequence.
                    b_2 target = getLevel().a(Bucket.this.E() + x, Bucket.this.F() + y, true);
                    if (target != null) {
                        if (target instanceof Bucket) {
                            Bucket tb = (Bucket) target;
                            // Pours into the source must match its capacity exactly. With capacity
                            // 6, dragging 5 plays the error sound and moves nothing, while
                            // dragging 6 continues. Non-source targets accept any amount.
                            if (tb.source && amount != tb.capacity) {
                                SoundManager.getInstance().playError();
                            } else {
                                // Trace: the dragged bucket holds 12 and the target is empty with
                                // capacity 5. drainAll returns 12, pourIn fills the target to 5
                                // and returns 7, and pourIn(7) gives the 7 back to the dragged
                                // bucket.
                                int drained = drainAll();
                                int spill = tb.pourIn(drained);
                                if (spill > 0) {
                                    pourIn(spill);
                                }

                                // No water sound when nothing was drained, or when the target was
                                // already full so that the whole amount spilled back (spill ==
                                // drained).
                                if(drained > 0 && spill != drained) {
                                    SoundManager.getInstance().playSound("sfx/levels/water_flow_2.mp3");

                                    if(tb.source) {
                                        SoundManager.getInstance().playSuccess();

                                        dropKey();
                                    }
                                }
                            }

                            // drainAll does not refresh the label, so without this line a pour
                            // with zero spill would leave the dragged bucket showing its old
                            // amount.
                            label.a(Bucket.this.amount + "/" + Bucket.this.capacity);
                        }
                    }

                    // Runs whether or not a pour happened. j_2.enabled at the end matches the
                    // j_2.disabled set in d when the drag began.
                    Bucket.this.a(a_2.b(
                            a_2.b(origin.d, origin.e, 0.3f, t.O),
                            a_2.a(j_2.enabled)
                    ));
                    super.e(event, x, y, pointer);
                }
            };

            drag.a(1f);
            b(drag);
        }

        /**
         * Returns the previous amount and leaves 0 behind. The label is left for the caller to
         * update.
         */
        public int drainAll() {
            int a = amount;
            amount = 0;
            return a;
        }

        /**
         * Overflow example: amount 3, capacity 5, pour 4 gives 7, so spillOver is 2 and amount
         * becomes 5. The result is 0 when everything fits.
         */
        public int pourIn(int drainedAmount) {
            amount += drainedAmount;

            int spillOver = 0;
            if(amount > capacity) {
                spillOver = amount - capacity;
                amount = amount - spillOver;
            }

            updateLabel();

            return spillOver;
        }

        public final void updateLabel() {
            label.a(amount + "/" + capacity);
        }

        final Level076 getLevel() {
            return Level076.this;
        }

    }
}
