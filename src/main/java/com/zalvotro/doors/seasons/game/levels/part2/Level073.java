/*
 * Builds a fishing puzzle: the player fits a rod, a rope and a magnet onto a rod actor, swings it,
 * drops the magnet onto a key lying in the water, and then uses the key on a lock. Clicks on the
 * rod's hit area step through a fixed order: rod, then rope, then magnet, then swing or drop.
 * After that, a hit on the key image swaps it for the key entity and hands it to the input
 * handler. The lock's listener ends the level through tryComplete, and onComplete clears the scene
 * away and opens the doors. resetCompleted rebuilds every actor and calls setupInteractions last,
 * so the listeners and bounds are set on the new actors.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import app.assets2.AssetType;
import audio.SoundManager;
import audio.VibrationManager;
import b1.Interpolation;
import b1.MathUtils;
import b1.Vector2;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entity;
import app.scene3.EntityClickListener;
import app.scene3.Entrance;
import app.scene3.FadeImage;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

public class Level073 extends LevelBase {

    private FadeImage slingshot;
    private FadeImage bucket;
    /**
     * The image the magnet is hit-tested against; it sits at the same spot as key (76, -18), so
     * hiding one and showing the other looks like the key coming free.
     */
    private FadeImage keyWater;

    private FadeImage shark;
    private FadeImage stool;
    private FadeImage water;
    private FadeImage lock;

    /**
     * Starts hidden and untouchable in setupInteractions and becomes visible only after a magnet
     * hit.
     */
    private Entity key;
    private Entity fishRodItem;
    private Entity magnet;
    private Entity rope;
    private FishRod fishRod;
    private Entrance doors;

    public Level073() {
        levelId = 73;

        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");

        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/lock.png");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/water.png");
    }

    /**
     * The rod assembly that the player builds up and swings; its three images are children of the
     * group, so moving or mirroring the group carries all three.
     */
    private class FishRod extends Group {

        FadeImage rodImage = new FadeImage(levelId, "fish-rod.png", 0, 0, this);
        FadeImage magnetImage = new FadeImage(levelId, "magnet.png", 172, 117, this);
        FadeImage ropeImage = new FadeImage(levelId, "rope.png", 192, 158, this);
        DebugRegion hitArea;

        private FishRod() {
            // The images take no touches, so every click on the rod lands on hitArea, which holds
            // the whole step sequence.
            rodImage.disableTouch();
            magnetImage.disableTouch();
            ropeImage.disableTouch();

            rodImage.hide();
            magnetImage.hide();
            ropeImage.hide();

            // Group origin at the rod's bottom centre, so scaleX -1 in play mirrors the rod in
            // place instead of flipping it across its left edge.
            setOrigin(rodImage.getWidth() / 2f, 0);
            // Top-centre origin: the rope sways about its top end, and the 2.5 y-scale in
            // dropMagnet stretches it downward.
            ropeImage.setOriginRatio(0.5f, 1f);
            // Bottom origin; checkMagnetHit tests exactly this point against the key image.
            magnetImage.setOrigin(Align.bottom);

            // Rope swings between -1 and 1 degrees, 0.6 s each way; this forever action is the
            // rope's only action when idle, which the click handler relies on.
            ropeImage.setRotation(-1);
            ropeImage.addAction(Actions.forever(Actions.sequence(
                    Actions.rotateTo(1f, 0.6f, Interpolation.x),
                    Actions.rotateTo(-1f, 0.6f, Interpolation.x)
            )));

            // Shifted left 5 first, so the forever loop moves the magnet between x-5 and x, in
            // step with the rope's 0.6 s sway.
            magnetImage.moveBy(-5f, 0f);
            magnetImage.addAction(Actions.forever(Actions.sequence(
                    Actions.moveBy(5f, 0f, 0.6f, Interpolation.x),
                    Actions.moveBy(-5f, 0f, 0.6f, Interpolation.x)
            )));

            hitArea = new DebugRegion(-10, -30, 120, 180);
            addActor(hitArea);

            hitArea.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {

                    // Each branch needs the step before it to be visible, so items can only be
                    // fitted in the order rod, rope, magnet; any other selected item falls through
                    // and does nothing.
                    if (getInputHandler().isSelected(fishRodItem)) {
                        getInputHandler().useSelected();
                        SoundManager.getInstance().playClickSound();
                        rodImage.show();
                    } else if (rodImage.isVisible() && getInputHandler().isSelected(rope)) {
                        getInputHandler().useSelected();
                        SoundManager.getInstance().playClickSound();
                        ropeImage.show();
                    } else if (ropeImage.isVisible() && getInputHandler().isSelected(magnet)) {
                        getInputHandler().useSelected();
                        SoundManager.getInstance().playClickSound();
                        magnetImage.show();

                        // Once the magnet is on, the hit area widens to 250 x 200 and moves 80
                        // left to cover the whole assembled rod.
                        hitArea.setPosition(-80, 0);
                        hitArea.setSize(250, 200);
                    } else if (magnetImage.isVisible()) {
                        // No actions on the group means it is not swinging, so a click starts the
                        // swing; this also covers the state after a drop, because dropMagnet
                        // clears the group's actions.
                        if (getActions().size == 0) {
                            SoundManager.getInstance().playClickSound();
                            startSwing(FishRod.this);
                        } else if (ropeImage.getActions().size == 1) {
                            SoundManager.getInstance().playClickSound();
                            startDrop(FishRod.this);
                        }
                    }

                    super.clicked(event, x, y);
                }
            });
        }

        /**
         * Flipped by play and by both mid-loop callbacks; the callbacks only affect the direction
         * chosen by the next play call, not the loop already built.
         */
        boolean reverse;
        static void startSwing(final FishRod fish) {
            fish.play();
        }

        static void startDrop(final FishRod fish) {
            fish.dropMagnet();
        }

        private void handOffKey() {
            getInputHandler().pickUp(key);
        }

        private void toggleFlag() {
            reverse = !reverse;
        }

        private void toggleFlagOnReturn() {
            reverse = !reverse;
        }

        /**
         * Runs at the magnet's lowest point, between its down and up moves; on a miss nothing
         * changes and the magnet simply rises again.
         */
        private void checkMagnetHit() {

            // Converts the magnet's bottom-centre origin into the key image's local space, so
            // hit() can be called in that actor's own coordinates.
            Vector2 magnetRelPos = magnetImage.localToActorCoordinates(keyWater,
                    new Vector2(magnetImage.getOriginX(), magnetImage.getOriginY()));
            // touchable is false, so the test works even though keyWater may not take touches;
            // only a result equal to keyWater itself counts as a catch.
            Actor hitItem = keyWater.hit(magnetRelPos.x, magnetRelPos.y, false);

            if (hitItem != null && hitItem.equals(keyWater)) {
                SoundManager.getInstance().playExcellentSound();

                // Removing the hit area ends all rod clicks, so the key can't be fished twice.
                hitArea.remove();

                keyWater.hide();
                key.show();
                // The key rises 230, the same distance the magnet dropped, over the magnet's 0.5 s
                // return, and is then passed to pickUp.
                key.addAction(Actions.sequence(
                        Actions.moveBy(0, 230, 0.5f, Interpolation.x),
                        Actions.run(() -> handOffKey())
                ));
            }
        }

        /**
         * Both targets are fixed when the loop is built. First call: reverse becomes true, so the
         * rod scales to 1 and moves to 480, then scales to -1 and moves to -100, forever. A
         * complete cycle toggles reverse twice, so it is unchanged. If a drop interrupts the loop
         * between the two legs, reverse is odd, and the next call starts off in the opposite
         * direction.
         */
        private void play() {

            reverse = !reverse;

            // X targets at the right and left edges
            float flip = !reverse ? 480f : -100f;
            float flop = !reverse ? -100f : 480f;

            // The scaleTo arguments are worked out here, not when each step runs, so the toggle
            // callbacks do not change the mirroring in this loop.
            addAction(Actions.forever(Actions.sequence(
                    Actions.parallel(
                            Actions.scaleTo(reverse ? 1f : -1f, 1, 0.4f),
                            Actions.moveTo(flop, getY(), 2, Interpolation.x)
                    ),
                    Actions.run(() -> toggleFlag()),
                    Actions.parallel(
                            Actions.scaleTo(!reverse ? 1f : -1f, 1, 0.4f),
                            Actions.moveTo(flip, getY(), 2, Interpolation.x)
                    ),
                    Actions.run(() -> toggleFlagOnReturn())
            )));
        }

        /**
         * Stops the swing where it is; the swing restarts only on a later click, via play.
         */
        private void dropMagnet() {
            clearActions();

            // The rope stretches to 2.5 times its height and back over the same 0.5 s legs as the
            // magnet's 230-unit drop, so the magnet looks to hang from it.
            ropeImage.addAction(Actions.sequence(
                    Actions.scaleTo(1, 2.5f, 0.5f, Interpolation.x),
                    Actions.scaleTo(1, 1f, 0.5f, Interpolation.x)
                    ));

            FishRod self = this;
            magnetImage.addAction(Actions.sequence(
                    Actions.moveBy(0, -230, 0.5f, Interpolation.x),
                    Actions.run(() -> self.checkMagnetHit()),
                    Actions.moveBy(0, +230, 0.5f, Interpolation.x)
            ));
        }
    }

    /**
     * Static accessors take the level explicitly; the anonymous listeners below read the fields
     * through them with Level073.this.
     */
    static FadeImage getBucket(Level073 level) {
        return level.bucket;
    }

    static Entity getKey(Level073 level) {
        return level.key;
    }

    static FadeImage getKeyWater(Level073 level) {
        return level.keyWater;
    }

    static FadeImage getLock(Level073 level) {
        return level.lock;
    }

    static Entity getMagnet(Level073 level) {
        return level.magnet;
    }

    static Entity getFishRodItem(Level073 level) {
        return level.fishRodItem;
    }

    static Entity getRope(Level073 level) {
        return level.rope;
    }

    static FadeImage getStool(Level073 level) {
        return level.stool;
    }

    /**
     * Runs after resetCompleted has created all actors, so every field it touches is already set.
     */
    private void setupInteractions() {

        key.hide();
        key.disableTouch();
        shark.disableTouch();
        slingshot.disableTouch();

        // Sizes are changed here, after construction; lock is fixed to 100 x 100.
        rope.resizeTo(rope.getWidth() * 0.9f, rope.getHeight());
        stool.resizeTo(stool.getWidth() * 0.8f, stool.getHeight() * 1.1f);
        lock.resizeTo(100,100);

        getScreenState().track(stool).horizontal().draggable().bounded();
        getScreenState().track(bucket).horizontal().draggable().bounded().glow();
        getScreenState().track(lock).clickable().glow();

        // One shark cycle takes 22 s: left off-screen in 5 s, mirrored right past the edge in 4 s,
        // then again in 7 s and 6 s; scaleTo without a duration flips instantly.
        shark.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(1, 1),
                Actions.moveTo(-shark.getWidth(), 0, 5f, Interpolation.x),

                Actions.scaleTo(-1, 1),
                Actions.moveTo(getWidth() + shark.getWidth(), 0, 4f, Interpolation.x),

                Actions.scaleTo(1, 1),
                Actions.moveTo(-shark.getWidth(), 0, 7f, Interpolation.x),

                Actions.scaleTo(-1, 1),
                Actions.moveTo(getWidth() + shark.getWidth(), 0, 6f, Interpolation.x)
        )));

        DragListener stoolListener = new DragListener() {
            // Bounds are read once, when the listener is built, so the stool is limited to its
            // starting x and 50 to the right of it.
            float minX = getStool(Level073.this).getX();
            float maxX = getStool(Level073.this).getX() + 50f;

            @Override
            public void drag(InputEvent event, float dx, float dy, int pointer) {
                // dx is in the stool's own coordinates, so dx minus the touch-down x is how far
                // the pointer has moved from where it grabbed; grabbing at 20 and moving to 35
                // adds 15 to the stool's x.
                float posX = getStool(Level073.this).getX() + (dx - getTouchDownX());
                posX = MathUtils.b(posX, minX, maxX);

                getStool(Level073.this).setX(posX);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SoundManager.getInstance().playClickSound();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                SoundManager.getInstance().playClickSound();
                super.touchUp(event, x, y, pointer, button);
            }
        };
        // A 1-unit tap square makes the drag start on almost any movement instead of being taken
        // as a tap.
        stoolListener.setTapSquareSize(1);
        stool.addListener(stoolListener);

        DragListener bucketListener = new DragListener() {

            // The bucket's range runs the other way: from 50 left of its starting x (268 after a
            // reset, so 218) up to the start.
            float minX = getBucket(Level073.this).getX() - 50f;
            float maxX = getBucket(Level073.this).getX();

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                float posX = getBucket(Level073.this).getX() + (x - getTouchDownX());
                posX = MathUtils.b(posX, minX, maxX);

                getBucket(Level073.this).setX(posX);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SoundManager.getInstance().playClickSound();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                SoundManager.getInstance().playClickSound();
                super.touchUp(event, x, y, pointer, button);
            }
        };
        bucketListener.setTapSquareSize(1);
        bucket.addListener(bucketListener);

        // The listener is built with key; onHit does the unlocking work.
        lock.addListener(new EntityClickListener(key) {

            private void completeLevel() {
                SoundManager.getInstance().playBreakSound();
                VibrationManager.getInstance().vibrateDefault();

                tryComplete();
            }

            @Override
            protected void onHit() {
                SoundManager.getInstance().playLockOpenSound();
                // Touch is turned off first, so the unlock animation and tryComplete can't be
                // started twice.
                getLock(Level073.this).setTouchable(Touchable.disabled);

                // The lock swings 50 left and drops to y 110 while turning -60 degrees; the level
                // is completed only after this 0.7 s move ends.
                getLock(Level073.this).addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.moveTo(getLock(Level073.this).getX() - 50, 110, 0.70f, Interpolation.N),
                                Actions.rotateTo(-60, 0.70f, Interpolation.N)
                        ),
                        Actions.run(() -> completeLevel())
                ));
            };
        });
    }

    /**
     * Called once the level is done: touch is taken off stool and bucket, they slide back to the
     * start positions used in resetCompleted, the slingshot and rod fall 500 and hide, and the
     * doors open after 1.
     */
    @Override
    protected void onComplete() {

        stool.disableTouch();
        bucket.disableTouch();

        stool.addAction(Actions.moveTo(44, stool.getY(), 0.5f, Interpolation.O));
        bucket.addAction(Actions.moveTo(268, bucket.getY(), 0.5f, Interpolation.O));

        slingshot.addAction(Actions.sequence(
                Actions.moveBy(0, -500f, 1f, Interpolation.N),
                Actions.hide()
        ));

        fishRod.addAction(Actions.sequence(
                Actions.moveBy(0, -500f, 1f, Interpolation.N),
                Actions.hide()
        ));

        doors.openAfter(1);
    }

    @Override
    protected boolean checkSolved() {
        return true;
    }

    /**
     * Rebuilds the whole scene from scratch; the fields are reassigned here, so any reference
     * taken before a reset points at the old actors.
     */
    @Override
    public void resetCompleted() {
        super.resetCompleted();

        addActor(new BackgroundImage("gfx/game/stages/08/bg.jpg"));

        doors = new Entrance(levelId,  "gfx/game/stages/08/");
        doors.layout(115, 130, 237, 130);
        addActor(doors);

        lock = new FadeImage("gfx/game/stages/08/lock.png", 213, 295, this);
        water = new FadeImage("gfx/game/stages/08/water.png", 0, 0, this);

        magnet = new Entity(levelId, "magnet_inv.png", 300, 57, this);
        rope = new Entity(levelId, "rope_inv.png", 55, 183, this);

        bucket = new FadeImage(levelId, "bucket.png", 268, 68, this);
        stool = new FadeImage(levelId, "stool.png", 44, 52, this);

        // keyWater and key share one position, so the swap in checkMagnetHit shows the key exactly
        // where the key image was.
        keyWater = new FadeImage(levelId, "key_water.png", 76, -18, this);
        key = new Entity(levelId, "key.png", 76, -18, this);
        fishRodItem = new Entity(levelId, "fish-rod.png", 400, 82, this);

        slingshot = new FadeImage(levelId, "slingshot.png", 160, 50, this);
        shark = new FadeImage(levelId, "shark.png", 480, 0, this);

        // The rod group starts at (177, 128); play later moves it only along x, keeping this y.
        fishRod = new FishRod();
        fishRod.setPosition(177, 128);
        addActor(fishRod);

        setupInteractions();
    }
}
