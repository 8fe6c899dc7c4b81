/*
 * Runs a dig-for-a-key puzzle: a metal detector is swept over a dig area to reveal a target, a
 * shovel uncovers a key, and the key breaks a lock. resetCompleted creates and positions the
 * actors, adds them, then calls setupListeners to hide the later-stage actors and attach handlers.
 * A drag listener on the whole level moves the detector image under the finger and fades the
 * target in while it is over digArea. Digging has two routes: the shovel on digArea after partial
 * detection, or the shovel on the target after full detection. Either route reveals the key, which
 * opens the lock and calls tryComplete.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import anim.Easing;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entity;
import app.scene3.EntityClickListener;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import audio.SoundManager;

public class Level054 extends LevelBase {
	private Entrance background;
	private FadeImage hole, target, metalDetector, lock;
	private Entity metalDetectorInventory, shovel, key;
	private DebugRegion digArea;

	public Level054() {
		levelId = 54;
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/lock.png");
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/shovel.mp3");
	}

	@Override
	protected boolean checkSolved() {
		// Always solved; completion comes from tryComplete after the lock falls.
		return true;
	}

	@Override
	protected void onComplete() {
		background.open();
	}

	@Override
	public void resetCompleted() {
		super.resetCompleted();

		BackgroundImage bg = new BackgroundImage("gfx/game/stages/06/bg.jpg");
		background = new Entrance(levelId, "gfx/game/stages/06/");

		hole = new FadeImage(levelId, "hole.png");
		target = new FadeImage(levelId, "target.png");
		metalDetector = new FadeImage(levelId, "metal_detector.png");
		lock = new FadeImage("gfx/game/stages/06/lock.png");
		metalDetectorInventory = new Entity(levelId, "metal_detector.png");
		shovel = new Entity(levelId, "shovel.png");
		key = new Entity(levelId, "key.png");
		digArea = new DebugRegion(10, 0, 200, 100);

		background.layout(117, 120, 238, 120);
		hole.setPosition(0, 0);
		target.setPosition(38, -28);
		metalDetector.setPosition(0, 0);
		lock.setPosition(219, 196);
		getScreenState().add(lock).fit().apply();
		metalDetectorInventory.setPosition(80, 88);
		// The detector entity sits in the scene but cannot be used from there.
		metalDetectorInventory.interactive = false;
		shovel.setPosition(445, 26);
		key.setPosition(76, -9);

		addActor(bg);
		addActor(background);
		addActor(lock);
		addActor(hole);
		addActor(target);
		addActor(metalDetectorInventory);
		addActor(metalDetector);
		addActor(shovel);
		addActor(key);
		// digArea is added last so it is the topmost hit target for shovel taps.
		addActor(digArea);

		setupListeners();
	}

	private void setupListeners() {
		key.hide();
		key.centerOrigin();
		hole.hide();
		metalDetector.hide();
		metalDetector.disableTouch();
		// The target starts invisible, untouchable and at 0.6 scale about its centre. Only
		// detector drags raise its alpha.
		target.setAlpha(0);
		target.disableTouch();
		target.centerOrigin();
		target.setScale(0.6f);
		shovel.resizeTo(150, shovel.getHeight() * 1.5f);
		lock.resizeTo(100, 100);
		lock.centerOrigin();

		// The key wobbles between -5 and 5 degrees forever.
		key.addAction(Actions.forever(Actions.sequence(
				Actions.rotateTo(-5, 0.3f, Easing.wobble),
				Actions.rotateTo(5, 0.3f, Easing.wobble))));

		addListener(new DragListener() {
			// These offsets put the detector image down and left of the finger. A touch at (300,
			// 400) places it at (180, 230).
			private float offsetX = -120;
			private float offsetY = -170;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (!getInputHandler().canUse(metalDetectorInventory)) {
					// The touch is claimed without the base call, so no drag is tracked while the
					// detector is not in hand.
					return true;
				}

				metalDetector.show();
				metalDetector.setPosition(offsetX + x, offsetY + y);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				float newX = x + offsetX;
				float newY = y + offsetY;
				metalDetector.setPosition(newX, newY);
				// The test uses the detector's corner point. Each drag event over digArea adds
				// 0.015 alpha, so from 0 about 41 events pass 0.6. Then digArea is removed and the
				// target becomes the shovel's spot.
				if (digArea.equals(hit(newX, newY, true))) {
					target.getColor().a += 0.015f;
					if (target.getAlpha() > 0.6f) {
						cancel();
						digArea.remove();
						metalDetector.hide();
						getInputHandler().deselect();
						target.setAlpha(1);
						target.enableTouch();
						target.addAction(Actions.sequence(
								Actions.scaleTo(1.5f, 1.5f, 0.4f, Easing.grow),
								Actions.scaleTo(0.6f, 0.6f, 0.4f, Easing.shrink)));
						SoundManager.getInstance().playExcellentSound();
					}
				}
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Hides the detector when the finger lifts, so it shows only during a sweep.
				metalDetector.hide();
				super.touchUp(event, x, y, pointer, button);
			}
		});

		digArea.addListener(new EntityClickListener(shovel, false) {
			@Override
			protected void onHit() {
				// The shovel works here only after partial detection (alpha above 0.2). Once
				// detection passes 0.6, digArea is gone and the target listener takes over.
				if (target.getAlpha() > 0.2f) {
					SoundManager.getInstance().playSoundFile("sfx/levels/shovel.mp3");
					getInputHandler().deselect();
					if (getInputHandler().contains(metalDetectorInventory)) {
						getInputHandler().remove(metalDetectorInventory);
					}
					digArea.remove();
					metalDetector.hide();
					target.hide();

					hole.fadeIn(0.5f);
					key.fadeIn(0.5f);
				}
			}
		});

		target.addListener(new EntityClickListener(shovel) {
			@Override
			protected void onHit() {
				SoundManager.getInstance().playSoundFile("sfx/levels/shovel.mp3");
				target.hide();

				hole.fadeIn(0.5f);
				key.fadeIn(0.5f);
			}
		});

		lock.addListener(new EntityClickListener(key) {
			@Override
			protected void onHit() {
				SoundManager.getInstance().playLockOpenSound();
				// Disables the lock so it cannot fire twice. It tilts and drops 140 units over 0.5
				// s, and only then do the break sound and tryComplete run.
				lock.setTouchable(Touchable.disabled);
				lock.addAction(Actions.sequence(
						Actions.parallel(
								Actions.rotateBy(-80, 0.5f, Easing.tilt),
								Actions.moveBy(0, -140, 0.5f, Easing.drop)),
						Actions.run(new Runnable() {
							public void run() {
								SoundManager.getInstance().playBreakSound();
								tryComplete();
							}
						})));
			}
		});
	}
}
