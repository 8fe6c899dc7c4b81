/*
 * Builds a puzzle level where the player must open a lock to leave through a rope entrance.
 * resetCompleted builds the scene and wires every listener. The bottle item is applied to the
 * stand's hit area, the bottle is poured by four taps or by the timed trigger, and it is tilted by
 * dragging before a tap stops the pour. Stopping near the target angle drives the parrot off and
 * slides the key down, and using the key on the lock calls tryComplete, which leads to onComplete
 * clearing the table and stand and opening the rope.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import math.Easing;
import math.MathUtil;
import math.Point;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetDependencies;
import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entity;
import app.scene3.EntityClickListener;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.TimedTrigger;
import audio.SoundManager;
import audio.VibrationManager;
import tween.ActorActionEffect;

public class Level072 extends LevelBase {

	private Entrance rope;
	private FadeImage lock;
	private FadeImage table;
	private FadeImage branch;
	private Entity bottleItem;
	private FadeImage parrot, feathers;
	private Entity key;
	private Stand stand;

	/**
	 * Registers the textures and sounds this level loads, through the hint manager's asset
	 * dependencies.
	 */
	public Level072() {
		levelId = 72;
		AssetDependencies am = hintManager;
		am.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
		am.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
		am.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
		am.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/lock.png");
		am.addAsset(AssetType.SOUND, "sfx/levels/jingle_bells.mp3");
		am.addAsset(AssetType.SOUND, "sfx/levels/plastic_bottle_movement_03.mp3");
		am.addAsset(AssetType.SOUND, "sfx/levels/parrot.mp3");
	}

	@Override
	protected void onComplete() {
		// Table and stand slide 500 units down and are hidden, then the rope opens after a
		// one-second delay.
		table.addAction(Actions.sequence(Actions.moveBy(0, -500, 1.0f, Easing.slide), Actions.hide()));
		stand.addAction(Actions.sequence(Actions.moveBy(0, -500, 1.0f, Easing.slide), Actions.hide()));
		rope.openAfter(1);
	}

	@Override
	protected boolean checkSolved() {
		return true;
	}

	@Override 
	public void resetCompleted() {
		super.resetCompleted();
		addActor(new BackgroundImage("gfx/game/stages/08/bg.jpg"));
		rope = new Entrance(levelId, "gfx/game/stages/08/");
		rope.layout(115, 130, 237, 130);
		addActor(rope);
		lock = new FadeImage("gfx/game/stages/08/lock.png", 213, 295, this);
		table = new FadeImage(levelId, "table.png", 66, 38, this);
		branch = new FadeImage(levelId, "branch.png", 304, 276, this);
		bottleItem = new Entity(levelId, "bottle_inv.png", -37, -64, this);
		key = new Entity(levelId, "key.png", 399, 471, this);
		parrot = new FadeImage(levelId, "parrot.png", 369, 428, this);
		feathers = new FadeImage(levelId, "parrot_feathers.png", 317, 384, this);
		lock.resizeTo(100, 100);
		bottleItem.fitTo(100, 150);
		key.setTouchable(Touchable.disabled);
		// The key's resting point is kept as its user object; revealKey reads it back to move the
		// key from its hidden spot at y 471 down to y 53.
		key.setUserObject(new Point(399, 53));
		parrot.centerOrigin();
		stand = new Stand();
		stand.setPosition(216, 268);
		addActor(stand);
		feathers.hideWithAlpha(true);
		key.hide();
		getScreenState().effect(lock).glow().start();
		parrot.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// The wobble only starts when the parrot has no running actions, so repeated taps
				// do not stack sequences.
				if (parrot.getActions().size == 0) {
					SoundManager.getInstance().playSoundFile("sfx/levels/jingle_bells.mp3");
					parrot.addAction(Actions.sequence(
							Actions.repeat(3, Actions.sequence(Actions.rotateTo(5, 0.2f, Easing.wobble), Actions.rotateTo(-5, 0.2f, Easing.wobble))),
							Actions.rotateTo(0, 0.2f, Easing.wobble)));
				}
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		lock.addListener(new EntityClickListener(key) {
			@Override protected void onHit() {
				SoundManager.getInstance().playLockOpenSound();
				// Disabling touch at once keeps a second key use from restarting the lock
				// animation.
				lock.setTouchable(Touchable.disabled);
				lock.addAction(Actions.sequence(
					Actions.parallel(
						Actions.moveTo(lock.getX() + 50f, 20f, 0.7f, Easing.slide),
						Actions.rotateTo(60, 0.7f, Easing.slide)
					),
					Actions.run(() -> onSequenceEnd())
				));
			}
			private void onSequenceEnd() {
				SoundManager.getInstance().playSuccessSound();
				VibrationManager.getInstance().vibrateDefault();
				tryComplete();
			}
		});
	}

	/**
	 * Holds the bottle parts in an inner group that rotates about its origin, with a separate hit
	 * area taking all input, since the group itself is not touchable.
	 */
	private class Stand extends Group {

		private boolean dragging = false;
		private boolean active = false;
		private boolean poured = false;
		private Group group = new Group();
		private FadeImage base, bottle, bottleShaken, cork, splash;
		private DebugRegion hitArea;
		/**
		 * Allowed distance in degrees from targetAngle when a pour is stopped.
		 */
		float tolerance = 13;
		float targetAngle = -37;
		/**
		 * Looping effect on the group, built paused; shake enables it and stopPouring disables it.
		 */
		ActorActionEffect controller;

		void pour() {
			poured = true;
			bottleShaken.fadeIn(0.4f);
			SoundManager.getInstance().playExcellentSound();
		}

		/**
		 * Resets the bottle for another try: rotation back to zero, shaken bottle and splash
		 * hidden, cork back at its start position.
		 */
		void shake() {
			SoundManager.getInstance().playSoundFile("sfx/levels/plastic_bottle_movement_03.mp3");
			group.setRotation(0);
			bottleShaken.hideWithAlpha(true);
			controller.enable();
			splash.hideWithAlpha(true);
			cork.setPosition(12, 53);
		}

		void stopPouring() {
			poured = false;
			SoundManager.getInstance().playSuccessSound();
			SoundManager.getInstance().playSoundFile("sfx/levels/parrot.mp3");
			controller.disable();
			cork.addAction(Actions.sequence(Actions.moveBy(0, 500, 0.4f, Easing.snap)));
			splash.fadeIn(0.3f);
			// With targetAngle -37 and tolerance 13, only rotations strictly between -50 and -24
			// count; -50 itself fails.
			float r = group.getRotation();
			// Tilted near the target angle: knock the parrot away and drop the key
			if (r > targetAngle - tolerance && r < targetAngle + tolerance) {
				parrot.disableTouch();
				Stand s = this;
				addAction(Actions.delay(0.25f, Actions.run(() -> {
					s.revealKey();
				})));
			}
		}

		/**
		 * Runs from the timed trigger; a pour happens only once the bottle item has been applied
		 * and no pour or shaken bottle is already showing.
		 */
		private void tryPour() {
			if (active && !poured) {
				if (!bottleShaken.isVisible()) {
					pour();
					controller.show();
				}
			}
		}

		private static void silenceAudio() {
			SoundManager.getInstance().playSuccessSound();
		}

		private void revealKey() {
			// Removing the hit area ends all stand input, so the puzzle cannot be replayed after
			// the key appears.
			hitArea.remove();
			parrot.clearActions();
			parrot.addAction(Actions.sequence(
				Actions.parallel(
					Actions.scaleTo(0.5f, 0.5f, 0.3f, Easing.snap),
					Actions.moveBy(200f, 200f, 0.3f, Easing.snap)
				),
				Actions.hide()
			));
			feathers.fadeIn(0.4f);
			key.show();
			// The key becomes touchable only after its slide ends, so it cannot reach the lock
			// mid-flight.
			Point p = (Point) key.getUserObject();
			key.addAction(Actions.sequence(
				Actions.moveTo(p.x, p.y, 1f, Easing.slide),
				Actions.touchable(Touchable.enabled),
				Actions.run(() -> silenceAudio())
			));
		}

		private Stand() {
			group.setTouchable(Touchable.disabled);
			base = new FadeImage(levelId, "stand.png", 0, 0, group);
			bottle = new FadeImage(levelId, "bottle.png", 1, -38, group);
			bottleShaken = new FadeImage(levelId, "bottle_shaken.png", 1, -38, group);
			cork = new FadeImage(levelId, "cork.png", 12, 53, group);
			splash = new FadeImage(levelId, "splash.png", -15, 41, group);
			addActor(group);
			hitArea = new DebugRegion(-50, -50, 150, 150);
			addActor(hitArea);
			// The pivot at (22, 7) is the point the drag rotation and the target angle are
			// measured around.
			group.setOrigin(22, 7);
			bottle.hide();
			bottleShaken.hideWithAlpha(true);
			cork.hide();
			splash.hideWithAlpha(true);
			controller = getScreenState()
				.effect(group)
				.trigger(hitArea)
				.speed(5.0f)
				.looping()
				.paused()
				.build();
			// Applying the bottle item activates the stand; until then the drag and tap handlers
			// ignore input.
			hitArea.addListener(new EntityClickListener(bottleItem) {
				@Override protected void onHit() {
					active = true;
					bottle.show();
					cork.show();
				}
			});
			DragListener dragListener = new DragListener() {
				float minAngle = -90;
				float maxAngle = 90;
				// Converts hit-area local coordinates to coordinates around the group pivot; with
				// the hit area at (-50, -50), the group at (0, 0) and the origin (22, 7), this is
				// (-72, -57).
				Point startOffset = new Point(hitArea.getX() - group.getX() - group.getOriginX(), hitArea.getY() - group.getY() - group.getOriginY());
				Point current = new Point(), delta = new Point();
				@Override public void drag(InputEvent event, float x, float y, int pointer) {
					// Adds the drag delta to the previous pointer position, and the angle between
					// that and the stored point becomes the rotation step.
					delta.set(current.x + getDeltaX(), current.y + getDeltaY());
					float d = delta.angleTo(current);
					current.set(startOffset.x + x, startOffset.y + y);
					// The summed rotation is normalized and then clamped to the range -90 to 90,
					// so the bottle cannot flip over.
					float n = MathUtil.clamp(getScreenState().normalizeAngle(group.getRotation() + d), minAngle, maxAngle);
					group.setRotation(n);
				}
				@Override public void dragStart(InputEvent event, float x, float y, int pointer) {
					dragging = true;
				}
				@Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Only the first pointer clears the dragging flag, so a second finger does not
					// undo an ongoing drag.
					if (pointer <= 0) {
						dragging = false;
					}
					if (!poured && active && !splash.isVisible()) {
						current.set(startOffset.x + x, startOffset.y + y);
						return super.touchDown(event, x, y, pointer, button);
					}
					// Touches outside the drag state are still consumed, but no drag is started.
					return true;
				}
			};
			// A one-unit tap square makes almost any movement count as a drag, which then
			// suppresses the tap count through the dragging flag.
			dragListener.setTapSquareSize(1.0f);
			hitArea.addListener(dragListener);
			hitArea.addListener(new ClickListener() {
				@Override public void clicked(InputEvent event, float x, float y) {
					if (dragging) return;
					if (active && !splash.isVisible()) {
						if (!bottleShaken.isVisible()) {
							// Counting starts at -1, so the fourth tap reaches 3 and pours; the
							// counter then returns to -1.
							if (++clickCount == requiredClicks) {
								clickCount = -1;
								pour();
							}
						}
					}
				}
				@Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (active) {
						if (!splash.isVisible()) {
							// A tap while pouring stops the pour and returns early, so no click
							// sound plays and the tap is not counted.
							if (poured) {
								stopPouring();
								return true;
							}
						}
						else {
							// While the cork is still flying off, the tap is swallowed so shake
							// cannot reset it halfway.
							if (cork.getActions().size != 0) {
								return true;
							}
							shake();
						}
					}
					SoundManager.getInstance().playClickSound();
					return super.touchDown(event, x, y, pointer, button);
				}
				final int requiredClicks = 3;
				int clickCount = -1;
			});
			Stand s = this;
			// The float pattern and the two trailing numbers are passed unchanged to TimedTrigger,
			// which calls tryPour.
			addActor(new TimedTrigger(new float[] {2, -2, 2, -2, 2}, () -> s.tryPour(), 2, 0));
		}
		
	}
	
}
