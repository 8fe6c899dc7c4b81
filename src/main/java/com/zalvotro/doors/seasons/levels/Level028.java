/*
 * Runs a chained item puzzle that ends at a door. The callback handed to Tilt drops the upper box,
 * revealing the hairdryer and the vacuum cleaner. Once both are taken, the lower box can be tapped
 * away. Holding the hairdryer on the snowman melts it frame by frame in act, which frees the
 * carrot. Dropping the carrot in the right-hand region draws the rabbit and key there, and holding
 * the vacuum cleaner on the region lifts the rabbit in act until the key falls. Using the key on
 * the lock calls checkSuccess. The listeners and act coordinate through isRabbitOff and the
 * visibility of the effect sprites.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.entities.objects.Tilt;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level028 extends GameScene {
    // items
    private Entity hairdryer;
    private Entity vacuumCleaner;
    private Entity carrot;
    private Entity key;

    // els
    private Entry entry;
    private Sprite boxDown;
    private Sprite boxUp;
    private Sprite rabbit;
    private Sprite lock;
    private Sprite snowman;
    /**
     * The *Img sprites are on-screen effects shown while an item is used; they are separate from
     * the inventory entities that share their images.
     */
    private Sprite vacuumCleanerImg;
    private Sprite hairdryerImg;
    private Sprite carrotImg;
    private Sprite hover;
    /**
     * Hit area over the right side of the scene where the carrot is dropped and the vacuum cleaner
     * is held.
     */
    private Region region;

    private Sound hairdryerSound;
    /**
     * Set once the vacuum has lifted the rabbit high enough; it stops further suction and the
     * release reset.
     */
    private boolean isRabbitOff;

    private Tilt tilt;

    public Level028() {
        levelNumber = 28;
        // Both sounds are registered as level resources; hairdryer.mp3 is fetched from ResManager
        // in create and played on each press.
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/jingle_bells.mp3");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/hairdryer.mp3");
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background(levelNumber);

        entry = new Entry(levelNumber);
        entry.setPosition(140, 119, 241, 119);

        boxDown = new Sprite(levelNumber, "box_down.png");
        boxDown.setPosition(158, 89);

        boxUp = new Sprite(levelNumber, "box_up.png");
        boxUp.setPosition(161, 480);

        lock = new Sprite(levelNumber, "lock.png");
        lock.setPosition(217, 182);

        rabbit = new Sprite(levelNumber, "rabbit.png");
        rabbit.setPosition(85, 470);

        snowman = new Sprite(levelNumber, "snowman.png");
        snowman.setPosition(0, 47);

        vacuumCleanerImg = new Sprite(levelNumber, "vacuum_cleaner.png");
        vacuumCleanerImg.setPosition(250, 75);

        hairdryerImg = new Sprite(levelNumber, "hairdryer.png");
        hairdryerImg.setPosition(44, 117);

        carrotImg = new Sprite(levelNumber, "carrot.png");
        carrotImg.setPosition(355, 133);

        hover = new Sprite(levelNumber, "hover.png");
        hover.setPosition(311, 10);

        key = new Entity(levelNumber, "key.png");
        key.setPosition(61, 506);

        hairdryer = new Entity(levelNumber, "hairdryer.png");
        hairdryer.setPosition(119, 3);

        vacuumCleaner = new Entity(levelNumber, "vacuum_cleaner.png");
        vacuumCleaner.setPosition(167, 46);

        carrot = new Entity(levelNumber, "carrot.png");
        carrot.setPosition(34, 49);

        region = new Region(300, 15, 180, 200);

        // Add order is draw order, so the lock sits beneath both boxes and the carrot beneath the
        // snowman, and later actors are hit-tested before earlier ones they overlap.
        addActor(background);
        addActor(entry);
        addActor(lock);
        addActor(boxDown);
        addActor(boxUp);
        addActor(rabbit);
        addActor(carrot);
        addActor(snowman);
        addActor(carrotImg);
        addActor(vacuumCleanerImg);
        addActor(vacuumCleaner);
        addActor(hairdryerImg);
        addActor(hairdryer);
        addActor(hover);
        addActor(key);
        addActor(region);

        isRabbitOff = false;

        hairdryerSound = (Sound) ResManager.instance().get("sfx/levels/hairdryer.mp3");

        // rabbit click
        rabbit.setOrigin(rabbit.getWidth() / 2, rabbit.getHeight() * 0.1f);
        rabbit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // jingle bells sound
                if (rabbit.getActions().size == 0)
                    AudioManager.instance().play("sfx/levels/jingle_bells.mp3");

                // rotate rabbit
                if (rabbit.getActions().size == 0)
                    rabbit.addAction(Actions.sequence(
                            Actions.repeat(3, Actions.sequence(
                                    Actions.rotateTo(5, 0.2f, Interpolation.sine),
                                    Actions.rotateTo(-5, 0.2f, Interpolation.sine)
                            )),
                            Actions.rotateTo(0, 0.2f, Interpolation.sine)
                    ));
            }
        });

        // upper box click
        boxUp.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.instance().playClick();
            }
        });

        // hide items
        vacuumCleaner.hide();
        hairdryer.hide();

        // hide actors
        boxDown.hide();

        // tilt
        tilt = new Tilt(new float[] {-3,3,-3,3}, new Runnable() {
            @Override
            public void run() {
                tilt.remove();
                // actor fall
                boxUp.addAction(Actions.sequence(
                        Actions.moveTo(boxDown.getX(), boxDown.getY(), 0.5f, Interpolation.pow3In),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                VibrateManager.instance().vibrate();
                                AudioManager.instance().playBreak();

                                // show hidden
                                boxUp.change(boxDown, 0.3f, null, null);
                                vacuumCleaner.show(0.3f);
                                hairdryer.show(0.3f);
                            }
                        })
                ));
            }
        }, 2, 0);
        addActor(tilt);

        // lower box click
        boxDown.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Each of the hairdryer and the vacuum cleaner counts as taken when it is in the
                // inventory or no longer has a parent; only when both are taken does the box
                // respond. Touch is disabled before the slide so repeated taps cannot restart it.
                if (getInventory().contains(hairdryer) || hairdryer.getParent() == null)
                    if (getInventory().contains(vacuumCleaner) || vacuumCleaner.getParent() == null) {
                        AudioManager.instance().playClick();

                        boxDown.setTouchable(Touchable.disabled);
                        boxDown.addAction(Actions.sequence(
                                Actions.moveTo(boxDown.getX(), -300, 0.5f, Interpolation.pow3In),
                                Actions.hide()
                        ));
                    }
            }
        });

        // hairdryer click
        hairdryerImg.hide();
        // The carrot stays untouchable behind the snowman until act finishes melting it.
        carrot.setTouchable(Touchable.disabled);
        snowman.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The press is accepted only while the hairdryer is the active item. ClickListener
                // delivers touchUp only after an accepted touchDown, so the stop and hide in
                // touchUp run only for real hairdryer presses.
                if (getInventory().isActiveEntityEquals(hairdryer)) {
                    AudioManager.instance().playClick();
                    hairdryerSound.play(AudioManager.instance().getSoundVolume());
                    hairdryerImg.clearActions();
                    hairdryerImg.show(0.2f);
                    return super.touchDown(event, x, y, pointer, button);
                }

                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                hairdryerSound.stop();
                hairdryerImg.hide(0.2f);
            }
        });

        // hover
        hover.setTouchable(Touchable.disabled);

        // carrot animation
        carrotImg.hide();
        // A centred origin makes the 0.8 scale step in the drop animation shrink the carrot around
        // its middle.
        carrotImg.setOriginToCenter();

        // vacuum cleaner click
        vacuumCleanerImg.hide();

        // key
        key.setTouchable(Touchable.disabled);
        // A centred origin lets the key spin about its middle when it drops.
        key.setOriginToCenter();

        // region
        region.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The carrot is consumed at once. Its image falls out of the region, reappears
                // smaller at 310, 552 and drops to 310, 480; then the rabbit wiggles across to
                // 305, 470 and the key moves with it to 280, 505.
                if (getInventory().isActiveEntityEquals(carrot)) {
                    getInventory().removeActiveEntity();
                    AudioManager.instance().playClick();
                    carrotImg.show();
                    carrotImg.addAction(Actions.sequence(
                            Actions.moveTo(355, 15, 0.5f, Interpolation.pow4In),
                            Actions.scaleTo(0.8f, 0.8f),
                            Actions.moveTo(310, 552),
                            Actions.moveTo(310, 480, 0.3f, Interpolation.pow3In),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    AudioManager.instance().playBreak();

                                    AudioManager.instance().play("sfx/levels/jingle_bells.mp3");

                                    // rabbit animation
                                    rabbit.addAction(Actions.sequence(
                                            Actions.parallel(
                                                    Actions.sequence(
                                                            Actions.repeat(3, Actions.sequence(
                                                                    Actions.rotateTo(5, 0.2f, Interpolation.sine),
                                                                    Actions.rotateTo(-5, 0.2f, Interpolation.sine)
                                                            )),
                                                            Actions.rotateTo(0, 0.2f, Interpolation.sine)
                                                    ),
                                                    Actions.moveTo(305, 470, 1, Interpolation.pow3)
                                            )
                                    ));

                                    // key animation
                                    key.addAction(Actions.moveTo(280, 505, 1, Interpolation.pow3));
                                }
                            })
                    ));
                }
            }

            // Accepts a press in two cases. With the vacuum cleaner, once the carrot image shows
            // and before the rabbit is off, it starts suction by showing vacuumCleanerImg for act
            // to notice. With the carrot, it accepts so that clicked can run on release. Any other
            // press is refused, which also keeps touchUp from running.
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // vacuum cleaner pressed
                if (carrotImg.isVisible() && getInventory().isActiveEntityEquals(vacuumCleaner) && !isRabbitOff) {
                    AudioManager.instance().playClick();
                    hairdryerSound.play(AudioManager.instance().getSoundVolume());
                    vacuumCleanerImg.clearActions();
                    vacuumCleanerImg.show(0.2f);
                    return super.touchDown(event, x, y, pointer, button);
                }
                // carrot pressed
                else if (getInventory().isActiveEntityEquals(carrot))
                    return super.touchDown(event, x, y, pointer, button);

                // else
                return false;
            }

            // Releasing after suction snaps the rabbit back to 305, 470 and the key to 280, 505,
            // so the vacuum must be held until act finishes the lift. The carrot check runs before
            // super.touchUp, where ClickListener calls clicked and the carrot is removed, so a
            // carrot drop does not trigger this reset.
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // rabbit animation
                if (!getInventory().isActiveEntityEquals(carrot) && !isRabbitOff) {
                    vacuumCleanerImg.hide(0.2f);
                    rabbit.addAction(Actions.moveTo(305, 470, 0.2f, Interpolation.sine));
                    key.addAction(Actions.moveTo(280, 505, 0.2f, Interpolation.sine));
                }
                hairdryerSound.stop();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // lock
        lock.setOriginToCenter();
        // Only the key opens the lock. The key is consumed, the lock drops and turns over 0.3
        // seconds, and checkSuccess runs when it lands.
        lock.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().isActiveEntityEquals(key)) {
                    getInventory().removeActiveEntity();
                    AudioManager.instance().playClick();
                    lock.addAction(Actions.sequence(
                            Actions.parallel(
                                    Actions.rotateTo(-90, 0.3f, Interpolation.pow3In),
                                    Actions.moveTo(218, 45, 0.3f, Interpolation.pow3In)
                            ),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    AudioManager.instance().playBreak();
                                    VibrateManager.instance().vibrate();
                                    checkSuccess();
                                }
                            })
                    ));
                }
            }
        });
    }

    /**
     * Needs no extra condition, because this level's only checkSuccess call comes after the key
     * opens the lock.
     */
    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        entry.open();
    }


    /**
     * Runs the two held-item effects once per frame. The hairdryer melt is checked first, and the
     * vacuum lift runs only when the hairdryer blast is not showing.
     */
    @Override
    public void act(float delta) {
        super.act(delta);

        if (hairdryerImg.isVisible() && snowman.isVisible()) {
            // snowman melting
            float deltaAlpha = 0.005f;
            float alpha = snowman.getAlpha();
            if (alpha > deltaAlpha * 20) {
                alpha -= deltaAlpha;
                snowman.setAlpha(alpha);
            }
            // hide snowman
            else {
                AudioManager.instance().playExcellent();

                // hide hairdryer
                hairdryerImg.hide(0.2f);

                // hide snowman
                snowman.hide();
                snowman.remove();
                snowman.setAlpha(0);

                // enable carrot touchable
                carrot.setTouchable(Touchable.enabled);

                // remove hairdryer
                getInventory().removeActiveEntity();
            }
        }
        // vacuumCleanerImg
        else if (vacuumCleanerImg.isVisible() && !isRabbitOff) {
            // suck
            if (rabbit.getY() < 490) {
                float deltaY = 0.1f;
                rabbit.moveBy(0, deltaY);
            }
            // complete stage
            else {
                // Setting the flag first keeps this branch from running again in later frames and
                // disables the region's reset.
                isRabbitOff = true;

                AudioManager.instance().playExcellent();

                // remove vacuum cleaner
                getInventory().removeActiveEntity();
                // Removing the region ends all further carrot and vacuum input.
                region.remove();

                // hide carrot
                carrotImg.hide(0.3f);

                // animate rabbit
                rabbit.addAction(Actions.sequence(
                        Actions.moveTo(305, 550, 0.5f, Interpolation.pow3Out),
                        Actions.scaleTo(1.2f, 1.2f),
                        Actions.moveTo(350, -40),
                        Actions.moveTo(350, -8, 0.5f, Interpolation.pow3Out)
                ));

                // sink vacuumCleaner
                vacuumCleanerImg.addAction(Actions.sequence(
                        Actions.moveBy(0, 60, 1, Interpolation.sine),
                        Actions.hide()
                ));

                // drop key
                key.addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.rotateTo(400, 1, Interpolation.pow3In),
                                Actions.moveTo(230, 40, 1, Interpolation.pow3In)
                        ),
                        Actions.touchable(Touchable.enabled),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                VibrateManager.instance().vibrate();
                                AudioManager.instance().playBreak();
                            }
                        })
                ));
            }
        }
    }
}
