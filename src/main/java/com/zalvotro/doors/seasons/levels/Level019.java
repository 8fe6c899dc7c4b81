/*
 * Builds a puzzle scene in which three rockets are collected, set into three launch slots and lit
 * with matches to blow the doors open. When the Tilt actor runs its callback, the sock falls and
 * becomes clickable, and clicking it puts rocket1 into the inventory. Rocket2 and rocket3 start
 * near the picture and the gifts and are drawn beneath them; the picture and the gifts can only be
 * dragged along one axis each. Each ButtonRegion slot takes one carried rocket, and only when all
 * three are full do the matches light each slot's sparks. Lighting the last slot calls boom, which
 * after a delay shakes the scene, swaps the entry for the broken doors and shows the next-level
 * exit.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.NextLevel;
import com.zalvotro.doors.seasons.engine.entities.objects.Particle;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.entities.objects.Tilt;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level019 extends GameScene {
    private Entry entry;
    private Entity rocket1;
    private Entity rocket2;
    private Entity rocket3;
    private Sprite rocket1Img;
    private Sprite rocket2Img;
    private Sprite rocket3Img;
    private Particle particle1;
    private Particle particle2;
    private Particle particle3;
    private ButtonRegion region1;
    private ButtonRegion region2;
    private ButtonRegion region3;
    private Sprite brokenDoors;
    private Sprite sock;
    private Sprite picture;
    private Sprite gifts;
    private Entity matches;
    private Tilt tilt;
    private NextLevel nextLevel;

    public Level019() {
        levelNumber = 19;

        // Registers the explosion clip under the same path that boom later passes to the audio
        // manager.
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/explosion.mp3");
    }

    @Override
    public void create() {
        super.create();

        // Centres the scene's origin so the rotation shake in boom pivots around the middle rather
        // than the bottom-left corner.
        setOrigin(getWidth() / 2f, getHeight() / 2f);

        Background background = new Background(levelNumber);

        entry = new Entry(levelNumber);
        entry.setPosition(132f, 133f, 235f, 133f);

        nextLevel = new NextLevel(levelNumber);
        nextLevel.setPosition(135f, 135f);
        nextLevel.setSize(210f, 280f);

        rocket1 = new Entity(levelNumber, "rocket.png");
        rocket2 = new Entity(levelNumber, "rocket.png");
        rocket3 = new Entity(levelNumber, "rocket.png");
        rocket1.setPosition(0f, 0f);
        rocket2.setPosition(405f, 267f);
        rocket3.setPosition(67f, 51f);
        // Only rocket1 starts hidden; it appears when the sock is clicked, while rocket2 and
        // rocket3 are on screen from the start.
        rocket1.hide();

        rocket1Img = new Sprite(levelNumber, "rocket.png");
        rocket2Img = new Sprite(levelNumber, "rocket.png");
        rocket3Img = new Sprite(levelNumber, "rocket.png");
        // These Sprite copies are what the slots display once filled; they are separate from the
        // Entity rockets the player carries.
        rocket1Img.hide();
        rocket2Img.hide();
        rocket3Img.hide();

        // One spark emitter per slot, started by that slot's ButtonRegion when it is lit.
        particle1 = new Particle("sparks.p");
        particle2 = new Particle("sparks.p");
        particle3 = new Particle("sparks.p");

        sock = new Sprite(levelNumber, "sock.png");
        sock.setPosition(330f, 375f);
        sock.setOriginToCenter();
        // The sock ignores touches until the tilt animation has dropped it, and the click handler
        // disables it again so rocket1 is handed over once.
        sock.setTouchable(Touchable.disabled);
        sock.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                sock.setTouchable(Touchable.disabled);

                rocket1.show();
                // After the fall the sock sits at x 330, y 60, so rocket1 is placed at 350, 80
                // before it goes into the inventory.
                rocket1.setPosition(sock.getX() + 20f, sock.getY() + 20f);

                getInventory().push(rocket1);
            }
        });

        picture = new Sprite(levelNumber, "picture.png");
        picture.setPosition(380f, 250f);
        picture.addListener(new DragListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playClick();

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playClick();

                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // Adds the finger's offset from the touch-down point, in the picture's own
                // coordinates, to its current y. Example: at y 250 with touch-down y 30 and the
                // finger now at local 10, newY is 230. The clamp to 45..250 means it can only be
                // pulled down from its start.
                float newY = MathUtils.clamp(picture.getY() + (y - getTouchDownY()), 45f, 250f);
                picture.setY(newY);
            }
        });

        gifts = new Sprite(levelNumber, "gifts.png");
        gifts.setPosition(8f, 0f);
        gifts.addListener(new DragListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playClick();

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playClick();

                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // Same scheme horizontally: from x 8 with touch-down x 40 and the finger at local
                // 90, newX is 58; the clamp limits travel to -100..110.
                float newX = MathUtils.clamp(gifts.getX() + (x - getTouchDownX()), -100f, 110f);
                gifts.setX(newX);
            }
        });

        matches = new Entity(levelNumber, "matches.png");
        matches.setPosition(170f, 73f);

        tilt = new Tilt(new float[] {2f, -2f, 2f, -2f, 2f}, new Runnable() {
            @Override
            public void run() {
                VibrateManager.instance().vibrate();

                // Detaches the tilt actor from the scene once its callback has run.
                tilt.remove();

                // Drops the sock to y 60 while turning it 90 degrees over 0.4 s with an ease-in;
                // it becomes touchable only after the motion ends, so rocket1 cannot be taken
                // mid-fall.
                sock.addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.moveTo(sock.getX(), 60f, 0.4f, Interpolation.pow3In),
                                Actions.rotateTo(90f, 0.4f, Interpolation.pow3In)
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.instance().playBreak();

                                sock.setTouchable(Touchable.enabled);
                            }
                        }
                )));
            }
        }, 2f, 0f);

        // Three adjacent 60-wide slots at x 147, 207 and 267, each paired with its own rocket
        // image and spark emitter.
        region1 = new ButtonRegion(147f, 210f, 60f, 140f, rocket1Img, particle1);
        region2 = new ButtonRegion(207f, 210f, 60f, 140f, rocket2Img, particle2);
        region3 = new ButtonRegion(267f, 210f, 60f, 140f, rocket3Img, particle3);

        brokenDoors = new Sprite(levelNumber, "broken_doors.png");
        brokenDoors.setTouchable(Touchable.disabled);
        brokenDoors.hide();

        // Add order is draw order: the rockets sit beneath the sock, picture, matches and gifts,
        // while the slots, sparks and nextLevel sit above everything else.
        addActor(background);
        addActor(entry);
        addActor(brokenDoors);
        addActor(rocket1);
        addActor(rocket2);
        addActor(rocket3);
        addActor(rocket1Img);
        addActor(rocket2Img);
        addActor(rocket3Img);
        addActor(sock);
        addActor(picture);
        addActor(matches);
        addActor(gifts);
        addActor(tilt);
        addActor(region1);
        addActor(region2);
        addActor(region3);
        addActor(particle1);
        addActor(particle2);
        addActor(particle3);
        addActor(nextLevel);
    }

    @Override
    protected boolean checkRequirement() {
        // Always passes; progress in this level is gated by the ButtonRegion handlers and boom
        // instead.
        return true;
    }

    @Override
    protected void onSuccess() {
        entry.open();
    }

    private void boom() {
        // Waits 2 s after the last slot is lit, letting the sparks play, before the explosion.
        addAction(Actions.delay(2f, Actions.run(new Runnable() {
            @Override
            public void run() {
                // Removes the slots, their rocket images and the sparks so none of them is shown
                // or takes clicks after the blast.
                region1.remove();
                region2.remove();
                region3.remove();
                rocket1Img.remove();
                rocket2Img.remove();
                rocket3Img.remove();
                particle1.remove();
                particle2.remove();
                particle3.remove();

                AudioManager.instance().play("sfx/levels/explosion.mp3");

                VibrateManager.instance().vibrate(200);

                // Shakes the scene with five swings between 5 and -5 degrees, 0.1 s each and 0.5 s
                // in all, then a 0.05 s return to 0 so it does not stay tilted.
                addAction(Actions.sequence(
                        Actions.repeat(5, Actions.sequence(
                            Actions.rotateTo(5f, 0.05f, Interpolation.sine),
                            Actions.rotateTo(-5f, 0.05f, Interpolation.sine)
                        )),
                        Actions.rotateTo(0f, 0.05f, Interpolation.sine)
                ));

                entry.addAction(Actions.sequence(
                        Actions.alpha(0f, 0.5f, Interpolation.sineIn),
                        Actions.hide()
                ));

                brokenDoors.setVisible(true);
                // Alpha is zeroed right after making it visible so the broken doors fade in over
                // 0.5 s instead of appearing at once.
                brokenDoors.getColor().a= 0f;
                brokenDoors.addAction(Actions.sequence(
                        Actions.alpha(1f, 0.5f, Interpolation.sineIn),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // The next-level exit is shown only after the broken doors have
                                // fully faded in.
                                nextLevel.setVisible(true);
                            }
                        })
                ));
            }
        })));
    }

    /**
     * A launch slot that takes at most one rocket and lights at most once; all three slots read
     * each other's isFull and isFire to decide when the matches work and when to explode.
     */
    private class ButtonRegion extends Region {
        private boolean isFull = false;
        private boolean isFire = false;

        public ButtonRegion(float x, float y, float width, float height, final Sprite rocket, final Particle particle) {
            super(x, y, width, height);

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Any of the three carried rockets fits any empty slot; the slot then shows
                    // its own rocket image, not the one carried.
                    if (!isFull && (
                            getInventory().isActiveEntityEquals(rocket1) ||
                            getInventory().isActiveEntityEquals(rocket2) ||
                            getInventory().isActiveEntityEquals(rocket3))) {
                        getInventory().removeActiveEntity();

                        isFull = true;

                        rocket.setVisible(true);
                        // Centres the image in the slot: for region1 and a rocket 30 wide, x is
                        // 147 + (30 - 15) = 162.
                        rocket.setPosition(
                            getX() + (getWidth() / 2f - rocket.getWidth() / 2f),
                            getY() + (getHeight() / 2f - rocket.getHeight() / 2f)
                        );

                        AudioManager.instance().playBreak();
                    }
                    else if (!isFire &&
                            getInventory().isActiveEntityEquals(matches) &&
                            region1.isFull() &&
                            region2.isFull() &&
                            region3.isFull()) {
                        // Reached only when all three slots are full and this one is unlit, so
                        // matches do nothing before every rocket is placed.
                        AudioManager.instance().playClick();

                        // Sparks start at the slot's horizontal centre and 22% up its height: for
                        // region1, x 177 and y 210 + 30.8 = 240.8.
                        particle.setPosition(
                            getX() + getWidth() / 2f,
                            getY() + getHeight() * 0.22f
                        );
                        particle.start();

                        isFire = true;

                        // Only the click that lights the third slot sees all three fired, so the
                        // matches stay usable until then and boom runs once.
                        if (region1.isFire() && region2.isFire() && region3.isFire()) {
                            getInventory().removeActiveEntity();

                            boom();
                        }
                    }
                }
            });
        }

        public boolean isFull() {
            return isFull;
        }

        public boolean isFire() {
            return isFire;
        }
    }
}
