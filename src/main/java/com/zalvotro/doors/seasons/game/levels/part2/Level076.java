/*
 * Runs a water-jug puzzle: dragging one bucket onto another pours as much as the source holds or
 * the receiver has room for, and the top bucket only accepts a pour of exactly its capacity. The
 * left bucket starts full with 12 and the others start empty. Filling the top bucket disables the
 * buckets and reveals a key after a delay. Using the key on the lock animates the lock away and
 * calls tryComplete, after which onComplete slides the buckets aside and opens the entrance.
 * resetCompleted creates every field the other methods use, so it must run before any of them.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import app.assets2.AssetType;
import app.assets2.FontSize;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entity;
import app.scene3.EntityClickListener;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.settings.GameSettings;
import audio.SoundManager;
import audio.UiStyles;
import audio.VibrationManager;
import b1.n_2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import java.util.Locale;

import tween.ActorActionEffect;

public class Level076 extends LevelBase {
	private FadeImage sandWater;
	private Entity key;
	private FadeImage lock;

    private Group bucketGroup;
    private Bucket topBucket;
    private Bucket leftBucket;
    private Bucket middleBucket;
    private Bucket rightBucket;

    private Label.LabelStyle digitLabelStyle;
    private Label.LabelStyle defaultLabelStyle;

	private Entrance levelStage;

	/**
	 * Capacities also serve as bucket identities: the Bucket constructor picks its layout by
	 * comparing against topBucketCapacity and middleBucketCapacity, so the four values must stay
	 * distinct. With (left, right, middle) = (12,0,0), one solution is L→R (4,8,0), R→M (4,3,5),
	 * M→L (9,3,0), R→M (9,0,3), L→R (1,8,3), R→M (1,6,5), then pour the right bucket's 6 into the
	 * top.
	 */
	private final int topBucketCapacity = 6;
    private final int leftBucketCapacity = 12;
    private final int middleBucketCapacity = 5;
    private final int rightBucketCapacity = 8;

	public Level076() {
		levelId = 76;

		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");

		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");

		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/lock.png");

        hintManager.addAsset(AssetType.SOUND, "sfx/levels/water_flow_2.mp3");
	}

	/**
	 * Called at the end of resetCompleted, after key, lock, sandWater and topBucket exist. The key
	 * starts hidden at scale 0 so that revealKey can grow it to full size. The top bucket gets its
	 * own pivot and rocks between +2 and -2 degrees, 1.2 s each way, forever.
	 */
	private void setupKeyAndLock() {
		sandWater.disableTouch();

		key.reset();

		key.resizeTo(80, 80);
		key.setScale(0f);
		key.hide();

		lock.resizeTo(100, 100);

		topBucket.setOrigin(topBucket.getWidth() * 0.51f, topBucket.getHeight() * 0.74f);
		topBucket.addAction(Actions.forever(Actions.sequence(
				Actions.rotateTo(2f, 1.2f, Interpolation.x),
				Actions.rotateTo(-2f, 1.2f, Interpolation.x)
		)));

		lock.addListener(new EntityClickListener(key) {
			@Override
			protected void onHit() {
				SoundManager.getInstance().playLockOpenSound();

				// Disabling touch first keeps a second hit from restarting the 0.7 s animation;
				// finish runs only once the parallel move and rotation end.
				lock.setTouchable(Touchable.disabled);

				lock.addAction(Actions.sequence(
						Actions.parallel(
								Actions.moveTo(lock.getX() + 10, 110, 0.7f, Interpolation.N),
								Actions.rotateTo(-60f, 0.7f, Interpolation.N)
						),
						Actions.run(() -> finish())
				));
			}

			private void finish() {
				SoundManager.getInstance().playBreakSound();
				VibrationManager.getInstance().vibrateDefault();

				tryComplete();
			}
		});
	}

	private void showKey() {
		key.show();
	}

	/**
	 * Returns true with no condition; in this file tryComplete is reached only from the end of the
	 * lock animation.
	 */
	@Override
	protected boolean checkSolved() {
		return true;
	}

	@Override
	protected void onComplete() {
		// The index 10 is past the group's four children, so libgdx moves the middle bucket to the
		// end of bucketGroup and draws it above the others while they slide apart.
		middleBucket.setZIndex(10);

        leftBucket.addAction(Actions.moveBy(-40, 0, 1f, Interpolation.x));
        middleBucket.addAction(Actions.moveBy(-100, 0, 1f, Interpolation.x));
        rightBucket.addAction(Actions.moveBy(30, -10, 1f, Interpolation.x));
        topBucket.addAction(Actions.moveBy(0, 130, 1f, Interpolation.x));
		levelStage.open();
	}

	@Override
	public void resetCompleted() {
		super.resetCompleted();

		addActor(new BackgroundImage("gfx/game/stages/08/bg.jpg"));
		levelStage = new Entrance(levelId, "gfx/game/stages/08/");
        levelStage.layout(115, 130, 237, 130);
		addActor(levelStage);
		lock = new FadeImage("gfx/game/stages/08/lock.png", 212, 225, this);
		getScreenState().attach(lock).useDefaults().commit();

        // The styles must exist before any Bucket is built, because the Bucket constructor reads
        // them for its labels.
        digitLabelStyle = UiStyles.getInstance().getLabelStyle(FontSize.DIGIT, Color.MAROON, true);
        digitLabelStyle.font.getData().setScale(0.5f, 0.6f);
        defaultLabelStyle = UiStyles.getInstance().getLabelStyle(FontSize.DEFAULT, Color.MAROON, true);
        defaultLabelStyle.font.getData().setScale(0.8f, 1f);

        bucketGroup = new Group();
        addActor(bucketGroup);
        // Buckets are added to bucketGroup in the order right, middle, left, top, and later ones
        // draw on top.
        rightBucket = new Bucket(rightBucketCapacity /* capacity */,
                0 /* amount */, "bucket-2.png", 289 /* x */, 70 /* y */, bucketGroup);
        middleBucket = new Bucket(middleBucketCapacity /* capacity */,
                0 /* amount */, "bucket-1.png", 189 /* x */, 70 /* y */, bucketGroup);
        leftBucket = new Bucket(leftBucketCapacity /* capacity */,
                leftBucketCapacity /* amount */, "bucket-0.png", 74 /* x */, 80 /* y */, bucketGroup);
        topBucket = new Bucket(topBucketCapacity /* capacity */,
                0 /* amount */, "bucket-3.png", 162 /* x */, 305 /* y */, bucketGroup);
        // Runs after construction, so the capacity label already exists when setTarget rewrites
        // it.
        topBucket.setTarget(true);

		sandWater = new FadeImage(levelId, "sand_water.png", 0, 0, this);
		key = new Entity(levelId, "key.png", 208, 411, this);

		setupKeyAndLock();
	}

	protected void revealKey() {
        // Disabling the whole group blocks further pours once the target is filled. The key then
        // appears after 0.5 s and scales from 0 to 1 over 0.7 s.
        bucketGroup.setTouchable(Touchable.disabled);
		key.addAction(Actions.delay(0.5f, Actions.sequence(
				Actions.run(() -> showKey()),
				Actions.scaleTo(1, 1, 0.7f, Interpolation.O)
		)));
	}

	/**
	 * A draggable bucket holding amount units out of capacity, with a faint capacity label and a
	 * brighter amount label. Dropping it on another Bucket moves water between the two.
	 */
	private class Bucket extends Group {
        public int capacity;
	    public int amount;
	    private boolean target;

	    private Label capacityLabel;
	    private Label amountLabel;
	    private FadeImage sprite;

	    public Bucket(int capacity, int amount, String texture, float x, float y, Group destination) {
	        this.capacity = capacity;
	        this.amount = amount;

            sprite = new FadeImage(levelId, texture, this);
            // The top bucket's sprite shifts right by 12% of its width, while the others shift
            // left by 24%. The group's own size is then set around the sprite as the hit area.
            if(capacity == topBucketCapacity) {
                sprite.moveBy(sprite.getWidth() * 0.12f, 0);
            } else {
                sprite.moveBy(-sprite.getWidth() * 0.24f, 0);
            }
            sprite.disableTouch();

            setPosition(x, y);

            if(capacity == topBucketCapacity) {
                setSize(sprite.getWidth() * 1.4f, sprite.getHeight() * 1.3f);
            } else {
                setSize(sprite.getWidth() * 0.8f, sprite.getHeight() * 1.3f);
            }

            setOrigin(getWidth() * 0.5f, getHeight() * 0.3f);

            if(GameSettings.debug) {
                new DebugRegion(this);
            }

            if(capacity != topBucketCapacity) {
                getScreenState().attach(this).setEffect(ActorActionEffect.ActionType.Rotate).apply();
            } else {
                getScreenState().attach(this).setEffect(ActorActionEffect.ActionType.Scale).setStrength(0.5f).apply();
            }

            capacityLabel = new Label(String.valueOf(capacity), digitLabelStyle);
            capacityLabel.setPosition(getWidth() * 0.5f, getHeight() * 0.65f, Align.center);
            capacityLabel.setAlignment(Align.center);
            // Labels and sprite ignore touch, so a hit test over the bucket returns the Bucket
            // group itself and dragStop's instanceof check can succeed.
            capacityLabel.setTouchable(Touchable.disabled);
            capacityLabel.getColor().a = 0.3f;

            amountLabel = new Label("", defaultLabelStyle);
            amountLabel.setPosition(getWidth() * 0.5f, getHeight() * 0.3f, Align.center);
            amountLabel.setAlignment(Align.center);
            amountLabel.setTouchable(Touchable.disabled);
            amountLabel.getColor().a = 0.8f;

            if(capacity == topBucketCapacity) {
                capacityLabel.moveBy(0, -38);
                amountLabel.moveBy(0, 6);
                amountLabel.getColor().a = 0.6f;
            } else if(capacity == middleBucketCapacity) {
                sprite.moveBy(-2, 0);
            }

            addActor(capacityLabel);
            addActor(amountLabel);

            // The amount label is still empty here, so the first call writes the amount directly
            // with no count.
            animateAmount();

            destination.addActor(this);

            addDragListener();
        }

        /**
         * The one-element array is a mutable counter shared by the repeated lambda, since a
         * captured local cannot be reassigned.
         */
        private void showStep(int[] currentAmount, int sign) {
            amountLabel.setText(currentAmount[0] += sign);
        }

        private void showAmount() {
            amountLabel.setText(amount);
        }

	    /**
	     * Animates the amount label from its displayed value to the current amount.
	     */
	    private void animateAmount() {
            if(amountLabel.getText().length == 0) {
                amountLabel.setText(amount);
                return;
            }

            // A count cut short by clearActions resumes from whatever value the label shows. The
            // top bucket always counts up from 0.
            int oldAmount = capacity != topBucketCapacity ? Integer.parseInt(amountLabel.getText().toString()) : 0;
            int newAmount = amount;

            if(oldAmount == newAmount) return;

            int sign = newAmount - oldAmount >= 0 ? 1 : -1;
            // Example: going from 12 to 4 gives sign -1 and 7 repeats showing 11 down to 5, each
            // step taking 0.07 s and changing scale by 0.1 in the count's direction; showAmount
            // then sets 4.
            int repeats = Math.abs(newAmount - oldAmount) - 1;
            int[] currentAmount = {oldAmount};

            // Count the label up or down one step at a time, then settle on the final amount
            amountLabel.clearActions();
            amountLabel.addAction(Actions.sequence(
                    Actions.repeat(repeats, Actions.parallel(
                            Actions.run(() -> showStep(currentAmount, sign)),
                            Actions.scaleBy(sign * 0.1f, sign * 0.1f, 0.07f)
                    )),
                    Actions.run(() -> showAmount())
            ));
        }

        private void addDragListener() {
            DragListener dragListener = new DragListener() {
                private int savedZIndex;
                // Records the bucket's home position when the listener is built, after
                // setPosition; b and c are read back as moveTo's x and y.
                private n_2 start = new n_2(getX(), getY());

                @Override
                public void drag(InputEvent event, float x, float y, int pointer) {
                    // x and y are bucket-local, so moving by their offset from the touch-down
                    // point keeps the grabbed spot under the pointer.
                    Bucket.this.moveBy(x - getTouchDownX(), y - getTouchDownY());

                    super.drag(event, x, y, pointer);
                }

                @Override
                public void dragStart(InputEvent event, float x, float y, int pointer) {
                    savedZIndex = Bucket.this.getZIndex();
                    Bucket.this.setZIndex(100);
                    // Z-index 100 raises the bucket above its siblings while dragging. Disabling
                    // touch lets the drop hit test see the bucket underneath instead of this one.
                    Bucket.this.setTouchable(Touchable.disabled);

                    super.dragStart(event, x, y, pointer);
                }

                @Override
                public void dragStop(InputEvent event, float x, float y, int pointer) {
                    Bucket.this.setZIndex(savedZIndex);

                    // Converts the bucket-local drop point into this level's coordinates, which
                    // works because bucketGroup sits at its default origin.
                    Actor hitActor = Level076.this.hit(Bucket.this.getX() + x, Bucket.this.getY() + y, true);

                    if(hitActor != null && hitActor instanceof Bucket) {
                        Bucket targetBucket = (Bucket) hitActor;

                        // The target bucket only accepts exactly its capacity in one pour
                        if(targetBucket.target && Bucket.this.amount != targetBucket.capacity) {
                            SoundManager.getInstance().playErrorSound();
                            targetBucket.bounceLabels();
                        } else {
                            // Example: left (12) onto right (free 8) gives pourOut(8), which
                            // delivers 8 and leaves left with 4 and right with 8. A zero pour
                            // plays no sound.
                            int poured = Bucket.this.pourOut(targetBucket.freeSpace());
                            targetBucket.pourIn(poured);
                            if(poured > 0) {
                                SoundManager.getInstance().playSoundFile("sfx/levels/water_flow_2.mp3");

                                if(targetBucket.target) {
                                    SoundManager.getInstance().playExcellentSound();
                                    revealKey();
                                }
                            }
                        }

                        // Runs on any drop on a bucket. If nothing was poured, the amount matches
                        // the label and the method returns early.
                        Bucket.this.animateAmount();
                    }

                    // Every drop, hit or miss, slides the bucket home over 0.3 s and only then
                    // re-enables touch.
                    Bucket.this.addAction(Actions.sequence(
                            Actions.moveTo(start.b, start.c, 0.3f, Interpolation.O),
                            Actions.touchable(Touchable.enabled)
                    ));

                    super.dragStop(event, x, y, pointer);
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning true without the superclass call claims the touch but leaves the
                    // drag state unset, so the target bucket cannot be dragged and makes no click.
                    if(Bucket.this.target) {
                        return true;
                    }

                    SoundManager.getInstance().playClickSound();

                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                }
            };

            // A 1-unit tap square means almost any movement starts a drag.
            dragListener.setTapSquareSize(1f);
            addListener(dragListener);
        }

	    public int freeSpace() {
	        return capacity - amount;
        }

        /**
         * Delivers no more than the bucket holds. Given freeSpace as the request, the receiver
         * never exceeds its capacity.
         */
        public int pourOut(int request) {
	        int deliver = Math.min(amount, request);
	        amount -= deliver;
	        return deliver;
        }

        /**
         * Only the receiver's label is animated here; the source's label is updated by dragStop.
         */
        public void pourIn(int units) {
	        amount += units;
	        animateAmount();
        }

        public void setTarget(boolean target) {
            // Shows the capacity as "= 6 =" for the top bucket, formatted with the default locale.
            capacityLabel.setText(String.format(Locale.getDefault(), "= %d =", capacity));
	        this.target = target;
        }

        /**
         * Plays on a rejected pour: the capacity label dips 30 units and grows to 1.2× over 0.5 s,
         * then returns, while the amount label fades out and back in.
         */
        private void bounceLabels() {
            capacityLabel.addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.moveBy(0, -30, 0.5f, Interpolation.g),
                            Actions.scaleTo(1.2f, 1.2f, 0.5f, Interpolation.g)
                    ),
                    Actions.parallel(
                            Actions.moveBy(0, 30, 0.5f, Interpolation.i),
                            Actions.scaleTo(1f, 1f, 0.5f, Interpolation.i)
                    )
            ));

            amountLabel.addAction(Actions.sequence(
                    Actions.fadeOut(0.5f, Interpolation.i),
                    Actions.fadeIn(0.5f, Interpolation.g)
            ));
        }
    }
}
