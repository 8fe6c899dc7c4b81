/*
 * Builds a single puzzle scene and wires its interactions. The constructor registers the textures
 * and sounds to load, create places every actor, and createLogic attaches the listeners. Pulling
 * the rope to its lower limit slides the microphone down. Using the fife on the microphone swaps
 * the ostrich sprite. If the egg has first been dragged far enough left, the egg breaks and the
 * key grows into view. Using the key on the lock drops the lock and calls checkSuccess, and
 * onSuccess opens the entry.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.InventoryListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level067 extends GameScene {

    private Entry entry;
    private Sprite egg, eggBroken, lock, microphone, ostrich0, ostrich1, rope, sand;
    /**
     * Entity rather than Sprite: fife is the item the microphone's InventoryListener is built
     * with, and key is the one the lock's listener is built with.
     */
    private Entity key, fife;

    /**
     * Registers the background, both door textures and the two level sounds played below (trumpet,
     * shovel), ahead of create.
     */
    public Level067() {
        levelNumber = 67;

        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/07/door2.jpg");

        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/trumpet.mp3");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/shovel.mp3");
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background("gfx/game/stages/07/bg.jpg");

        entry = new Entry(levelNumber, "gfx/game/stages/07/");
        entry.setPosition(108f, 115f, 242f, 115f);

        egg = new Sprite(levelNumber, "egg.png");
        eggBroken = new Sprite(levelNumber, "egg_broken.png");
        lock = new Sprite(levelNumber, "lock.png");
        microphone = new Sprite(levelNumber, "microphone.png");
        ostrich0 = new Sprite(levelNumber, "ostrich-0.png");
        ostrich1 = new Sprite(levelNumber, "ostrich-1.png");
        rope = new Sprite(levelNumber, "rope.png");
        sand = new Sprite(levelNumber, "sand.png");
        key = new Entity(levelNumber, "key.png");
        fife = new Entity(levelNumber, "fife.png");

        egg.setPosition(300f, 28f);
        eggBroken.setPosition(108f, 9f);
        lock.setPosition(215f, 239f);
        microphone.setPosition(227f, 590f);
        ostrich0.setPosition(42f, 83f);
        ostrich1.setPosition(12f, 47f);
        rope.setPosition(280f, 518f);
        sand.setPosition(0f, 0f);
        key.setPosition(136f, -11f);
        fife.setPosition(381f, 250f);

        // Actors are added back to front, so each draws over the ones before it; egg, broken egg,
        // key and fife end up above the sand, ostriches and microphone.
        addActor(background);
        addActor(entry);
        addActor(sand);
        addActor(lock);
        addActor(ostrich0);
        addActor(ostrich1);
        addActor(rope);
        addActor(microphone);
        addActor(egg);
        addActor(eggBroken);
        addActor(key);
        addActor(fife);

        createLogic();
    }

    private void createLogic() {
        // Disable touch and hide some sprites
        sand.touchableOff();
        ostrich0.touchableOff();
        ostrich1.touchableOff();
        microphone.touchableOff();
        eggBroken.touchableOff();
        // ostrich1, eggBroken, key and microphone start hidden and are only revealed by the
        // listeners below.
        key.hide();
        ostrich1.hide();
        eggBroken.hide();
        microphone.hide();

        // Increase microphone touch region
        microphone.setTouchRegionSize(80f, microphone.getHeight() * 1.2f);

        // Rescale key
        key.setOriginToCenter();
        // With the origin centred and scale zero, the later scaleTo(1, 1) grows the key outward
        // from its middle.
        key.setScale(0f);
        key.setTouchRegionSize(80f, 80f);

        // Lock touch region
        lock.setTouchRegionSize(100f, 100f);

        // Rope listener
        DragListener ropeListener = new DragListener() {
            // The rope rests at its starting y of 518 (maxY) and can be pulled down by at most 48
            // units to 470.
            private float minY = 470f;
            private float maxY = 518f;
            // Set once a drag has pushed the rope down to minY; it decides in dragStop whether the
            // microphone toggles, and it is reset at the start of each drag.
            private boolean isClicked;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Refuses a new press while the rope is springing back or the microphone is
                // sliding, so the microphone cannot be toggled mid-animation; returning false also
                // means no drag events follow for that touch.
                if (rope.getActions().size <= 0 && microphone.getActions().size <= 0) {
                    AudioManager.instance().playClick();
                    return super.touchDown(event, x, y, pointer, button);
                } else {
                    return false;
                }
            }

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                isClicked = false;
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // Example: the rope at 518 is dragged 60 units down, so 458 is clamped to 470. The
                // next drag event sees getY() == 470, which is not above minY, so it plays one
                // click and marks isClicked.
                if (rope.getY() > minY) {
                    float targetY = MathUtils.clamp(rope.getY() + (y - getTouchDownY()), minY, maxY);
                    rope.setY(targetY);
                } else {
                    if (!isClicked) {
                        AudioManager.instance().playClick();
                        isClicked = true;
                    }
                }
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer) {
                // A drag that never reached the bottom toggles nothing; either way the rope
                // springs back afterwards.
                if (isClicked) {
                    if (!microphone.isVisible()) {
                        AudioManager.instance().playExcellent();
                        microphone.show();
                        microphone.touchableOn();
                        // Slides from y 590 to 340 over one second.
                        microphone.addAction(Actions.moveBy(0f, -250f, 1f, Interpolation.swingOut));
                    } else {
                        microphone.touchableOff();
                        // Reverses the 250-unit slide and then hides the microphone, so the next
                        // show starts from the top again and touch is already off during the
                        // climb.
                        microphone.addAction(Actions.sequence(Actions.moveBy(0f, 250f, 0.6f, Interpolation.swingIn),
                            Actions.hide()));
                    }
                }

                // Runs on every release, so the rope always returns to 518 and its running action
                // blocks touchDown until it arrives.
                rope.addAction(Actions.moveTo(rope.getX(), maxY, 0.3f, Interpolation.swingOut));
            }
        };
        // A one-unit tap square makes dragStart fire as soon as the finger moves, rather than
        // after the default threshold.
        ropeListener.setTapSquareSize(1f);
        rope.addListener(ropeListener);

        // Microphone listener
        microphone.addListener(new InventoryListener(fife, false) {
            @Override
            protected void onAction() {
                // While ostrich1 is showing, either because a delayed revert is pending or because
                // the egg already broke, further uses do nothing.
                if (!ostrich1.isVisible()) {
                    AudioManager.instance().play("sfx/levels/trumpet.mp3");
                    VibrateManager.instance().vibrate();

                    // Change sprite
                    ostrich0.change(ostrich1, 0.3f);

                    // Egg check
                    if (egg.getX() < 150f) {
                        // The egg is clamped to x 115..350 and starts at 300, so only the band 115
                        // to just under 150 breaks it.
                        AudioManager.instance().playBreak();

                        // Use up fife
                        inventory.removeActiveEntity();
                        // Consuming the fife and switching off touch makes this success branch run
                        // at most once.
                        microphone.touchableOff();

                        // Change sprite
                        egg.change(eggBroken, 0.5f);

                        // Show key
                        key.show();
                        // Grows from scale 0 to full size over one second.
                        key.addAction(Actions.scaleTo(1f, 1f, 1f, Interpolation.swingOut));

                    } else {
                        // A miss keeps the fife and swaps ostrich1 back to ostrich0 after 1.5 s;
                        // the guard above blocks retries until then.
                        AudioManager.instance().play("sfx/levels/shovel.mp3");

                        // Schedule a change sprite task
                        addAction(Actions.delay(1.5f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                ostrich1.change(ostrich0, 0.5f);
                            }
                        })));
                    }
                }
            }
        });

        // Egg drag listener
        DragListener eggListener = new DragListener() {
            private float minX = 115f;
            private float maxX = 350f;

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // Moves the egg horizontally only, by the finger's offset from the press point,
                // clamped to x 115..350.
                float targetX = egg.getX() + (x - getTouchDownX());
                targetX = MathUtils.clamp(targetX, minX, maxX);
                egg.setX(targetX);
            }

            // For sfx only
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Plays a click on both press and release; the drag itself is handled above.
                AudioManager.instance().playClick();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playClick();
                super.touchUp(event, x, y, pointer, button);
            }
        };
        eggListener.setTapSquareSize(1f);
        egg.addListener(eggListener);

        // Lock listener
        lock.addListener(new InventoryListener(key) {
            @Override
            protected void onAction() {
                AudioManager.instance().playLockOpening();
                // Turning touch off at once stops the key from being applied again while the lock
                // falls.
                lock.setTouchable(Touchable.disabled);
                // Drops the lock to y 40 while tilting it to -60 degrees over 0.5 s, then plays
                // the break sound, vibrates and calls checkSuccess.
                lock.addAction(Actions.sequence(
                    Actions.parallel(
                        Actions.moveTo(lock.getX(), 40f, 0.5f, Interpolation.swingIn),
                        Actions.rotateTo(-60f, 0.5f, Interpolation.swingIn)
                    ),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            AudioManager.instance().playBreak();
                            VibrateManager.instance().vibrate();
                            checkSuccess();
                        }
                    })));
            }
        });
    }

    @Override
    protected boolean checkRequirement() {
        // This level adds no extra condition, so any checkSuccess call is accepted.
        return true;
    }

    @Override
    protected void onSuccess() {
        // Opens the entry immediately, with no extra animation.
        entry.open();
    }
}
