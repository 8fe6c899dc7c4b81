/*
 * Runs a level puzzle as a chain of steps. Touching pickImage yields the pick. Striking
 * strikeButton with the pick reveals the crystal, and tilting the device brings laserOffItem into
 * play. Using laserOffItem on the crystal brings out laserRay, touching the ray gives laserOnItem,
 * and dragging with laserOnItem over laserPaint raises its and smoke's n().M until complete() is
 * called. create() wires every step as listeners on shared fields; the strike, crystal and drag
 * steps each act only when the item from the step before is the selected one. The per-frame
 * a(delta) repeats a welder sound while laserTouch.J() holds, and openDoor() hands off to the
 * inner Door, which staggers five images and two sounds.
 */
package com.zalvotro.doors.seasons.game.levels;

import engine.common.app.core.game.assets.AssetType;
import engine.common.app.core.game.screens.levels.BaseLevel;
import engine.common.app.core.game.services.DeviceServices;
import engine.common.app.core.game.services.SoundManager;
import engine.common.app.core.ui.actors.Background;
import engine.common.app.core.ui.actors.Button;
import engine.common.app.core.ui.actors.Item;
import engine.common.app.core.ui.actors.ParticleActor;
import engine.common.app.core.ui.actors.ParticleEffect;
import engine.common.app.core.ui.actors.Phone;
import engine.common.app.core.ui.actors.Sprite;
import engine.common.app.core.ui.actors.Trigger;
import f.e.a.g.t;
import f.e.a.k.a.a.a_2;
import f.e.a.k.a.b_2;
import f.e.a.k.a.c.f_2;
import f.e.a.k.a.c.i_2;
import f.e.a.k.a.e_2;
import f.e.a.k.a.j_2;

public class Level026 extends BaseLevel {
    public Sprite crystal;
    public Sprite icicles;
    public Sprite laserPaint;
    public Sprite laserRay;
    public Sprite laserOff;
    public Sprite laserTouch;
    public Sprite pickImage;
    public Item pick;
    public Item laserOffItem;
    public Item laserOnItem;
    public Button strikeButton;
    public Button mirrorButton;
    public ParticleActor sparks;
    public Sprite smoke;
    public Phone phone;
    /**
     * Set to false in create() and read by onTilt and openDoor, which both skip the phone calls
     * when it is true.
     */
    public boolean phoneDismissed;

    public Level026() {
        levelNumber = 26;

        // These three paths are the ones passed to play() later: the lightsaber sound on the
        // crystal step, the welder sound in a(delta) and the boom in Door.open().
        Sprite.registerAsset(AssetType.SOUND, "sfx/levels/boom_kick.mp3");
        Sprite.registerAsset(AssetType.SOUND, "sfx/levels/star_wars_lightsaber.mp3");
        Sprite.registerAsset(AssetType.SOUND, "sfx/levels/welder.mp3");
    }

