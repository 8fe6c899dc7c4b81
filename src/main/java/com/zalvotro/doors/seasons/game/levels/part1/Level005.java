/*
 * Builds a level with six rockets in two columns, where tapping a rocket starts its sparks. The
 * level is solved only when every rocket's sparks are visible at once. Red rockets stop 0.8 s
 * after a tap and green ones after 1.5 s, while blue ones keep sparking, so the taps have to
 * overlap in time. Hand hints share their index with the rockets, appear after 10 s and fade with
 * each tap. On completion every rocket tilts and flies off, and the door opens 2 s later.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import app.util.Easing;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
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
import app.scene3.ParticleEffectActor;
import app.scene3.TutorialHint;

public class Level005 extends LevelBase {
	private Entrance door;
	private Array2<Rocket> rockets;
	private Array2<TutorialHint> hands;
	private Group rocketGroup;
	private Group handGroup;

	public Level005() {
		levelId = 5;
	}

	@Override
	protected boolean checkSolved() {
		for (Rocket rocket : rockets) {
			if (!rocket.isLit()) return false;
		}
		return true;
	}

	@Override
	protected void onComplete() {
		SoundManager.getInstance().playExcellent();
		VibrationManager.getInstance().vibrate(300);
		handGroup.clearActions();
		handGroup.addAction(Actions.sequence(Actions.alpha(0, 0.3f, Easing.easeOut), Actions.hide()));
		rocketGroup.setTouchable(Touchable.disabled);
		for (Rocket rocket : rockets) {
			// rocket.clearActions cancels any pending burn-out delay from the touch listener, so
			// no fadeHand call can stop the sparks restarted below.
			for (Actor child : rocket.getChildren()) {
				child.clearActions();
			}
			rocket.clearActions();
			rocket.getSparks().start();
		}

		for (int i = 0; i < rockets.size; i++) {
			// Rockets 0 to 2 form the left column with side -1: each turns by 45 degrees and moves
			// by (-100, 100). The right column uses side 1, turning by -45 and moving by (100,
			// 100). Rocket.moveBy reshapes these deltas.
			int side = (i < 3 ? -1 : 1);
			rockets.get(i).addAction(Actions.sequence(
				Actions.rotateBy(45 * -side, 1, Easing.smooth),
				Actions.moveBy(100 * side, 100, 1, Easing.accelerate),
				Actions.run(this::stopAllSparks)
			));
		}

		door.openAfter(2);
	}

	private void stopAllSparks() {
		for (Rocket rocket : rockets) {
			rocket.getSparks().stopEffect();
		}
	}

	/**
	 * While this delay is pending, handGroup.hasActions is true, so rocket taps in the first 10 s
	 * leave the hint hands alone.
	 */
	private void schedulePositionHands(float delay) {
		handGroup.addAction(Actions.delay(delay, Actions.run(this::positionHands)));
	}

	private void positionHands() {
		hands.get(0).playGesture(57, 425, TutorialHint.Gesture.POINT);
		hands.get(1).playGesture(57, 285, TutorialHint.Gesture.POINT);
		hands.get(2).playGesture(57, 145, TutorialHint.Gesture.POINT);
		hands.get(3).playGesture(417, 425, TutorialHint.Gesture.POINT);
		hands.get(4).playGesture(417, 285, TutorialHint.Gesture.POINT);
		hands.get(5).playGesture(417, 145, TutorialHint.Gesture.POINT);

		// Stagger the hint animations row by row
		hands.get(0).act(0);
		hands.get(3).act(0);
		hands.get(1).act(0.05f);
		hands.get(4).act(0.05f);
		hands.get(2).act(0.1f);
		hands.get(5).act(0.1f);

		for (int i = 0; i < rockets.size; i++) {
			if (rockets.get(i).isLit()) {
				hands.get(i).hideAnimated(true);
			}
		}
	}

	@Override
	public void resetCompleted() {
		super.resetCompleted();

		addActor(new BackgroundImage(levelId));

		door = new Entrance(levelId);
		door.layout(125, 120, 240, 120);
		addActor(door);

		rocketGroup = new Group();

		rockets = new Array2<>();
		rockets.add(new Rocket(0, 40, 410, rocketGroup, 1));
		rockets.add(new Rocket(1, 40, 270, rocketGroup, 2));
		rockets.add(new Rocket(2, 40, 130, rocketGroup, 3));
		rockets.add(new Rocket(3, 400, 410, rocketGroup, 1));
		rockets.add(new Rocket(4, 400, 270, rocketGroup, 2));
		rockets.add(new Rocket(5, 400, 130, rocketGroup, 3));

		addActor(rocketGroup);

		handGroup = new Group();

		hands = new Array2<>();
		for (int i = 0; i < 6; i++) {
			TutorialHint hand = new TutorialHint(TutorialHint.Icon.HAND);
			// Left-column hands (i < 3) turn by -70 degrees and right-column hands by 40, to match
			// gesture targets at x 57 and 417.
			hand.rotateBy(i < 3 ? -70 : 40);
			hands.add(hand);
			handGroup.addActor(hand);
		}

		addActor(handGroup);
		schedulePositionHands(10);
	}

	private class Rocket extends Group {
		private int index;
		private FadeImage image;
		private ParticleEffectActor sparks;

		private Rocket(int index, float x, float y, Group parent, int colorIndex) {
			this.index = index;
			setPosition(x, y);
			parent.addActor(this);

			// Color.add clamps channels to 1, so gray (0.5, 0.5, 0.5, 1) plus red gives a spark
			// tint of (1, 0.5, 0.5, 1).
			Color color = new Color(Color.GRAY);
			String textureName = null;
			if (colorIndex == 1) {
				color.add(Color.RED);
				textureName = "rocket_red.png";
			}
			else if (colorIndex == 2) {
				color.add(Color.GREEN);
				textureName = "rocket_green.png";
			}
			else if (colorIndex == 3) {
				color.add(Color.BLUE);
				textureName = "rocket_blue.png";
			}

			image = new FadeImage(levelId, textureName);
			addActor(image);

			setOrigin(image.getWidth() / 2, image.getHeight() / 2);

			sparks = new ParticleEffectActor("sparks.p");
			sparks.setColor(color);
			addActor(sparks);
			sparks.setPosition(image.getWidth() / 2, 10);

			image.resizeTo(150, 150);
			image.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					SoundManager.getInstance().playClick();
					VibrationManager.getInstance().vibrate();
					sparks.start();

					if (!handGroup.hasActions()) {
						hands.get(index).fadeOut(0.2f);
					}

					clearActions();

					// Red and green rockets burn out after a while
					if (colorIndex == 1 || colorIndex == 2) {
						// clearActions just above drops the previous timer, so re-tapping a red or
						// green rocket restarts its 0.8 s or 1.5 s burn-out.
						addAction(Actions.delay((colorIndex == 1 ? 0.8f : 1.5f), Actions.run(() -> fadeHand(index))));
					}

					addAction(
						Actions.sequence(
							Actions.scaleTo(1.08f, 1.08f, 0.15f, Easing.easeOut),
							Actions.scaleTo(1, 1, 0.15f, Easing.easeIn)
						)
					);

					tryComplete();
					return super.touchDown(event, x, y, pointer, button);
				}

				private void fadeHand(int index) {
					Rocket.this.sparks.stopEffect();
					if (!handGroup.hasActions()) {
						hands.get(index).fadeIn(0.2f);
					}
				}
			});
		}

		/**
		 * Lit means the sparks actor is visible, and checkSolved needs all six lit.
		 */
		public boolean isLit() {
			return sparks.isVisible();
		}

		@Override
		public void moveBy(float x, float y) {
			// The moveBy action calls this override, so the group itself stays put while its image
			// and sparks move with reshaped deltas. For example, moveBy(100, 100) moves them by
			// (25, 400) in total.
			x /= 4;
			y *= 4;
			image.moveBy(x, y);
			sparks.moveBy(x, y);
		}

		public ParticleEffectActor getSparks() {
			return sparks;
		}
	}
}

// 1. Tap on the rockets so that all of them spark at the same time.
