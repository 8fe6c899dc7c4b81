/*
 * Builds a level with four round parts that spin on their own. Pressing a part stops it, and
 * releasing it restarts it after 0.4 s, so all four have to be held down together. checkSolved
 * passes once no part reports spinning. onComplete then clears every part's actions and disables
 * touch on their group, so nothing restarts.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import app.util.Easing;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.collections.Array2;

import audio.VibrationManager;
import audio.SoundManager;

import app.scene3.BackgroundImage;
import app.scene3.Entrance;
import app.scene3.FadeImage;

public class Level006 extends LevelBase {
	private Entrance door;
	private Group roundGroup;
	private Array2<Round> rounds;

	public Level006() {
		levelId = 6;
	}

	@Override
	protected boolean checkSolved() {
		for (Round round : rounds) {
			if (round.isSpinning()) return false;
		}
		return true;
	}

	@Override
	protected void onComplete() {
		SoundManager.getInstance().playExcellent();
		VibrationManager.getInstance().vibrate(300);
		for (Round round : rounds) {
			round.clearActions();
		}
		// With the group's touch disabled, later presses can neither call stop nor schedule a
		// restart.
		roundGroup.setTouchable(Touchable.disabled);
		door.open();
	}

	@Override
	public void resetCompleted() {
		super.resetCompleted();

		addActor(new BackgroundImage(levelId));

		door = new Entrance(levelId);
		door.layout(124, 120, 243, 120);
		addActor(door);

		rounds = new Array2<>();
		rounds.add(new Round(55, 150));
		rounds.add(new Round(55, 330));
		rounds.add(new Round(315, 150));
		rounds.add(new Round(315, 330));

		roundGroup = new Group();
		for (Round round : rounds) {
			roundGroup.addActor(round);
		}
		addActor(roundGroup);
	}

	private class Round extends FadeImage {
		private boolean spinning;

		private Round(float x, float y) {
			super(Level006.this.levelId, "round.png");
			setPosition(x, y);
			resizeTo(150, 150);
			centerOrigin();
			spin();
			addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					SoundManager.getInstance().playClick();
					VibrationManager.getInstance().vibrate();
					stop();

					if (tryComplete()) return true;

					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					// Released parts start spinning again unless the level is done
					if (!isCompleted()) {
						// spinning stays false during the 0.4 s wait, so a part released moments
						// ago still counts as stopped. A new press in that window calls stop,
						// whose clearActions cancels the pending restart.
						addAction(Actions.delay(0.4f, Actions.run(() -> spinAgain())));
					}

					super.touchUp(event, x, y, pointer, button);
				}

				private void spinAgain() {
					spin();
				}
			});
		}

		public boolean isSpinning() {
			return spinning;
		}

		/**
		 * Spinning starts with one eased 1.5 s turn, then repeats full turns of 1 s each until
		 * stop clears the actions.
		 */
		private void spin() {
			spinning = true;
			addAction(Actions.sequence(
				Actions.rotateBy(360, 1.5f, Easing.easeIn),
				Actions.forever(Actions.rotateBy(360, 1))
			));
		}

		private void stop() {
			spinning = false;
			clearActions();
		}
	}
}

// 1. Hold all spinning parts still at the same time.
