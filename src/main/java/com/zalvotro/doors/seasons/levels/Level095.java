/*
 * Runs a level where the player tilts the device to slide a box into reach, takes the dynamite and
 * pepper from it, plants the dynamite at the doors and feeds peppered grilled meat to a dog whose
 * fire blast opens the exit. Tilt readings move boxGroup left until its contents become touchable.
 * Clicks on the box door, grill, doors region and dog then move progress forward through
 * isDynamitePlaced and isPepperPlaced. The grill hands out plain meat until pepper has been used
 * on it, and only peppered meat given after the dynamite is planted reaches checkSuccess. Once
 * won, isBoxBlasted stops the tilt handler and onSuccess turns off input on the dog, box group,
 * grill and doors region before the blast plays.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.AccelerometerListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.InventoryListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level095 extends GameScene{
    private Entry entry;
    private Sprite grill;
    private Dog dog;
    private Group boxGroup;
    private Sprite box;
    private Entity pepper;
    private Sprite boxDoor;
    private Entity dynamite;
    private Region doorsRegion;
    private Sprite doorsOpened;
    private Entity meat;
    private Entity meatPepper;

    /**
     * Decides what peppered meat does at the dog: false gives a brief, harmless fire breath, true
     * goes on to checkSuccess.
     */
    private boolean isDynamitePlaced;
    /**
     * Read by the grill: false hands out meat, true hands out meatPepper.
     */
    private boolean isPepperPlaced;
    /**
     * Set when the level is won. From then on tilting no longer moves boxGroup.
     */
    private boolean isBoxBlasted;

    public Level095(){
        levelNumber = 95;
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/10/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/10/door2.jpg");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/flame.mp3");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/boom_kick.mp3");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/dog_barks.mp3");
    }

    public void create(){
        super.create();
        Background background = new Background("gfx/game/stages/10/bg.jpg");
        addActor(background);
        entry = new Entry(levelNumber, "gfx/game/stages/10/");
        entry.setPosition(122, 125, 244, 125);
        addActor(entry);

        boxGroup = new Group();
        // Starts at x = 400, the same value as the tilt handler's initial maxX, so tilting can
        // only carry it left toward 150.
        boxGroup.setPosition(400, 50);
        doorsOpened = new Sprite(levelNumber, "doors_opened.png", 29, 51, this);
        // The dog is added after the opened doors but before boxGroup and the grill, so it draws
        // above the doors and beneath the box and grill.
        dog = new Dog(10, 43, this);
        box = new Sprite(levelNumber, "box.png", 0, 0, boxGroup);
        pepper = new Entity(levelNumber, "pepper.png", 10, 8, boxGroup);
        boxDoor = new Sprite(levelNumber, "box_door.png", 12, 13, boxGroup);
        dynamite = new Entity(levelNumber, "dynamite.png", 33, 9, boxGroup);
        addActor(boxGroup);
        grill = new Sprite(levelNumber, "grill.png", 280, 0, this);
        meat = new Entity(levelNumber, "meat.png", 330, 40, this);
        meatPepper = new Entity(levelNumber, "meat_pepper.png", 300, 40, this);

        doorsRegion = new Region(190, 220, 100, 150, this);
        setRotation(0);
        createLogic();
    }

    protected boolean checkRequirement(){
        return true;
    }

    /**
     * Input on the dog, box group, grill and doors region is turned off first, then the same
     * fire-breath fade used for a failed feeding plays; one second later the blast runs.
     */
    protected void onSuccess(){
        isBoxBlasted = true;
        dog.setTouchable(Touchable.disabled);
        boxGroup.setTouchable(Touchable.disabled);
        grill.touchableOff();
        doorsRegion.setTouchable(Touchable.disabled);

        AudioManager.instance().play("sfx/levels/flame.mp3");
        // clearActions drops the click cooldown or barking animation still on the dog, so the
        // delayed blast below is the only action left on it.
        dog.clearActions();
        dog.sprites[0].hide(0.3f);
        dog.sprites[1].hide(0.3f);
        dog.sprites[2].show(0.3f);

        // The blast rides on the dog's own actions, so it fires one second after the fire frame
        // starts fading in.
        dog.addAction(Actions.delay(1, Actions.run(new Runnable() {
            public void run() {
                AudioManager.instance().play("sfx/levels/boom_kick.mp3");
                VibrateManager.instance().vibrate();
                // Box and grill are pushed right by the blast, 200 and 100 units over 0.5 s, while
                // the dynamite grows to five times its size as it fades and is then hidden.
                boxGroup.addAction(Actions.moveBy(200, 0, 0.5f, Interpolation.pow3Out));
                grill.addAction(Actions.moveBy(100, 0, 0.5f, Interpolation.pow3Out));

                dynamite.setOriginToCenter();
                dynamite.addAction(
                        Actions.sequence(
                                Actions.parallel(
                                        Actions.scaleTo(5, 5, 1, Interpolation.pow3Out),
                                        Actions.fadeOut(1, Interpolation.pow3Out)
                                ),
                                Actions.hide()
                        )
                );


                // Centering the origin makes the shake rotate about the middle; five swings
                // between +2 and -2 degrees at 0.1 s each, then 0.1 s back to 0, last about 1.1 s
                // in total.
                self().setOrigin(self().getWidth()/2, self().getHeight()/2);
                self().addAction(Actions.sequence(
                        Actions.repeat(5,
                                Actions.sequence(
                                        Actions.rotateTo(2, 0.1f, Interpolation.sine),
                                        Actions.rotateTo(-2, 0.1f, Interpolation.sine)
                                )
                        ),
                        Actions.rotateTo(0, 0.1f, Interpolation.sine)
                ));

                // Alpha is set to 0 before show(1), giving the opened doors a zero starting
                // opacity for the one-second show.
                doorsOpened.setAlpha(0);
                doorsOpened.show(1);

                dog.sprites[2].hide(0.5f);
                dog.sprites[3].show(0.5f);

                // The entry dims out over one second and back in over the next, while open() is
                // called at once rather than after the fade.
                entry.addAction(
                        Actions.sequence(
                                Actions.fadeOut(1, Interpolation.pow3Out),
                                Actions.fadeIn(1, Interpolation.pow3In)
                        )
                );
                entry.open();
            }
        })));
    }

    private void createLogic(){
        // Resets both progress flags and hides each item that must be earned: meat and meatPepper
        // come from the grill, pepper from behind the box door, and the opened doors only appear
        // on success.
        isPepperPlaced = false;
        isDynamitePlaced = false;
        meat.hide();
        pepper.hide();
        meatPepper.hide();
        doorsOpened.hide();
        doorsOpened.touchableOff();
        // The box door ignores clicks until the dynamite has been taken, and the whole box group
        // until tilting brings it within reach.
        boxDoor.touchableOff();
        boxGroup.setTouchable(Touchable.disabled);

        // Only readings below -3 move the box, and each shifts it left by the excess: x = -5 with
        // the box at 400 gives iX = -2 and a new position of 398.
        new AccelerometerListener(true, false, false, this){
            private float minX = 150, maxX = 400, requiredX = 170;
            protected void x(float x){
                if(x < -3 && !isBoxBlasted){
                    float iX = x + 3;
                    float value = boxGroup.getX() + iX;
                    // maxX is overwritten with each clamped position, so the upper bound follows
                    // the box and it can never slide back right; the lower bound stops it at 150.
                    maxX = MathUtils.clamp(value, minX, maxX);
                    boxGroup.setX(maxX);
                    // Reaching 150 clears isX, ends x handling and unlocks touches on the box
                    // contents. A position below 170 but above that unlocks them too.
                    if(boxGroup.getX() == minX){
                        isX = false;
                        boxGroup.setTouchable(Touchable.enabled);
                    }
                    else if(boxGroup.getX() < requiredX && !boxGroup.isTouchable()){
                        boxGroup.setTouchable(Touchable.enabled);
                    }
                }
            }
        };

        // Lifts the dynamite out of boxGroup into the scene; adding the group's offset turns its
        // group-local position into scene coordinates so it stays where it was on screen, and only
        // then does the box door become clickable.
        dynamite.insertListener(0, new ClickListener(){
            public void clicked(InputEvent e, float x, float y){
                self().addActor(dynamite);
                dynamite.moveBy(boxGroup.getX(), boxGroup.getY());
                boxDoor.touchableOn();
            }
        });

        // Same reparenting and offset as for the dynamite, without unlocking anything.
        pepper.insertListener(0, new ClickListener(){
            public void clicked(InputEvent e, float x, float y){
                self().addActor(pepper);
                pepper.moveBy(boxGroup.getX(), boxGroup.getY());
            }
        });

        // Fires when the dynamite is used on the doors region: records the placement, removes the
        // region so it cannot trigger again, and drops the dynamite at (220, 210).
        doorsRegion.addListener(new InventoryListener(dynamite){
            protected void onAction(){
                AudioManager.instance().playClick();
                isDynamitePlaced = true;
                doorsRegion.remove();
                Level095.this.self().addActor(dynamite, 220, 210, false);
                // Taking the dog's z-index moves the dynamite back in draw order to the dog's slot
                // instead of leaving it above everything added earlier.
                dynamite.setZIndex(dog.getZIndex());
            }
        });

        // Opening the box door reveals the pepper and slides the door 80 units right over 0.5 s;
        // turning off its touch keeps a second click from sliding it again.
        boxDoor.addListener(new ClickListener(){
            public void clicked(InputEvent e, float x, float y){
                AudioManager.instance().playClick();
                pepper.show();
                boxDoor.touchableOff();
                boxDoor.addAction(Actions.moveBy(80, 0, 0.5f, Interpolation.sine));
            }
        });

        // Using the pepper on the grill consumes it and switches the grill to peppered meat.
        // Otherwise the grill gives a fresh piece only when neither kind is held, so meat fed to
        // the dog can be replaced any number of times.
        grill.addListener(new ClickListener(){
            public void clicked(InputEvent e, float x, float y){
                if(inventory.isActiveEntityEquals(pepper)){
                    AudioManager.instance().playClick();
                    inventory.removeActiveEntity();
                    isPepperPlaced = true;
                }
                else if(!inventory.contains(meat) && !inventory.contains(meatPepper)){
                    if(!isPepperPlaced){
                        // Each piece is put back at the spot it had in create before being pushed,
                        // so a piece handed out again starts from the grill.
                        meat.setPosition(330, 40);
                        inventory.push(meat);
                    }
                    else{
                        meatPepper.setPosition(300, 40);
                        inventory.push(meatPepper);
                    }
                }
            }
        });
    }

    /**
     * Stacks four frames at one spot with a single one meant to be visible: 0 idle, 1 while
     * barking, 2 during the fire breath and 3 after the blast.
     */
    private class Dog extends Group{
        public Sprite[] sprites;
        /**
         * Index of the frame setState treats as visible; the fade calls in the peppered-meat
         * branch and onSuccess change frames without updating it.
         */
        private int state;

        private Dog(float x, float y, Group parent){
            super();
            setPosition(x, y);
            parent.addActor(this);

            sprites = new Sprite[4];
            sprites[0] = new Sprite(levelNumber, "dog-0.png", 0, 0, this);
            sprites[1] = new Sprite(levelNumber, "dog-1.png", 0, 0, this);
            sprites[2] = new Sprite(levelNumber, "dog-2.png", 0, 0, this);
            sprites[3] = new Sprite(levelNumber, "dog-3.png", 0, 0, this);
            sprites[1].hide();
            sprites[2].hide();
            sprites[3].hide();
            state = 0;

            addListener(new ClickListener(){
                public void clicked(InputEvent e, float x, float y){
                    // Any running action acts as a lock: the 0.5 s delay added next gives a
                    // cooldown, and the barking or fire animations block clicks until they end.
                    if(getActions().size > 0){
                        return;
                    }
                    addAction(Actions.delay(0.5f));
                    if(inventory.isActiveEntityEquals(meat)){
                        inventory.removeActiveEntity();
                        AudioManager.instance().playClick();
                        AudioManager.instance().play("sfx/levels/dog_barks.mp3");
                        // addBarkingAnimation clears the 0.5 s delay just queued, so the lock
                        // lasts only as long as the barking: two cycles of 0.15 s plus 0.075 s,
                        // about 0.45 s.
                        addBarkingAnimation();
                    }
                    else if(inventory.isActiveEntityEquals(meatPepper)){
                        inventory.removeActiveEntity();
                        AudioManager.instance().playClick();

                        // Touch comes back on only in the branch below where the dynamite is not
                        // yet planted, one second after the fire starts.
                        dog.setTouchable(Touchable.disabled);

                        // Without the dynamite planted the fire breath changes nothing: after one
                        // second the idle frame returns and the dog accepts clicks again.
                        if(!isDynamitePlaced){
                            AudioManager.instance().play("sfx/levels/flame.mp3");
                            dog.clearActions();
                            dog.sprites[0].hide(0.3f);
                            dog.sprites[1].hide(0.3f);
                            dog.sprites[2].show(0.3f);

                            addAction(Actions.delay(1, Actions.run(new Runnable() {
                                public void run() {
                                     dog.sprites[2].hide(0.3f);
                                     dog.sprites[0].show(0.3f);
                                     dog.setTouchable(Touchable.enabled);
                                }
                            })));
                        }
                        else{
                            checkSuccess();
                        }
                    }
                }
            });
        }

        /**
         * Hides the current frame and shows the requested one; asking for the frame already
         * showing does nothing. state must lie from 0 to 3.
         */
        public void setState(int state){
            if(state != this.state){
                sprites[this.state].hide();
                sprites[state].show();
                this.state = state;
            }
        }

        /**
         * Flicks to frame 1 and back twice; clearing actions first keeps repeated barks from
         * stacking.
         */
        private void addBarkingAnimation(){
            clearActions();
            addAction(Actions.repeat(2, Actions.sequence(
                    Actions.delay(0.15f),
                    Actions.run(new Runnable() {
                        public void run() {
                            setState(1);
                        }
                    }),
                    Actions.delay(0.075f),
                    Actions.run(new Runnable() {
                        public void run() {
                            setState(0);
                        }
                    })
            )));
        }
    }
}