    @Override
    public void create() {
        // super.create() runs before anything here, so BaseLevel's setup comes first.
        super.create();

        Background background = new Background(levelNumber);
        door = new Door();
        crystal = new Sprite(levelNumber, "crystal.png");
        crystal.d(264, 57);
        icicles = new Sprite(levelNumber, "icicles.png");
        icicles.d(0, 197);
        laserPaint = new Sprite(levelNumber, "laser_paint.png");
        laserPaint.d(146, 169);
        laserRay = new Sprite(levelNumber, "laser_ray.png");
        laserTouch = new Sprite(levelNumber, "laser_touch.png");
        laserOff = new Sprite(levelNumber, "laser_off.png");
        pickImage = new Sprite(levelNumber, "pick_img.png");
        pickImage.d(383, 351);
        smoke = new Sprite(levelNumber, "smoke.png");

        pick = new Item(levelNumber, "pick.png");
        pick.d(100, 200);

        laserOffItem = new Item(levelNumber, "laser_off.png", new f_2() {
            @Override
            public boolean a(f.e.a.k.a.f_2 event, float x, float y, int pointer, int button) {
                // The trigger field is assigned further down in create(), but this handler can
                // only run on a touch, after create() has returned.
                trigger.L();
                getInventory().add(laserOffItem);
                return super.a(event, x, y, pointer, button);
            }
        });
        laserOffItem.d(70, 170);

        laserOnItem = new Item(levelNumber, "laser_on.png");
        laserOnItem.d(100, 200);
        laserOnItem.draggable = false;

        strikeButton = new Button(170, 55, 150, 150);
        mirrorButton = new Button(200, 220, 80, 150);

        sparks = new ParticleActor("sparks.p");

        phone = new Phone(Phone.Kind.PHONE);
        phone.a(a_2.a(10, a_2.a(new Runnable() {
            @Override
            public void run() {
                phone.showAt(240, 300, Phone.Move.TILT_OVER);
            }
        })));
        phoneDismissed = false;

        b(background);
        b(door);
        b(laserRay);
        b(laserOffItem);
        b(icicles);
        b(crystal);
        b(laserPaint);
        b(laserOff);
        b(laserTouch);
        b(pickImage);
        b(pick);

        b(sparks);

        b(laserOnItem);
        b(mirrorButton);
        b(strikeButton);
        b(smoke);

        b(phone);

        // Restarting at 0 makes the welder sound play on the very first frame in which
        // laserTouch.J() holds.
        welderTimer = 0;

        // The pick stays hidden until pickImage is touched; then it is placed at pickImage's E() +
        // 5 and F() + 20 and added to the inventory.
        pick.hide();
        pickImage.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                pickImage.L();
                pick.d(pickImage.E() + 5, pickImage.F() + 20);
                pick.show();
                getInventory().add(pick);
            }
        });

        crystal.hide();
        // The crystal breaks out of the ice on the fourth strike with the pick
        strikeButton.b(new f_2() {
            // The counter lives in this listener instance, so it persists across strikes. Strikes
            // made without the pick selected leave it unchanged.
            public int hits = 3;
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                if (getInventory().isSelected(pick)) {
                    DeviceServices.getInstance().vibrate();
                    SoundManager.getInstance().playClick();
                    // The post-decrement compares the old value: 3, 2 and 1 fail, and 0 passes on
                    // the fourth strike. After that the counter is negative, so later strikes fail
                    // this test.
                    if (hits-- == 0) {
                        // The pick is the selected item here, so this removes the pick from the
                        // inventory.
                        getInventory().removeSelected();
                        // The crystal is placed from strikeButton's numbers, e.g. E() + D()/2 - 10
                        // = 170 + 75 - 10 = 235 if E() and D() still equal the constructor's 170
                        // and 150.
                        crystal.d(strikeButton.E() + strikeButton.D() / 2 - 10,
                                strikeButton.F() + strikeButton.p() / 2 - 30);
                        crystal.U();
                        crystal.a(j_2.disabled);
                        crystal.show();
                        crystal.a(-40, 0);
                        crystal.a(a_2.b(a_2.a(25, 40, 0.2f, t.z),
                                a_2.a(15, -110, 0.9f, t.R), a_2.a(j_2.enabled)));
                        crystal.a(a_2.a(0.5f, a_2.a(new Runnable() {
                            @Override
                            public void run() {
                                SoundManager.getInstance().playClick();
                            }
                        })));
                        strikeButton.L();
                    }
                }
            }
        });

        // Tilting the device slides the laser in and out of view
        trigger = new Trigger(false, true, false) {
            public float retractStart = 30;
            public float retractEnd = 170;
            public float extendStart = 50;
            public float extendEnd = 500;
            public boolean extended = false;

            @Override
            public void onTilt(float delta) {
                // The gap between 5 and 7 is a dead band. For example, delta 8 extends, a later 6
                // changes nothing, and 4 retracts, so small wobbling around one threshold cannot
                // flip the laser back and forth.
                if (delta > 7) {
                    if (!extended) {
                        // This is the same phone check as in openDoor(): it fires only while the
                        // phone is shown or its m().b is positive.
                        if (!phoneDismissed && (phone.isShown() || phone.m().b > 0)) {
                            phone.j();
                            phone.d(false);
                        }
                        laserOffItem.j();
                        laserOffItem.a(a_2.b(a_2.b(extendStart, extendEnd, 0.7f, t.R), a_2.a(j_2.enabled)));
                        laserOffItem.a(a_2.a(0.2f, a_2.a(new Runnable() {
                            @Override
                            public void run() {
                                SoundManager.getInstance().playClick();
                            }
                        })));

                        // The flag lets each direction run once per threshold crossing rather than
                        // on every tilt callback.
                        extended = true;
                    }
                } else if (delta < 5) {
                    if (extended) {
                        laserOffItem.j();
                        laserOffItem.a(j_2.disabled);
                        laserOffItem.a(a_2.b(retractStart, retractEnd, 0.5f, t.O));
                        laserOffItem.a(a_2.a(0.2f, a_2.a(new Runnable() {
                            @Override
                            public void run() {
                                SoundManager.getInstance().playClick();
                            }
                        })));

                        extended = false;
                    }
                }
            }
        };
        b(trigger);

        laserOffItem.U();
        laserOffItem.h(100, 100);
        laserOffItem.e(85);

        laserOff.hide();
        laserOff.a(j_2.disabled);

        laserRay.hide();
        laserRay.c(laserRay.D() / 2, laserRay.p() * 0.1f);

        crystal.h(100, 100);
        crystal.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                // The crystal reacts only while laserOffItem is selected, and removeSelected()
                // then consumes it from the inventory.
                if (getInventory().isSelected(laserOffItem)) {
                    getInventory().removeSelected();
                    crystal.L();
                    SoundManager.getInstance().play("sfx/levels/star_wars_lightsaber.mp3");

                    laserOff.d(270, 50);
                    // laserRay is positioned relative to laserOff's E(), F() and p(), so laserOff
                    // must be placed first.
                    laserRay.d(laserOff.E() - 33, laserOff.F() + laserOff.p() - 40);

                    laserOff.show();
                    laserRay.show();

                    laserRay.f(0);
                    // The ray gets j_2.enabled only in the Runnable at the end of this sequence,
                    // so it can be touched only once the sequence has finished.
                    laserRay.a(a_2.b(a_2.d(1, 1, 1.5f, t.z), a_2.a(new Runnable() {
                        @Override
                        public void run() {
                            laserRay.a(j_2.enabled);
                        }
                    })));
                }
            }
        });

        laserOnItem.hide();
        laserRay.a(j_2.disabled);
        laserRay.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                laserOff.L();
                laserRay.L();
                // laserOnItem appears 30 to the left of laserOff's E() and goes into the
                // inventory, which the drag listener below requires to be selected.
                laserOnItem.d(laserOff.E() - 30, laserOff.F());
                laserOnItem.show();
                getInventory().add(laserOnItem);
            }
        });

        sparks.a(j_2.disabled);

        // laserPaint's n().M starts at 0 and serves as the burn progress: the drag handler raises
        // it and stops at 1.
        laserPaint.n().M = 0;

        laserTouch.hide();
        laserTouch.a(j_2.disabled);

        // smoke gets j_2.disabled and its n().M rises in step with laserPaint's, each by 0.005 per
        // hit.
        smoke.m(0);
        smoke.a(j_2.disabled);

        // Dragging the switched-on laser over the paint burns it away bit by bit
        b(new i_2() {

            // Sparks and the hit test use the touch point shifted by (-65, -65). laserTouch is
            // shifted further, by -65 × 1.4 = -91 and -65 × 1.5 = -97.5.
            public float offsetX = -65;
            public float offsetY = -65;

            @Override
            public boolean a(f.e.a.k.a.f_2 event, float x, float y, int pointer, int button) {
                // Touch-down does nothing and returns false unless laserOnItem is selected and the
                // paint is not yet fully burnt (M at most 0.99).
                if (!getInventory().isSelected(laserOnItem)) return false;
                if (laserPaint.n().M > 0.99f) return false;
                SoundManager.getInstance().playTouch();
                laserTouch.show();
                laserTouch.d(offsetX * 1.4f + x, offsetY * 1.5f + y);
                sparks.d(x + offsetX, y + offsetY);
                sparks.start();
                return super.a(event, x, y, pointer, button);
            }

            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y, int pointer, int button) {
                // On release the contact sprite is hidden, which also ends the welder loop in
                // a(delta), and the sparks stop.
                super.b(event, x, y, pointer, button);
                laserTouch.hide();
                sparks.stop();
            }

            @Override
            public void c(f.e.a.k.a.f_2 event, float x, float y, int pointer) {
                if (laserPaint.n().M < 1) {
                    laserTouch.d(offsetX * 1.4f + x, offsetY * 1.5f + y);
                    sparks.d(x + offsetX, y + offsetY);
                    // The hit test uses the shifted point, not the finger, so only contact at the
                    // sparks' position burns the paint.
                    b_2 hit = Level026.this.a(x + offsetX, y + offsetY, true);
                    if (hit != null) {
                        if (hit.equals(laserPaint)) {
                            // Each hit adds 0.005 until the remaining gap is at most 0.02.
                            // Starting from 0 this takes about 196 hits (196 × 0.005 = 0.98),
                            // after which M snaps to 1.
                            if (1f - laserPaint.n().M > 0.02f) {
                                laserPaint.n().M += 0.005f;
                                smoke.n().M += 0.005f;
                            } else {
                                // Setting M to exactly 1 makes both the touch-down check and the M
                                // < 1 check here fail, so the finishing steps and complete() run
                                // once.
                                laserPaint.n().M = 1;
                                sparks.stop();
                                mirrorButton.L();
                                laserTouch.L();
                                laserPaint.a(j_2.disabled);
                                smoke.n().M = 1;
                                smoke.a(a_2.b(a_2.a(0, 600, 5, t.y), a_2.b()));
                                smoke.a(a_2.b(a_2.a(5, 0, 0.4f, t.x),
                                        a_2.a(a_2.b(a_2.a(-10, 0, 0.8f, t.x), a_2.a(10, 0, 0.8f, t.x)))));
                                complete();
                            }
                        }
                    }
                }

            }
        });
    }

    @Override
    public void openDoor() {
        // Same phone check as in onTilt, run before the door animation starts.
        if (!phoneDismissed && (phone.isShown() || phone.m().b > 0)) {
            phone.j();
            phone.d(false);
        }

        door.open();
    }

    @Override
    public boolean usesAccelerometer() {
        // Returns true unconditionally. The level's laser step depends on the Trigger's onTilt
        // created in create().
        return true;
    }

    public float welderTimer = 0;

    @Override
    public void a(float delta) {
        // super.a(delta) runs first, then the welder timer.
        super.a(delta);

        if (laserTouch.J()) {
            // The timer keeps its remaining value when J() stops holding, so renewed contact waits
            // out the rest of the 1.5 before the sound repeats.
            welderTimer -= delta;
            if (welderTimer <= 0) {
                SoundManager.getInstance().play("sfx/levels/welder.mp3");
                welderTimer = 1.5f;
            }
        }
    }

    public Trigger trigger;

    public Door door;
    private class Door extends e_2 {
        /**
         * This holds the five door sprites in order. Images 2 to 5 start with n().M = 0, and only
         * image 1 keeps its initial value.
         */
        public f.e.a.l.a_2<Sprite> doorImages;
        /**
         * The effect is created with the level number, placed and sized in the constructor, and
         * set going by b(true) at the end of open().
         */
        public ParticleEffect doorEffect = new ParticleEffect(levelNumber);

        private Door() {
            doorEffect.d(150,180);
            doorEffect.f(170,250);
            b(doorEffect);

            doorImages = new f.e.a.l.a_2<Sprite>();
            // Indices 1 to 5 map to the files door1.png to door5.png. Every image gets
            // j_2.disabled.
            for (int i = 1; i <= 5; i++) {
                Sprite image = new Sprite(levelNumber, "door" + (i) + ".png");
                image.a(j_2.disabled);
                if (i != 1) {
                    image.n().M = 0;
                }
                b(image);
                doorImages.add(image);
            }
        }

        public void open() {
            SoundManager.getInstance().playDoorOpen();
            DeviceServices.getInstance().vibrate();

            // Each image waits i × 0.75 before its sequence. For example, if b is 5 the waits are
            // 0, 0.75, 1.5, 2.25 and 3.0.
            float delay = 1.5f / 2;
            for (int i = 0; i < doorImages.b; i++) {
                float wait = i * delay;
                // Only the last image gets 1 rather than 0 as the first argument of its second
                // step, and lastImage as the argument of its closing a_2.a call.
                boolean lastImage = (i == doorImages.b - 1);
                doorImages.get(i).a(a_2.a(wait, a_2.b(a_2.a(1, 0.75f, t.z), a_2.a(lastImage ? 1 : 0, 0.75f, t.y),
                        a_2.a(lastImage))));
            }

            // The boom plays at delay × (b - 1), the same moment the last image starts (3.0 in the
            // five-image case).
            a(a_2.a(delay * (doorImages.b - 1), a_2.a(new Runnable() {
                @Override
                public void run() {
                    SoundManager.getInstance().play("sfx/levels/boom_kick.mp3");
                    DeviceServices.getInstance().vibrate();
                }
            })));

            // One delay after the boom (3.75 if b is 5) the chime plays, and 0.4 later, at 4.15,
            // doorEffect.b(true) runs.
            a(a_2.a(delay * doorImages.b, a_2.b(a_2.a(new Runnable() {
                @Override
                public void run() {
                    SoundManager.getInstance().play("sfx/main/magical_thing.mp3");
                }
            }), a_2.b(0.4f), a_2.a(new Runnable() {
                @Override
                public void run() {
                    doorEffect.b(true);
                }
            }))));
        }
    }
}
