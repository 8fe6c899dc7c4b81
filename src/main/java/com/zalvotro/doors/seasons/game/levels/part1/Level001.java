/*
 * Sets up the simplest door level: a background, a door, a holder image and a hand hint. Any tap
 * on the door plays a click and calls tryComplete, which checkSolved never blocks because it
 * always returns true. onComplete then hides the hint and opens the door.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.scene3.BackgroundImage;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.TutorialHint;
import audio.SoundManager;

public class Level001 extends LevelBase {
	private TutorialHint hand;
	private FadeImage holder;
	private Entrance door;

	public Level001() {
		levelId = 1;
	}

	@Override
	protected boolean checkSolved() {
		return true;
	}

	@Override
	public void onHide() {
		super.onHide();

		hand.playGesture(260, 250, TutorialHint.Gesture.POINT);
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
		door.layout(130, 119, 250, 119);
		door.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.getInstance().playClick();
				tryComplete();
			}
		});
		addActor(door);

		holder = new FadeImage(levelId, "holder.png");
		holder.setPosition(115, 120);
		// The holder is added after the door and drawn over it; disabling its touch lets taps on
		// that area reach the door's listener.
		holder.setTouchable(Touchable.disabled);
		addActor(holder);

		hand = new TutorialHint(TutorialHint.Icon.HAND);
		addActor(hand);
	}
}

// 1. Tap on the door.
