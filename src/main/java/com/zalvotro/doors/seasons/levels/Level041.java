/*
 * Runs a multi-step item puzzle that ends with the door opening. The empty bottle used on the hive
 * yields a honey bottle. Placing the honey in the bottom-right corner walks the bear aside and
 * enables the stone and slingshot. Loading the slingshot with the stone and firing it at the hive
 * drops the hive, sends the bear away and frees the key it carried. The key used on the lock calls
 * checkSuccess, and onSuccess then opens the entry. Each step is gated by touchability and by the
 * inventory's active entity.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level041 extends GameScene {

    private Entry entry;
    private Entity bottleEmpty;
    private Entity bottleHoney;
    private Entity slingshot;
    private Entity slingshotStone;
    /**
     * Starts as a child of bearGroup so it moves with the bear, and is later moved into the scene
     * itself once the hive falls.
     */
    private Entity key;
    private Sprite bear;
    private Sprite hive;
    private Sprite stone;
    private Sprite lock;
    /**
     * Scene sprite of the honey bottle set down in the corner, separate from the bottleHoney
     * inventory entity.
     */
    private Sprite bottleHoneyImg;
    private Group bearGroup;
    private Region bottleRegion;

    public Level041() {
        levelNumber = 41;
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/jingle_bells.mp3");
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background(levelNumber);
        entry = new Entry(levelNumber);
        entry.setPosition(141, 119, 242, 119);

        bottleEmpty = new Entity(levelNumber, "bottle_empty.png");
        bottleEmpty.setPosition(110, 462);
        bottleHoney = new Entity(levelNumber, "bottle_honey.png");
        bottleHoney.setPosition(284, 435);
        slingshot = new Entity(levelNumber, "slingshot.png");
        slingshot.setPosition(20, 314);
        slingshotStone = new Entity(levelNumber, "slingshot_stone.png");
        slingshotStone.setPosition(8, -15);
        key = new Entity(levelNumber, "key.png");
        key.setPosition(164, 187);

        bear = new Sprite(levelNumber, "bear.png");
        bear.setPosition(0, 0);
        hive = new Sprite(levelNumber, "hive.png");
        hive.setPosition(277, 474);
        stone = new Sprite(levelNumber, "stone.png");
        stone.setPosition(26, 37);
        lock = new Sprite(levelNumber, "lock.png");
        lock.setPosition(217, 182);
        bottleHoneyImg = new Sprite(levelNumber, "bottle_honey.png");
        bottleHoneyImg.setPosition(310, -22);

        // Bear and key share a group so the bear's wiggle and walk carry the key along.
        bearGroup = new Group();
        bearGroup.setPosition(0, 0);
        bearGroup.addActor(bear);
        bearGroup.addActor(key);

        // A 150x150 tap area in the bottom-right corner, around where bottleHoneyImg appears at
        // (310, -22).
        bottleRegion = new Region(300, 0, 150, 150);

        // Actors are added in paint order: later ones draw over earlier ones and are hit first, so
        // the hive covers the bear and bottleRegion, added last, catches taps in its corner.
        addActor(background);
        addActor(entry);
        addActor(stone);
        addActor(lock);
        addActor(slingshot);
        addActor(slingshotStone);
        addActor(bearGroup);
        addActor(hive);
        addActor(bottleEmpty);
        addActor(bottleHoney);
        addActor(bottleHoneyImg);
        addActor(bottleRegion);


        // Items that appear later start hidden, and the stone, slingshot, lock and key start
        // untouchable, to be enabled as the puzzle advances.
        bottleHoney.hide();
        bottleHoneyImg.hide();
        bottleHoneyImg.setTouchable(Touchable.disabled);
        slingshotStone.hide();
        stone.setTouchable(Touchable.disabled);
        slingshot.setTouchable(Touchable.disabled);
        // childrenOnly means the group's own bounds take no taps, only its children; with the key
        // disabled, only the bear responds.
        bearGroup.setTouchable(Touchable.childrenOnly);
        // Pivot at the bear's horizontal centre and 20% of its height, so rotations rock it near
        // its feet rather than its middle.
        bearGroup.setOrigin(bear.getWidth() / 2, bear.getHeight() * 0.2f);
        hive.setOriginToCenter();
        lock.setTouchable(Touchable.disabled);
        key.setTouchable(Touchable.disabled);
        // Centred origin so the key's -300 degree tumble spins about its middle.
        key.setOriginToCenter();



        bottleRegion.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().isActiveEntityEquals(bottleHoney)) {
                    getInventory().removeActiveEntity();
                    AudioManager.instance().playClick();
                    AudioManager.instance().play("sfx/levels/jingle_bells.mp3");

                    // Removing the region means the honey can be placed only once.
                    bottleRegion.remove();
                    bottleHoneyImg.show(0.2f);
                    // The stone and slingshot become usable only after the bear has been lured
                    // away.
                    slingshot.setTouchable(Touchable.enabled);
                    stone.setTouchable(Touchable.enabled);
                    // Three ±3 degree swings take 1.2 s, plus 0.2 s back to upright; in parallel
                    // the group walks to x=242 over 1 s, so the whole action runs 1.4 s.
                    bearGroup.addAction(
                            Actions.sequence(
                                    Actions.parallel(
                                            Actions.sequence(
                                                    Actions.repeat(3, Actions.sequence(
                                                            Actions.rotateTo(3, 0.2f, Interpolation.sine),
                                                            Actions.rotateTo(-3, 0.2f, Interpolation.sine)
                                                    )),
                                                    Actions.rotateTo(0, 0.2f, Interpolation.sine)
                                            ),
                                            Actions.moveTo(242, 0, 1, Interpolation.pow3)
                                    )
                            )
                    );
                }
            }
        });

        bear.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Wiggles only while the group has no running actions, so taps don't stack; taps
                // are also ignored during the walk and, once the hive has fallen, for good, since
                // the endless wiggle never finishes.
                if (bearGroup.getActions().size == 0) {
                    AudioManager.instance().play("sfx/levels/jingle_bells.mp3");
                    bearGroup.addAction(Actions.sequence(
                            Actions.repeat(3, Actions.sequence(
                                    Actions.rotateTo(3, 0.2f, Interpolation.sine),
                                    Actions.rotateTo(-3, 0.2f, Interpolation.sine)
                            )),
                            Actions.rotateTo(0, 0.2f, Interpolation.sine)
                    ));
                }
            }
        });

        stone.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Using the slingshot on the stone turns both into the loaded slingshot item.
                if (getInventory().isActiveEntityEquals(slingshot)) {
                    getInventory().removeActiveEntity();
                    AudioManager.instance().playClick();
                    stone.hide();
                    slingshotStone.show();
                    getInventory().push(slingshotStone);
                }
            }
        });

        hive.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The hive accepts two items: the empty bottle fills with honey, and the loaded
                // slingshot knocks the hive down.
                if (getInventory().isActiveEntityEquals(bottleEmpty)) {
                    getInventory().removeActiveEntity();
                    AudioManager.instance().playClick();
                    bottleHoney.show();
                    getInventory().push(bottleHoney);
                } else if (getInventory().isActiveEntityEquals(slingshotStone)) {
                    getInventory().removeActiveEntity();
                    AudioManager.instance().playClick();
                    // hive.getX() is read when the actions are built (277), so the hive drops
                    // straight to y=266 and later flies to (477, -100). Order: a 0.5 s bouncing
                    // drop with the break sound 0.1 s in, then the key and bear release, then a
                    // spin off-screen, then hide.
                    hive.addAction(
                            Actions.sequence(
                                    Actions.parallel(
                                            Actions.moveTo(hive.getX(), 266, 0.5f, Interpolation.bounceOut),
                                            Actions.delay(0.1f, Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    AudioManager.instance().playBreak();
                                                    VibrateManager.instance().vibrate();
                                                }
                                            }))
                                    ),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            AudioManager.instance().playExcellent();
                                            // The key's position is in bearGroup coordinates;
                                            // adding the group's offset before re-parenting keeps
                                            // it in place on screen. After the walk the group sits
                                            // at (242, 0), so (164, 187) becomes (406, 187). In
                                            // scene2d, addActor also detaches the key from
                                            // bearGroup.
                                            key.moveBy(bearGroup.getX(), bearGroup.getY());
                                            addActor(key);
                                            // The key tumbles to (385, -20), and only after it
                                            // lands do the key and lock become touchable.
                                            key.addAction(
                                                    Actions.sequence(
                                                            Actions.parallel(
                                                                    Actions.rotateTo(-300, 0.5f, Interpolation.pow3In),
                                                                    Actions.moveTo(385, -20, 0.5f, Interpolation.pow3In)
                                                            ),
                                                            Actions.run(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    key.setTouchable(Touchable.enabled);
                                                                    lock.setTouchable(Touchable.enabled);
                                                                }
                                                            })
                                                    )
                                            );
                                            // Endless wiggle while the bear leaves; it runs
                                            // alongside the walk-off action added next.
                                            bearGroup.addAction(
                                                    Actions.forever(
                                                            Actions.sequence(
                                                                    Actions.rotateTo(3, 0.2f, Interpolation.sine),
                                                                    Actions.rotateTo(-3, 0.2f, Interpolation.sine)
                                                            )
                                                    )
                                            );
                                            // The bear drifts toward the bottom-left while
                                            // doubling in size over 5 s, then is hidden.
                                            bearGroup.addAction(Actions.sequence(
                                                    Actions.parallel(
                                                            Actions.moveTo(-600, -600, 5, Interpolation.sineIn),
                                                            Actions.scaleTo(2, 2, 5, Interpolation.sineIn)
                                                    ),
                                                    Actions.hide()
                                            ));
                                        }
                                    }),
                                    Actions.parallel(
                                            Actions.rotateTo(-360, 1f, Interpolation.pow3In),
                                            Actions.moveTo(hive.getX() + 200, -100, 1f, Interpolation.sineIn)
                                    ),
                                    Actions.hide()
                            )

                    );
                }
            }
        });

        lock.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Using the key on the lock is the final step.
                if (getInventory().isActiveEntityEquals(key)) {
                    getInventory().removeActiveEntity();
                    AudioManager.instance().playClick();
                    // lock.getX() (217) is read now, so the lock drops straight down to y=45 while
                    // turning 120 degrees; checkSuccess runs only after it lands.
                    lock.addAction(
                            Actions.sequence(
                                    Actions.parallel(
                                            Actions.rotateTo(120, 0.3f, Interpolation.pow3In),
                                            Actions.moveTo(lock.getX(), 45, 0.3f, Interpolation.pow3In)
                                    ),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            AudioManager.instance().playBreak();
                                            VibrateManager.instance().vibrate();
                                            checkSuccess();
                                        }
                                    })
                            )
                    );
                }
            }
        });
    }

    /**
     * No extra condition; success depends only on the lock sequence reaching checkSuccess.
     */
    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        entry.open();
    }
}
