/*
 * Sets up a level where a cup can be slid sideways within a fixed range or tapped to shake it. A
 * click region at the cup's starting spot opens a code keypad, and checkSolved always returns
 * true.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import math.Easing;
import math.MathUtil;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.scene3.BackgroundImage;
import app.scene3.CodeKeypad;
import app.scene3.DebugRegion;
import app.scene3.Entrance;
import app.scene3.FadeImage;

import audio.SoundManager;

public class Level039 extends LevelBase {
	private Entrance track;
	private FadeImage cup;
	private DebugRegion hitArea;
	private CodeKeypad dialog;

	public Level039() {
		levelId = 39;
	}

	@Override protected void onComplete() {
		track.open();
	}

	@Override protected boolean checkSolved() {
		return true;
	}

	@Override public void resetCompleted() {
		super.resetCompleted();

		BackgroundImage background = new BackgroundImage(levelId);

		track = new Entrance(levelId);
		track.layout(135, 135, 238, 135);

		cup = new FadeImage(levelId, "cup.png");
		cup.setPosition(408, 282);

		hitArea = new DebugRegion(409, 283, 48, 78);
		hitArea.addListener(new ClickListener() {
			@Override public void clicked(InputEvent event, float x, float y) {
				// The keypad opens only while it is hidden and the level is unfinished, so
				// repeated clicks don't show it again.
				if (!dialog.isVisible() && !isCompleted()) {
					dialog.show();
				}
			}
		});

		dialog = new CodeKeypad("8715", "8411", this);
		dialog.setVisible(false);

		addActor(background);
		addActor(track);
		addActor(hitArea);
		// The cup is added after hitArea, so it draws on top and takes touches where the two
		// overlap; the region is reached by sliding the cup aside.
		addActor(cup);
		addActor(dialog);

		ClickListener shakeListener = new ClickListener() {
			@Override public void clicked(InputEvent event, float x, float y) {
				// The shake moves +2, −4, +2, ending where it started; skipping while an action
				// runs keeps shakes from overlapping.
				if (!cup.hasActions())
					cup.addAction(Actions.sequence(
							Actions.moveBy(2, 0, 0.05f, Easing.smooth),
							Actions.moveBy(-4, 0, 0.1f, Easing.swing),
							Actions.moveBy(2, 0, 0.05f, Easing.settle)
					));

				super.clicked(event, x, y);
			}
		};
		DragListener dragListener = new DragListener() {
			@Override public void drag(InputEvent event, float x, float _y, int pointer) {
				// x is relative to the cup, so moving the cup by its offset from the touch-down
				// point keeps the same spot under the finger; e.g. a touch at 10 with the finger
				// now at 16 moves the cup 6 right.
				float diff = x-getTouchDownX();
				float dest = cup.getX()+diff;
				dest = MathUtil.clamp(dest, 395, 440);
				cup.setX(dest);
			}

			@Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				SoundManager.getInstance().playClickSound();
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				SoundManager.getInstance().playClickSound();
				super.touchUp(event, x, y, pointer, button);
			}
		};
		// A tap square of 0 makes any movement count as a drag at once.
		dragListener.setTapSquareSize(0);

		cup.addListener(dragListener);
		cup.addListener(shakeListener);
	}
}
