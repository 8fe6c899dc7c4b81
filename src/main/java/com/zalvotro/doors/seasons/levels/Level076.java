/*
 * Runs a water-pouring puzzle where the player drags buckets onto each other to move water between
 * them, then uses a revealed key on a lock to open the door. Each Bucket keeps its own fill level
 * and capacity. Its drag listener pours all of its water into the bucket under the drop point, and
 * any overflow flows back. Pouring exactly the final bucket's capacity into it calls showKey,
 * which freezes the buckets and grows the key into view. Applying the key to the lock drops the
 * lock and calls checkSuccess, after which onSuccess slides the buckets aside and opens the entry.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.InventoryListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level076 extends GameScene {
    /**
     * A draggable bucket drawn as a sprite with a centered label showing "value/maxValue". After
     * every push the value stays within 0..maxValue.
     */
    private class Bucket extends Group {
        private Label label;
        public int value;
        public int maxValue;
        private Sprite sprite;
        private boolean isFinalBucket;

        public Bucket(int maxValue, int value, String file, float x, float y, Group parent) {
            this.maxValue = maxValue;
            this.value = value;

            sprite = new Sprite(levelNumber, file, this);
            sprite.touchableOff();

            setPosition(x, y);
            setSize(
                    sprite.getWidth(),
                    sprite.getHeight()
            );

            // The label is 1.25 times the bucket's width, so the text may extend past the sprite's
            // edges. It is made untouchable so that a hit test over the text reaches the Bucket
            // group rather than the label.
            label = new Label("", bucketLabelStyle);
            label.setSize(getWidth() * 1.25f, getHeight() * 0.9f);
            label.setAlignment(Align.center);
            label.setTouchable(Touchable.disabled);
            addActor(label);
            updateText();

            // Buckets are added to the parent in creation order, so a bucket created later is
            // drawn above the earlier ones.
            parent.addActor(this);

            // This must come after setPosition, because the listener records the bucket's current
            // position as the spot it springs back to after every drop.
            addDragListener();
        }

        /**
         * Empties the bucket and returns what it held. It does not refresh the label, so callers
         * update the text themselves.
         */
        public int pull() {
            int _value = value;
            value = 0;
            return _value;
        }

        /**
         * Adds water, clamps it to capacity and returns the amount that did not fit. For example,
         * a capacity-5 bucket holding 3 that receives 4 reaches 7, keeps 5 and returns 2.
         */
        public int push(int _value) {
            value += _value;

            int extraValue = 0;
            if (value > maxValue) {
                extraValue = value - maxValue;
                value -= extraValue;
            }

            updateText();
            return extraValue;
        }

        private void addDragListener() {
            DragListener listener = new DragListener() {
                private Vector2 startPos = new Vector2(
                        Bucket.this.getX(),
                        Bucket.this.getY()
                );
                // Holds the z-index the bucket had before the drag, so it can be restored on drop.
                private int defZIndex;

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // The final bucket consumes the touch without calling super, so no drag ever
                    // starts on it; it can only receive water.
                    if (isFinalBucket) {
                        return true;
                    }
                    else {
                        AudioManager.instance().playClick();
                        return super.touchDown(event, x, y, pointer, button);
                    }
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                }

                @Override
                public void drag(InputEvent event, float x, float y, int pointer) {
                    // Moves by the offset from the touch-down point, so the same spot on the
                    // bucket stays under the finger.
                    Bucket.this.moveBy(
                            x - this.getTouchDownX(),
                            y - this.getTouchDownY()
                    );
                    super.drag(event, x, y, pointer);
                }

                @Override
                public void dragStart(InputEvent event, float x, float y, int pointer) {
                    defZIndex = Bucket.this.getZIndex();
                    // Raises the dragged bucket above the others and makes it untouchable, so the
                    // hit test on drop finds the bucket beneath it instead of itself.
                    Bucket.this.setZIndex(100);
                    Bucket.this.setTouchable(Touchable.disabled);
                    super.dragStart(event, x, y, pointer);
                }

                @Override
                public void dragStop(InputEvent event, float x, float y, int pointer) {
                    Bucket.this.setZIndex(defZIndex);

                    // x and y are local to the dragged bucket, so adding its position gives the
                    // drop point in the scene's coordinates.
                    Actor actor = Level076.this.hit(
                            Bucket.this.getX() + x,
                            Bucket.this.getY() + y,
                            true
                    );

                    if (actor != null && actor instanceof Bucket) {
                        Bucket bucket = (Bucket) actor;
                        // The final bucket accepts a pour only when the source holds exactly its
                        // capacity, which is 6 here. Any other amount plays an error sound and
                        // leaves both buckets unchanged.
                        if (bucket.isFinalBucket && Bucket.this.value != bucket.maxValue) {
                            AudioManager.instance().playError();
                        }
                        else {
                            // Pours everything and returns the overflow to the source. For
                            // example, dropping the full 12 bucket on the empty 8 bucket leaves 8
                            // in the target and gives 4 back to the source.
                            int value = Bucket.this.pull();
                            int extraValue = bucket.push(value);
                            if (extraValue > 0) {
                                Bucket.this.push(extraValue);
                            }

                            // The sound plays only if water actually moved, meaning the source was
                            // not empty and the target did not send all of it back.
                            if (value > 0 && extraValue != value) {
                                AudioManager.instance().play("sfx/levels/water_flow_2.mp3");
                                if (bucket.isFinalBucket) {
                                    AudioManager.instance().playExcellent();
                                    showKey();
                                }
                            }
                        }
                        // Refreshes the source's label, because pull never updates it and the push
                        // back only runs when there was overflow.
                        updateText();
                    }

                    // Whatever the outcome, the bucket springs back to its starting spot and is
                    // made touchable again only once that move ends.
                    Bucket.this.addAction(Actions.sequence(
                            Actions.moveTo(
                                    startPos.x,
                                    startPos.y,
                                    0.3f,
                                    Interpolation.swingOut
                            ),
                            Actions.touchable(Touchable.enabled)
                    ));
                    super.dragStop(event, x, y, pointer);
                }
            };
            // A one-pixel tap square lets the drag begin on almost the first movement.
            listener.setTapSquareSize(1);
            addListener(listener);
        }

        private void updateText() {
            // A final bucket shows its target capacity on an extra line, for example "=6=\n0/6"
            // before any water arrives.
            label.setText((isFinalBucket ? "=" + maxValue + "=\n" : "") + value + "/" + maxValue);
        }

        /**
         * Writes the final-bucket text directly rather than calling updateText, because the flag
         * that updateText reads is only set on the next line.
         */
        public void setFinalBucket(boolean value) {
            label.setText("=" + maxValue + "=\n" + this.value + "/" + maxValue);
            isFinalBucket = value;
        }
    }

    private Entry entry;
    private Label.LabelStyle bucketLabelStyle;

    private Bucket bucket0;
    private Bucket bucket1;
    private Bucket bucket2;
    private Bucket bucket3;

    private Sprite lock;
    private Entity key;
    private Sprite sandWater;

    public Level076() {
        levelNumber = 76;

        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/door2.jpg");

        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/lock.png");

        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/water_flow_2.mp3");
    }

    public void create() {
        super.create();

        Background bg = new Background("gfx/game/stages/08/bg.jpg");
        addActor(bg);

        entry = new Entry(levelNumber, "gfx/game/stages/08/");
        entry.setPosition(115, 130, 237, 130);
        addActor(entry);

        lock = new Sprite("gfx/game/stages/08/lock.png", 212, 225, this);
        // This style must exist before the buckets are built, since their constructors read it.
        // The font is scaled to 0.8 of its width so the labels fit.
        bucketLabelStyle = ResManager.instance().getLabelStyle("default", Color.MAROON);
        bucketLabelStyle.font.getData().setScale(0.8f, 1.0f);

        // Creates buckets with capacities 12 (starting full), 5 and 8, plus the final 6. The order
        // of creation also sets the drawing order.
        bucket2 = new Bucket(8, 0, "bucket-2.png", 260, 70, this);
        bucket1 = new Bucket(5, 0, "bucket-1.png", 160, 70, this);
        bucket0 = new Bucket(12, 12, "bucket-0.png", 45, 80, this);
        bucket3 = new Bucket(6, 0, "bucket-3.png", 179, 305, this); bucket3.setFinalBucket(true);

        // sandWater is added after the buckets, so it is drawn over them. createLogic switches off
        // its touch so that drops still reach the buckets underneath.
        sandWater = new Sprite(levelNumber, "sand_water.png", 0, 0, this);
        key = new Entity(levelNumber, "key.png", 208, 411, this);

        createLogic();
    }

    private void createLogic() {
        sandWater.touchableOff();

        // Sets the pivot for the final bucket's endless sway between 2 and -2 degrees, which is
        // set up below.
        bucket3.setOrigin(61, 146);

        key.setOriginToCenter();
        key.setTouchRegionSize(80, 80);
        // The key starts hidden at zero scale until showKey reveals it and grows it to full size.
        key.setScale(0f);
        key.hide();

        lock.setTouchRegionSize(100, 100);

        bucket3.addAction(Actions.forever(Actions.sequence(
                Actions.rotateTo(2, 1.2f, Interpolation.sine),
                Actions.rotateTo(-2, 1.2f, Interpolation.sine)
        )));

        // The listener is tied to the key entity. Its onAction disables the lock so it cannot fire
        // twice, then drops it to y 110 while turning it -60 degrees. After the fall it plays the
        // break effects and calls checkSuccess.
        lock.addListener(new InventoryListener(key) {
            @Override
            protected void onAction() {
                AudioManager.instance().playLockOpening();

                lock.setTouchable(Touchable.disabled);
                lock.addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.moveTo(lock.getX() + 10, 110, 0.7f, Interpolation.swingIn),
                                Actions.rotateTo(-60, 0.7f, Interpolation.swingIn)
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
        });
    }

    /**
     * Always returns true, so reaching checkSuccess from the lock is the only gate for this level.
     */
    protected boolean checkRequirement() {
        return true;
    }

    /**
     * Freezes all four buckets and slides them apart over one second, lifting the final bucket by
     * 130 and raising bucket1 to z-index 10, while the entry opens.
     */
    protected void onSuccess() {
        bucket0.setTouchable(Touchable.disabled);
        bucket1.setTouchable(Touchable.disabled);
        bucket2.setTouchable(Touchable.disabled);
        bucket3.setTouchable(Touchable.disabled);

        bucket1.setZIndex(10);

        bucket0.addAction(Actions.moveBy(-40, 0, 1, Interpolation.sine));
        bucket1.addAction(Actions.moveBy(-100, 0, 1, Interpolation.sine));
        bucket2.addAction(Actions.moveBy(30, -10, 1, Interpolation.sine));
        bucket3.addAction(Actions.moveBy(0, 130, 1, Interpolation.sine));

        entry.open();
    }

    /**
     * Runs when the final bucket is filled. After half a second the key is shown and scaled up
     * over 0.7 seconds, and meanwhile all buckets become untouchable at once so no more pouring
     * can start.
     */
    protected void showKey() {
        key.addAction(Actions.delay(
                0.5f, Actions.sequence(
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                key.show();
                            }
                        }),
                        Actions.scaleTo(1, 1, 0.7f, Interpolation.swingOut)
                )
        ));

        bucket0.setTouchable(Touchable.disabled);
        bucket1.setTouchable(Touchable.disabled);
        bucket2.setTouchable(Touchable.disabled);
        bucket3.setTouchable(Touchable.disabled);
    }
}
