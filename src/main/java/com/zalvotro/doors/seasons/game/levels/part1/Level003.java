/*
 * Builds a level where an ice cover image sits over the door and has to be rubbed away before the
 * door reacts. Each drag event on the cover lowers its alpha. Once the alpha is 0.25 or below, the
 * cover is hidden, a success sound plays and the hint moves to point at the door. Tapping the door
 * then completes the level.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.scene3.BackgroundImage;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.TutorialHint;
import audio.SoundManager;

public class Level003 extends LevelBase {
	private TutorialHint hand;
	private FadeImage frozenCover;
	private Entrance door;

	public Level003() {
		levelId = 3;
	}

	@Override
	protected boolean checkSolved() {
		return true;
	}

	@Override
	public void onHide() {
		super.onHide();

		hand.playGesture(260, 70, TutorialHint.Gesture.ERASING);
	}

	@Override
	protected void onComplete() {
		hand.hideAnimated(false);
		door.open();
	}

	@Override
	public void resetCompleted() {
		super.resetCompleted();

		addActor(new BackgroundImage(levelId));

		door = new Entrance(levelId);
		door.layout(110, 135, 239, 135);
		door.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// While the cover is still visible, door taps play nothing and do not try to
				// complete.
				if (!frozenCover.isVisible()) {
					SoundManager.getInstance().playClick();
					tryComplete();
				}
			}
		});
		addActor(door);

		frozenCover = new FadeImage(levelId, "frozen.jpg");
		frozenCover.setPosition(0, 0);
		frozenCover.addListener(new DragListener() {
			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				// After the cover is hidden, further drag events return here, so the reveal branch
				// runs only once.
				if (!frozenCover.isVisible()) return;

				Color color = frozenCover.getColor();
				float threshold = 0.25f;

				// Make image more transparent
				if (color.a > threshold) {
					// Each drag event removes 0.02 alpha. From full alpha it takes about 38 events
					// to pass the 0.25 threshold and one more to hide the cover, so progress
					// depends on how many drag events arrive, not on drag distance.
					color.a -= 0.02f;
				}
				else {
					frozenCover.setVisible(false);
					SoundManager.getInstance().playExcellent();
					hand.hideAnimated(true);
					hand.playGesture(250, 250, TutorialHint.Gesture.POINT);
				}
			}
		});
		addActor(frozenCover);

		hand = new TutorialHint(TutorialHint.Icon.HAND);
		addActor(hand);
	}
}

// 1. Drag over the curtain of ice until it becomes transparent and reveals the door.
// 2. Tap on the door.
