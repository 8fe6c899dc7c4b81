/*
 * Plays a three-screen rocket puzzle. The player delivers two items, a reactor and fuel to a
 * rocket on the first screen, which launches it while the stacked screens scroll down to the
 * third. After that first flight the reactor is released again, and dropping it on a region of the
 * third screen calls checkSuccess. onSuccess launches the rocket a second time, brings up the
 * lights and labels, and reveals the next-level control. The Rocket inner class holds the four
 * placement flags and both launch animations, and createLogic wires the scene-side listeners after
 * every sprite exists.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.InventoryListener;
import com.zalvotro.doors.seasons.engine.entities.objects.InventoryPickUp;
import com.zalvotro.doors.seasons.engine.entities.objects.NextLevel;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level100 extends GameScene {

    /**
     * Parent of the three screen groups; scrolling this one group moves all the screens together
     * during the first launch.
     */
    private Group screens;
    private Group screen0;
    private Group screen1;
    private Group screen2;

    private Rocket rocket;
    private Entry entry;
    private NextLevel nextLevel;
    private Sprite entryBgScene2;
    private Sprite lights;
    private Sprite label0;
    private Sprite label1;
    private Sprite bg1;
    private Sprite bg2;
    private Sprite reactorScene0;
    private Sprite reactorScene2;
    private Sprite stand;

    /**
     * Built inside the Rocket constructor. reactorScene0 carries an InventoryPickUp for it, the
     * rocket takes it through reactorRegion, and the screen-2 region takes it at the end.
     */
    private Entity reactor;
    private Entity fuel;
    private Region reactorRegionScene2;

    public Level100() {
        levelNumber = 100;

        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/10/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/10/door2.jpg");

        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/water_flow_2.mp3");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/flame.mp3");
    }

    @Override
    public void create() {
        super.create();

        // three screens stacked vertically; the rocket flight scrolls through them
        screen0 = new Group();
        screen1 = new Group();
        screen2 = new Group();
        screen0.setPosition(0, 0);
        // Each screen sits one scene height above the one before, so screen2 starts at twice the
        // height. Scrolling screens down by two heights brings screen2 to y = 0.
        screen1.setPosition(0, getHeight());
        screen2.setPosition(0, getHeight() * 2);

        screens = new Group();
        screens.addActor(screen0);
        screens.addActor(screen1);
        screens.addActor(screen2);
        addActor(screens);

        nextLevel = new NextLevel(levelNumber);
        nextLevel.setSize(300, 300);
        nextLevel.setPosition(90, 210);

        Background background = new Background("gfx/game/stages/10/bg.jpg");
        entry = new Entry(levelNumber, "gfx/game/stages/10/");
        entry.setPosition(122, 125, 244, 125);

        screen0.addActor(background);
        screen0.addActor(entry);
        fuel = new Entity(levelNumber, "fuel.png", 5, 82, screen0);
        stand = new Sprite(levelNumber, "stand.png", 33, 0, screen0);
        reactorScene0 = new Sprite(levelNumber, "reactor_scene-0.png", 13, 514, screen0);
        bg1 = new Sprite(levelNumber, "bg-1.jpg", 0, 0, screen1);
        bg2 = new Sprite(levelNumber, "bg-2.jpg", 0,0, screen2);
        entryBgScene2 = new Sprite(levelNumber, "entry_bg.png", 6, 133, screen2);
        screen2.addActor(nextLevel);
        label1 = new Sprite(levelNumber, "label-1.png", 77, 218, screen2);
        label0 = new Sprite(levelNumber, "label-0.png", 46, 317, screen2);
        reactorScene2 = new Sprite(levelNumber, "reactor_scene-2.png", 365, 244, screen2);
        lights = new Sprite(levelNumber, "lights.png", 0, 208, screen2);
        reactorRegionScene2 = new Region(318, 198, 150, 150, screen2);

        // The rocket is added to the scene, not to screens, so the scroll does not carry it; only
        // its own moves make the flight.
        rocket = new Rocket(190, 85, this);
        // Must come after the rocket, since createLogic attaches a listener for reactor, which the
        // Rocket constructor creates.
        createLogic();
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        // Second launch, reached once the reactor is dropped on the screen-2 region.
        rocket.start2();

        // Lights fade in over 1 s, then flicker between alpha 0.8 and 1 every 0.35 s with no end.
        lights.addAction(Actions.sequence(Actions.show(),
                Actions.fadeIn(1, Interpolation.sineIn),
                Actions.forever(Actions.sequence(
                      Actions.alpha(0.8f, 0.2f, Interpolation.sine),
                      Actions.alpha(1, 0.15f, Interpolation.sine)
                ))
        ));

        // At 3 s the entry glow and both labels scale and fade in from the origins set in
        // createLogic, then keep pulsing; label1 waits a further 0.5 s so it follows label0.
        addAction(Actions.delay(3, Actions.run(new Runnable() {
            @Override
            public void run() {
                entryBgScene2.addAction(Actions.sequence(
                        Actions.parallel(Actions.show(),
                                Actions.scaleTo(1, 1, 2, Interpolation.sineOut),
                                Actions.fadeIn(2, Interpolation.sineOut)),
                        Actions.forever(Actions.sequence(
                            Actions.alpha(0.7f, 0.9f, Interpolation.sine),
                            Actions.alpha(1, 0.7f, Interpolation.sine)
                        ))
                ));

                label0.addAction(Actions.sequence(
                        Actions.parallel(Actions.show(),
                                Actions.scaleTo(1, 1, 1, Interpolation.swingOut),
                                Actions.fadeIn(1, Interpolation.sineIn)),
                        Actions.forever(Actions.sequence(
                                Actions.alpha(0.7f, 0.5f, Interpolation.sine),
                                Actions.alpha(0.9f, 0.4f, Interpolation.sine)
                        ))
                ));

                label1.addAction(Actions.sequence(
                        Actions.delay(0.5f),
                        Actions.parallel(Actions.show(),
                        Actions.scaleTo(1, 1, 0.8f, Interpolation.swingOut),
                        Actions.fadeIn(0.8f, Interpolation.sineIn)),
                        Actions.forever(Actions.sequence(
                                Actions.alpha(0.6f, 0.3f, Interpolation.sine),
                                Actions.alpha(0.8f, 0.4f, Interpolation.sine)
                        ))
                ));
            }
        })));

        // Runs after every label is in place: label1 finishes at 3 + 0.5 + 0.8 = 4.3 s.
        addAction(Actions.delay(5, Actions.run(new Runnable() {
            @Override
            public void run() {
                nextLevel.setVisible(true);
            }
        })));
    }

    /**
     * Rocket group holding the body, the flame and any delivered items; its drop regions and fuel
     * listener feed the four flags.
     */
    private class Rocket extends Group {
        private Sprite flame;
        private Sprite body;

        private Entity item0;
        private Entity item1;

        private Region item0Region;
        private Region item1Region;
        private Region reactorRegion;

        /**
         * Each flag is set when its item is delivered; checkRocket launches only when all four are
         * true, in any order.
         */
        private boolean isPlacedItem0;
        private boolean isPlacedItem1;
        private boolean isPlacedReactor;
        private boolean isPlacedFuel;

        private Rocket(float x, float y, Group parent) {
            setPosition(x, y);
            parent.addActor(this);

            flame = new Sprite(levelNumber, "rocket_item-2.png", -60, -340, this);
            body = new Sprite(levelNumber, "rocket_body.png", 0, 0, this);

            // self() is not declared in Rocket or Group, so it comes from the enclosing scene; the
            // items start outside the rocket and addActor moves them into it when placed.
            item0 = new Entity(levelNumber, "rocket_item-0.png", 445, -60, self());
            item1 = new Entity(levelNumber, "rocket_item-1.png", -17, -60, self());

            reactor = new Entity(levelNumber, "reactor.png", 13, 514, self());
            reactor.hide();

            // Pivot at mid-width, 30% up the body, so the ±1° rocking in both launches turns about
            // a point low on the rocket.
            setOrigin(body.getWidth() / 2f, body.getHeight() * 0.3f);
            flame.setOrigin(125, 337);
            // Scale 0, alpha 0 and hidden, so a launch's fadeIn and scaleTo grow the flame from
            // nothing about the (125, 337) origin.
            flame.setScale(0);
            flame.setAlpha(0);
            flame.hide();

            // Dropping item0 here fixes it to the rocket at (-35, -40), turns off its touch and
            // hides the region, so the region cannot take a second drop.
            item0Region = new Region(-60, -50, 100, 200, this, new InventoryListener(item0) {
                @Override
                protected void onAction() {
                    AudioManager.instance().playClick();
                    isPlacedItem0 = true;
                    addActor(item0);
                    // Because item0 was just added last, inserting it at the body's index pushes
                    // the body up one place, so item0 is drawn behind the body.
                    item0.setZIndex(body.getZIndex());
                    item0.setPosition(-35, -40);
                    item0.setTouchable(Touchable.disabled);
                    item0Region.setVisible(false);

                    checkRocket();
                }
            });
            item1Region = new Region(80, -50, 100, 200, this, new InventoryListener(item1) {
                @Override
                protected void onAction() {
                    AudioManager.instance().playClick();
                    isPlacedItem1 = true;
                    addActor(item1);
                    item1.setZIndex(body.getZIndex());
                    item1.setPosition(102, -38);
                    item1.setTouchable(Touchable.disabled);
                    item1Region.setVisible(false);

                    checkRocket();
                }
            });
            // The reactor lands at (29, 212) in rocket coordinates and becomes touchable again
            // only at the end of the first flight.
            reactorRegion = new Region(10, 210, 100, 100, this, new InventoryListener(reactor) {
                @Override
                protected void onAction() {
                    AudioManager.instance().playClick();
                    isPlacedReactor = true;
                    addActor(reactor);
                    reactor.setPosition(29, 212);
                    reactor.touchableOff();
                    reactorRegion.setVisible(false);

                    checkRocket();
                }
            });
            // Fuel is taken anywhere on the rocket group and has no region to hide.
            addListener(new InventoryListener(fuel) {
                @Override
                protected void onAction() {
                    AudioManager.instance().playClick();
                    AudioManager.instance().play("sfx/levels/water_flow_2.mp3");
                    isPlacedFuel = true;
                    checkRocket();
                }
            });
        }

        /**
         * Called after each delivery; only the delivery that completes the set launches.
         */
        private void checkRocket() {
            if (isPlacedItem0 && isPlacedItem1 && isPlacedReactor && isPlacedFuel) {
                start1();
            }
        }

        /**
         * Timeline from the call: the shake lasts 20 × 0.2 s = 4 s. The flame grows for 1 s,
         * pulses 14 × 0.8 s = 11.2 s and shrinks for 2 s, ending at 14.2 s. At 1 s the rocking
         * (7.4 s) and the flight (12 s) begin, and the screens scroll from 2 s to 12 s.
         */
        public void start1() {
            VibrateManager.instance().vibrate(150);
            AudioManager.instance().play("sfx/levels/flame.mp3");
            // Dips 2 then returns each cycle, so the shake leaves the position unchanged.
            self().addAction(Actions.repeat(20,
                    Actions.sequence(
                            Actions.moveBy(0, -2, 0.1f, Interpolation.sine),
                            Actions.moveBy(0, 2, 0.1f, Interpolation.sine)
                    )
            ));
            flame.addAction(Actions.sequence(
                    Actions.show(),
                    Actions.parallel(
                            Actions.fadeIn(1, Interpolation.sineIn),
                            Actions.scaleTo(1, 1, 1, Interpolation.swingOut)
                    ),
                    Actions.repeat(14, Actions.sequence(
                            Actions.scaleTo(0.9f, 1, 0.4f, Interpolation.sine),
                            Actions.scaleTo(1, 0.9f, 0.4f, Interpolation.sine)
                    )),
                    Actions.parallel(
                            Actions.scaleTo(0, 0, 2, Interpolation.sineIn),
                            Actions.fadeOut(2, Interpolation.sineIn)
                    ),
                    Actions.hide()
            ));
            addAction(Actions.delay(1, Actions.run(new Runnable() {
                @Override
                public void run() {
                    Rocket.this.addAction(Actions.sequence(
                            Actions.repeat(6, Actions.sequence(
                                    Actions.rotateTo(1, 0.6f, Interpolation.sine),
                                    Actions.rotateTo(-1, 0.6f, Interpolation.sine)
                            )),
                            Actions.rotateTo(0, 0.2f, Interpolation.sine)
                    ));
                    // Moves up 400 and left 10, then down 310, so the rocket comes to rest 90
                    // above its start, over the scrolled-in screen.
                    Rocket.this.addAction(Actions.sequence(
                            Actions.moveBy(-10, 400, 6, Interpolation.pow3),
                            Actions.moveBy(0, -310, 6, Interpolation.pow3),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // Rocking ends 7.4 s into the delayed block, before this runs
                                    // at 12 s, so rotation is 0 and adding the coordinates turns
                                    // rocket-local into parent coordinates: rocket (180, 175) plus
                                    // reactor (29, 212) gives (209, 387).
                                    reactor.touchableOn();
                                    self().addActor(reactor,
                                            rocket.getX() + reactor.getX(),
                                            rocket.getY() + reactor.getY()
                                    );
                                }
                            })
                    ));
                    // Starts 1 s after the rocket moves and lasts 10 s. If self() reports the
                    // height used in create, screen2 ends at y = 0.
                    screens.addAction(Actions.sequence(
                            Actions.delay(1),
                            Actions.moveBy(0, -self().getHeight() * 2, 10, Interpolation.sine)
                    ));
                }
            })));
        }

        /**
         * Same as start1, but the shake rises first and the flame pulses 10 times (8 s). The
         * rocket climbs 1.5 heights in 5 s without coming back, and the group hides itself at 10
         * s.
         */
        public void start2() {
            VibrateManager.instance().vibrate(150);
            AudioManager.instance().play("sfx/levels/flame.mp3");
            self().addAction(Actions.repeat(20,
                    Actions.sequence(
                            Actions.moveBy(0, 2, 0.1f, Interpolation.sine),
                            Actions.moveBy(0, -2, 0.1f, Interpolation.sine)
                    )
            ));
            flame.addAction(Actions.sequence(
                    Actions.show(),
                    Actions.parallel(
                            Actions.fadeIn(1, Interpolation.sineIn),
                            Actions.scaleTo(1, 1, 1, Interpolation.swingOut)
                    ),
                    Actions.repeat(10, Actions.sequence(
                            Actions.scaleTo(0.9f, 1, 0.4f, Interpolation.sine),
                            Actions.scaleTo(1, 0.9f, 0.4f, Interpolation.sine)
                    )),
                    Actions.parallel(
                            Actions.scaleTo(0, 0, 2, Interpolation.sineIn),
                            Actions.fadeOut(2, Interpolation.sineIn)
                    ),
                    Actions.hide()
            ));
            addAction(Actions.delay(1, Actions.run(new Runnable() {
                @Override
                public void run() {
                    Rocket.this.addAction(Actions.sequence(
                            Actions.repeat(6, Actions.sequence(
                                    Actions.rotateTo(1, 0.6f, Interpolation.sine),
                                    Actions.rotateTo(-1, 0.6f, Interpolation.sine)
                            )),
                            Actions.rotateTo(0, 0.2f, Interpolation.sine)
                    ));
                    Rocket.this.addAction(Actions.sequence(
                            Actions.moveBy(0, self().getHeight() * 1.5f, 5, Interpolation.pow3)
                    ));
                }
            })));
            // This is Rocket's own addAction, so the body, the flame and the placed items stop
            // drawing; the released reactor is no longer a child.
            addAction(Actions.delay(10, Actions.hide()));
        }
    }

    /**
     * Sets the starting state of the screen-2 decorations and wires the two scene-side reactor
     * listeners.
     */
    private void createLogic() {
        lights.touchableOff();
        label0.touchableOff();
        label1.touchableOff();
        entryBgScene2.touchableOff();

        lights.hide(true);
        label0.hide(true);
        label1.hide(true);
        entryBgScene2.hide(true);

        // These origins are the pivots for the scaleTo actions in onSuccess: bottom-centre for
        // label0, top-centre for label1 and the centre for the glow.
        label0.setOriginRelative(0.5f, 0);
        label1.setOriginRelative(0.5f, 1);
        entryBgScene2.setOriginToCenter();

        // Stays hidden until the reactor is delivered on screen 2.
        reactorScene2.hide();

        reactorScene0.addListener(new InventoryPickUp(reactor));
        reactorRegionScene2.addListener(new InventoryListener(reactor) {
            @Override
            protected void onAction() {
                // Removing the region also drops this listener, so a second delivery cannot fire.
                reactorRegionScene2.remove();
                AudioManager.instance().playExcellent();

                reactorScene2.show();
                checkSuccess();
            }
        });
    }
}
