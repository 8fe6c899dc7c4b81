/*
 * Builds a puzzle level in which each step is done by tapping an actor while a certain item is
 * selected, and the steps end with a key opening a lock. The steps run in order: fill the empty
 * bottle at the hive, feed the honey to the bear, load the slingshot from the stone, knock the
 * hive down, then use the thrown key on the lock. resetCompleted creates and positions every
 * actor, adds them in draw order and attaches click listeners. Each listener checks the input
 * handler's selection, deselects it, and unlocks the next step by showing, selecting or enabling
 * touch on later actors. The lock step calls tryComplete, and onComplete opens the shelf entrance.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import math.Easing;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entity;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import audio.SoundManager;
import audio.VibrationManager;

public class Level041 extends LevelBase {

    private Entrance shelf;

    private FadeImage bear,hive,stone,lock,honeyJar;
    private Entity emptyBottle,honeyBottle,slingshot,slingshotStone,key;

    private DebugRegion bearArea;
    /**
     * Holds the bear and, until the hive falls, the key, so both sway and slide together; the key
     * is moved out to the level once it is thrown.
     */
    private Group bearGroup;

    public Level041() {
        super();

        levelId = 41;

        // The same sound file is played later when the bear is tapped or fed.
        hintManager.load(AssetType.SOUND,"sfx/levels/jingle_bells.mp3");
    }

    @Override
    protected void onComplete() {
        shelf.open();
    }

    @Override
    protected boolean checkSolved() {

        // Reports solved without checking scene state; progress is enforced by the listener chain
        // that ends in the lock's tryComplete call.
        return true;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        BackgroundImage background = new BackgroundImage(levelId);

        shelf = new Entrance(levelId);
        shelf.layout(141,119,242,119);

        emptyBottle = new Entity(levelId,"bottle_empty.png");
        emptyBottle.setPosition(110,462);

        honeyBottle = new Entity(levelId,"bottle_honey.png");
        honeyBottle.setPosition(284,435);

        slingshot = new Entity(levelId,"slingshot.png");
        slingshot.setPosition(20,314);

        slingshotStone = new Entity(levelId,"slingshot_stone.png");
        slingshotStone.setPosition(8,-15);

        key = new Entity(levelId,"key.png");
        key.setPosition(164,187);

        bear = new FadeImage(levelId,"bear.png");
        bear.setPosition(0,0);

        hive = new FadeImage(levelId,"hive.png");
        hive.setPosition(277,474);

        stone = new FadeImage(levelId,"stone.png");
        stone.setPosition(26,37);

        lock = new FadeImage(levelId,"lock.png");
        lock.setPosition(217,182);

        honeyJar = new FadeImage(levelId,"bottle_honey.png");
        honeyJar.setPosition(310,-22);


        bearGroup = new Group();
        bearGroup.setPosition(0, 0);
        bearGroup.addActor(bear);
        // The key starts as a child of bearGroup, so its position 164,187 is relative to the group
        // and it follows the bear until the hive listener moves it out.
        bearGroup.addActor(key);

        // Added to the level last, this region is hit-tested before the actors under it.
        bearArea = new DebugRegion(300,0,150,150);

        addActor(background);
        addActor(shelf);
        addActor(stone);
        addActor(lock);
        addActor(slingshot);
        addActor(slingshotStone);
        addActor(bearGroup);
        addActor(hive);
        addActor(emptyBottle);
        addActor(honeyBottle);
        addActor(honeyJar);
        addActor(bearArea);

        // hide not available entity
        honeyBottle.hide();
        // The jar also ignores touch, so tapping it after it fades in does nothing.
        honeyJar.hide();
        honeyJar.setTouchable(Touchable.disabled);
        slingshotStone.hide();

        // set touchable state
        stone.setTouchable(Touchable.disabled);
        slingshot.setTouchable(Touchable.disabled);
        // The group itself takes no hits, but its children (the bear, and the key once enabled)
        // do.
        bearGroup.setTouchable(Touchable.childrenOnly);
        // The pivot sits at half the bear's width and a fifth of its height, so rotations swing
        // about a point near its lower middle.
        bearGroup.setOrigin(bear.getWidth()/2,bear.getHeight()*0.2f);
        hive.centerOrigin();
        lock.setTouchable(Touchable.disabled);
        // The key stays untouchable until it lands after being thrown.
        key.setTouchable(Touchable.disabled);
        key.centerOrigin();


        bearArea.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if (getInputHandler().isSelected(honeyBottle)) {
                    getInputHandler().deselect();

                    SoundManager.getInstance().playClickSound();
                    SoundManager.getInstance().playSoundFile("sfx/levels/jingle_bells.mp3");

                    // Removing the region means the bear can be fed only once.
                    bearArea.remove();

                    honeyJar.fadeIn(0.2f);
                    slingshot.setTouchable(Touchable.enabled);
                    stone.setTouchable(Touchable.enabled);

                    // Three sways of plus and minus 3 degrees (0.4 s each), then back to 0 in 0.2
                    // s, take 1.4 s in all. They run alongside a 1 s slide to x 242, so the bear
                    // shuffles aside while swaying.
                    bearGroup.addAction(Actions.sequence(
                            Actions.parallel(
                                    Actions.sequence(
                                            Actions.repeat(3,Actions.sequence(
                                                    Actions.rotateTo(3,0.2f,Easing.sway),
                                                    Actions.rotateTo(-3,0.2f,Easing.sway)
                                            )),
                                            Actions.rotateTo(0,0.2f,Easing.sway)
                                    ),
                                    Actions.moveTo(242,0,1,Easing.slide))));
                }
            }
        });

        bear.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // The wiggle starts only when the group has no running action, so taps don't stack
                // on the feeding slide. After the hive falls, the forever sway keeps the count
                // above zero, so taps no longer react.
                if(bearGroup.getActions().size == 0) {
                    SoundManager.getInstance().playSoundFile("sfx/levels/jingle_bells.mp3");
                    bearGroup.addAction(Actions.sequence(
                            Actions.repeat(3, Actions.sequence(
                                    Actions.rotateTo(3, 0.2f, Easing.sway),
                                    Actions.rotateTo(-3, 0.2f, Easing.sway)
                            )),
                            Actions.rotateTo(0, 0.2f, Easing.sway)));
                }
            }
        });

        stone.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Tapping the stone with the slingshot selected swaps in the loaded slingshot and
                // selects it, ready to be used on the hive.
                if (getInputHandler().isSelected(slingshot)) {

                    getInputHandler().deselect();

                    SoundManager.getInstance().playClickSound();

                    stone.hide();
                    slingshotStone.show();

                    getInputHandler().select(slingshotStone);
                }
            }
        });

        hive.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // With the empty bottle selected, the hive shows the honey bottle and makes it the
                // selection.
                if (getInputHandler().isSelected(emptyBottle)) {

                    getInputHandler().deselect();

                    SoundManager.getInstance().playClickSound();

                    honeyBottle.show();

                    getInputHandler().select(honeyBottle);

                } else if (getInputHandler().isSelected(slingshotStone)) {

                    getInputHandler().deselect();

                    SoundManager.getInstance().playClickSound();

                    // hive.getX() is read when the tap builds this sequence, so the drop and the
                    // later throw are relative to the hive's position at that moment. The hive
                    // drops to y 266 in 0.5 s, with the break sound and vibration 0.1 s in. It
                    // then spins to -360 and is thrown to x+200, -100 over 1 s before being
                    // hidden.
                    hive.addAction(Actions.sequence(
                            Actions.parallel(
                                    Actions.moveTo(hive.getX(), 266, 0.5f, Easing.drop),
                                    Actions.delay(0.1f, Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            SoundManager.getInstance().playBreakSound();
                                            VibrationManager.getInstance().vibrateDefault();
                                        }
                                    })))
                            ,
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    SoundManager.getInstance().playExcellentSound();

                                    // The key's coordinates are relative to bearGroup. Adding the
                                    // group's offset (x 242 once the feeding slide has finished)
                                    // turns them into level coordinates before addActor moves the
                                    // key out of the group, so it stays where it was drawn.
                                    key.moveBy(bearGroup.getX(),bearGroup.getY());
                                    addActor(key);

                                    // The key spins to -300 degrees and flies to 385,-20 in 0.5 s.
                                    // Only after it lands do the key and lock become touchable, so
                                    // the lock step cannot start mid-flight.
                                    key.addAction(Actions.sequence(
                                            Actions.parallel(
                                                    Actions.rotateTo(-300,0.5f,Easing.toss),
                                                    Actions.moveTo(385,-20,0.5f,Easing.toss)
                                            ),
                                            Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    key.setTouchable(Touchable.enabled);
                                                    lock.setTouchable(Touchable.enabled);
                                                }
                                            })
                                    ));

                                    // An endless sway runs alongside a 5 s move to -600,-600 while
                                    // the group scales to 2, after which it is hidden.
                                    bearGroup.addAction(Actions.forever(Actions.sequence(
                                            Actions.rotateTo(3,0.2f,Easing.sway),
                                            Actions.rotateTo(-3,0.2f,Easing.sway)
                                    )));

                                    bearGroup.addAction(Actions.sequence(
                                            Actions.parallel(
                                                    Actions.moveTo(-600, -600,5,Easing.away),
                                                    Actions.scaleTo(2f,2f,5,Easing.away)),
                                            Actions.hide()
                                    ));
                                }
                            })
                            ,
                            Actions.parallel(
                                    Actions.rotateTo(-360, 1, Easing.toss),
                                    Actions.moveTo(hive.getX() + 200, -100, 1, Easing.away)),
                            Actions.hide()));
                }
            }
        });

        lock.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Using the key on the lock spins it 120 degrees and drops it to y 45 in 0.3 s.
                // The completion call runs only after that animation.
                if (getInputHandler().isSelected(key)) {

                    getInputHandler().deselect();

                    SoundManager.getInstance().playClickSound();

                    lock.addAction(Actions.sequence(
                            Actions.parallel(
                                    Actions.rotateTo(120,0.3f,Easing.toss),
                                    Actions.moveTo(lock.getX(),45,0.3f,Easing.toss)
                            ),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    SoundManager.getInstance().playBreakSound();

                                    VibrationManager.getInstance().vibrateDefault();

                                    tryComplete();
                                }
                            })
                    ));

                }
            }
        });

    }
}
