/*
 * Builds a level where the door opens after a bell rings. Either three quick taps on the bell or
 * the shaker trigger calling restartRinging starts the ringing. startRinging removes the shaker,
 * locks the bell and rocks it forever; two seconds later stopRinging straightens it and calls
 * tryComplete, which checkSolved never blocks. tapCount and lastTapTime are shared by the bell's
 * touch listener and resetCompleted, which zeroes them on every rebuild.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import app.util.Easing;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import audio.VibrationManager;
import audio.SoundManager;

import app.assets2.AssetType;

import app.scene3.BackgroundImage;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.TimedTrigger;
import app.scene3.TutorialHint;

public class Level002 extends LevelBase {
	private TimedTrigger shaker;
	private TutorialHint phone;
	private Entrance door;
	private FadeImage bell;

	int tapCount;

	long lastTapTime;
	final int maxTaps = 3;
	final float spinSpeed = 0.3f;

	public Level002() {
		levelId = 2;

		hintManager.addAsset(AssetType.SOUND, "sfx/levels/jingle.mp3");
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/jingle_short.mp3");
	}

	@Override
	protected boolean checkSolved() {
		return true;
	}

	@Override
	protected void onComplete() {
		phone.remove();
		door.open();
	}

	private void startRinging() {
		shaker.remove();

		SoundManager.getInstance().playSound("sfx/levels/jingle.mp3");
		VibrationManager.getInstance().vibrate();
		phone.hideAnimated(false);
		bell.disableTouch();

		bell.clearActions();
		// Each half swing takes spinSpeed / 3, which is 0.1 s, so the bell rocks between +5 and -5
		// degrees until stopRinging clears its actions.
		bell.addAction(Actions.forever(Actions.sequence(
			Actions.rotateTo(5, spinSpeed / 3, Easing.smooth),
			Actions.rotateTo(-5, spinSpeed / 3, Easing.smooth)
		)));

		// The delay is added to the level rather than the bell, so the bell.clearActions calls do
		// not cancel it.
		addAction(Actions.delay(2, Actions.run(this::stopRinging)));
	}

	private void restartRinging() {
		startRinging();
	}

	private void stopRinging() {
		bell.clearActions();
		bell.setRotation(0);
		tryComplete();
	}

	@Override
	public void resetCompleted() {
		super.resetCompleted();

		addActor(new BackgroundImage(levelId));

		tapCount = 0;
		lastTapTime = 0;

		door = new Entrance(levelId);
		door.layout(121, 119, 244, 119);
		addActor(door);

		bell = new FadeImage(levelId, "bell.png");
		bell.setPosition(141, 386);
		bell.centerOrigin();
		addActor(bell);

		bell.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				long currentTime = System.currentTimeMillis();
				// Taps less than 300 ms apart extend the run, and any slower tap restarts it at 1.
				// After a reset lastTapTime is 0, so the first gap is the whole clock value and
				// the count starts at 1. Taps at 0, 200 and 450 ms give counts 1, 2 and 3, and the
				// third starts ringing.
				if (currentTime - Level002.this.lastTapTime < 300f) { // 300ms between taps
					Level002.this.tapCount++;
				}
				else {
					Level002.this.tapCount = 1;
				}
				Level002.this.lastTapTime = currentTime;

				// Enough taps to trigger the event
				if (Level002.this.tapCount >= maxTaps) {
					startRinging();
				}
				else {
					// A tap below maxTaps gives the bell two short wobbles of 0.1 s per half,
					// plays the short jingle and shows a shake gesture that is hidden 2 s later.
					bell.clearActions();
					bell.addAction(Actions.repeat(2, Actions.sequence(
						Actions.rotateTo(-5, spinSpeed / 3, Easing.smooth),
						Actions.rotateTo(0, spinSpeed / 3, Easing.smooth)
					)));
					SoundManager.getInstance().playSound("sfx/levels/jingle_short.mp3");
					phone.playGesture(240, 240, TutorialHint.Gesture.SHAKE);
					bell.addAction(Actions.delay(2, Actions.run(() -> hidePhone())));
				}

				return super.touchDown(event, x, y, pointer, button);
			}

			private void hidePhone() {
				phone.hideAnimated(false);
			}
		});

		shaker = new TimedTrigger(new float[] {-2, 2, -2, 2, -2, 2}, this::restartRinging,
			3, 0);
		addActor(shaker);

		phone = new TutorialHint(TutorialHint.Icon.PHONE);
		addActor(phone);
	}
}

// 1. Tap on the bell in the background a few times, then wait.
