/*
 * A tilt-maze level in which the device accelerometer rolls a ball around a clamped rectangle.
 * Eight big holes and eight small holes reset the ball, and two trigger buttons react when it
 * rolls over them. Reaching the right-hand button lifts the cage and widens the rectangle leftward
 * so the left-hand button becomes reachable, and that button asks the level to complete. Falling
 * into any hole drops a fresh ball from above and restores the narrow rectangle, the lowered cage
 * and both buttons.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import math.Bounds;
import math.Easing;
import math.MathUtil;
import math.Point;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.Door;
import app.scene3.DebugRegion;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.settings.GameSettings;

import audio.SoundManager;
import audio.Tracker;
import audio.VibrationManager;

import core.Context2;

import utils.Array2;

public class Level083 extends LevelBase {
	private Entrance scrollView;
	private FadeImage cage;
	private Game game;

	public Level083() {
		levelId = 83;

		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/plastic_bottle_movement_03.mp3");
	}

	@Override
	protected void onComplete() {
		// Stopping the ball first keeps its act loop from overriding the slide onto the back
		// button's position.
		game.ball.active = false;
		game.ball.addAction(Actions.moveTo(game.backButton.getX(), game.backButton.getY(), 0.3f, Easing.settle));
		scrollView.open();
	}

	@Override
	protected boolean checkSolved() {
		// Always true, so any call to tryComplete from the back button counts as solved.
		return true;
	}

	@Override
	public void resetCompleted() {
		super.resetCompleted();

		addActor(new BackgroundImage("gfx/game/stages/09/bg.jpg"));

		scrollView = new Entrance(levelId, "gfx/game/stages/09/", true);
		scrollView.layout(109, 120, 238, 120);
		scrollView.setStyle(Door.DoorStyle.VERTICAL);
		addActor(scrollView);

		game = new Game();
		addActor(game);

		// The cage is created after the game, so it is still null while the Ball constructor runs
		// its first dropIn.
		cage = new FadeImage(levelId, "cage.png", 0, -10, this);
		cage.disableTouch();
	}

	private class Game extends Group {
		private Ball ball;
		private Button backButton;
		private Button nextButton;
		private Group holeGroup;
		private Array2<Hole> holes;
		private Bounds bounds;

		private Game() {
			// At x 65 this button lies left of the initial bounds minimum of 135, so the ball
			// cannot reach it until the next button widens the bounds.
			backButton = new Button(65, 25, 12, new Runnable() {
				@Override
				public void run() {
					tryComplete();
				}
			});
			addActor(backButton);

			nextButton = new Button(440, 20, 12, new Runnable() {
				@Override
				public void run() {
					SoundManager.getInstance().playExcellentSound();
					// Widening the bounds to x 0..480 lets the ball roll left as far as the back
					// button at x 65.
					cage.addAction(Actions.moveTo(0, 300, 3, Easing.slideAway));
					bounds.setX(0);
					bounds.setWidth(480);
				}
			});
			addActor(nextButton);

			holes = new Array2<>();
			// Big holes get a catch radius of 19 and small ones 13, measured from the hole's
			// position.
			holes.add(new Hole(45, 80, true));
			holes.add(new Hole(120, 70, true));
			holes.add(new Hole(140, 20, true));
			holes.add(new Hole(200, 105, true));
			holes.add(new Hole(260, 70, true));
			holes.add(new Hole(275, 5, true));
			holes.add(new Hole(350, 100, true));
			holes.add(new Hole(370, 10, true));

			holes.add(new Hole(75, 110, false));
			holes.add(new Hole(165, 55, false));
			holes.add(new Hole(220, 40, false));
			holes.add(new Hole(305, 80, false));
			holes.add(new Hole(315, 52, false));
			holes.add(new Hole(370, 45, false));
			holes.add(new Hole(410, 60, false));
			holes.add(new Hole(450, 100, false));

			holeGroup = new Group();
			for (Hole hole : holes) {
				holeGroup.addActor(hole);
			}
			addActor(holeGroup);

			ball = new Ball();
			addActor(ball);

			// Initial play area is x 135..480 and y -5..120, since the ball is clamped to
			// x..x+width and y..y+height.
			bounds = new Bounds(135, -5, 345, 125);
		}

		private class Hole extends Group {
			public Point center;
			public float radius;

			private Hole(float x, float y, boolean isBig) {
				setPosition(x, y);
				center = new Point(x, y);
				radius = isBig ? 19 : 13;

				Actor hole = new FadeImage(levelId, "hole_" + (isBig ? "big" : "small") + ".png");
				// The image sits 52 percent of its height below the origin rather than exactly
				// half.
				hole.setPosition(-hole.getWidth() * 0.5f, -hole.getHeight() * 0.52f);
				addActor(hole);

				if (GameSettings.isDebug) addActor(new DebugRegion(-1, -1, 2, 2));
				if (GameSettings.isDebug) addActor(new DebugRegion(-radius, -radius, radius * 2, radius * 2));
			}
		}

		private class Button extends Group {
			private final float radius;
			private final Runnable onClick;
			public Point center;
			public boolean enabled;

			private Button(float x, float y, float radius, Runnable onClick) {
				this.radius = radius;
				this.onClick = onClick;
				setPosition(x, y);
				this.center = new Point(x, y);

				Actor hole = new FadeImage(levelId, "button.png");
				hole.setPosition(-hole.getWidth() / 2, -hole.getHeight() / 2);
				addActor(hole);

				enabled = true;

				if (GameSettings.isDebug) addActor(new DebugRegion(-2, -2, 4, 4));
				if (GameSettings.isDebug) addActor(new DebugRegion(-radius, -radius, radius * 2, radius * 2));
			}

			@Override
			public void act(float delta) {
				super.act(delta);
				// A button fires at most once per enable, because fire clears enabled; only dropIn
				// turns it back on.
				if (enabled && !isCompleted() && center.distanceTo(ball.position) < radius) {
					fire();
				}
			}

			private void fire() {
				VibrationManager.getInstance().vibrateDefault();
				enabled = false;
				onClick.run();
			}
		}

		private class Ball extends Group {
			public Point position;
			private float speed = 10;
			private Point start;
			private boolean active;

			private Ball() {
				Actor ball = new FadeImage(levelId, "ball.png");
				ball.setPosition(-21, -8);
				addActor(ball);

				setTouchable(Touchable.disabled);

				if (GameSettings.isDebug) addActor(new DebugRegion(-1, -1, 2, 2));

				position = new Point();
				start = new Point(290, 110);
				dropIn(false);
			}

			@Override
			public void act(float delta) {
				super.act(delta);
				// Inactive during the drop-in and sink animations, so tilting has no effect and
				// holes are not checked then.
				if (!active) return;

				// Tilting the device rolls the ball, kept inside the bounds
				float dt = Context2.graphics.getDeltaTime();
				// Tilt is subtracted and scaled by frame time and speed 10; an accelerometer
				// reading of 5 at 0.016 s moves the ball 0.8 units the other way.
				float x = getX() - Context2.input.getAccelerometerX() * dt * speed;
				float y = getY() - Context2.input.getAccelerometerY() * dt * speed;
				x = MathUtil.clamp(x, bounds.getX(), bounds.getX() + bounds.getWidth());
				y = MathUtil.clamp(y, bounds.getY(), bounds.getY() + bounds.getHeight());
				setX(x);
				setY(y);
				position.set(getX(), getY());

				// Only the first hole within its radius is handled; fallInto clears active, so no
				// further hole checks run until the next drop-in.
				for (Hole hole : holes) {
					if (position.distanceTo(hole.center) < hole.radius) {
						fallInto(hole);
						break;
					}
				}
			}

			private void fallInto(Hole hole) {
				VibrationManager.getInstance().vibrate(100);
				SoundManager.getInstance().playClickSound();
				Tracker.getInstance().trackEvent("drop");
				active = false;
				// Sink into the hole while shrinking to zero, pause, then start a new drop-in with
				// its sound.
				ball.addAction(Actions.sequence(
						Actions.parallel(
								Actions.moveTo(hole.getX(), hole.getY(), 0.5f, Easing.sink),
								Actions.scaleTo(0, 0, 0.5f, Easing.shrink)
						),
						Actions.delay(0.5f),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								dropIn(true);
							}
						})
				));
			}

			private void dropIn(boolean playSound) {
				// Skipped on the constructor's call, since bounds is assigned after the ball and
				// the cage after the game; later calls restore the narrow play area and the
				// lowered cage, and re-enable both buttons.
				if (cage != null && bounds != null) {
					cage.addAction(Actions.moveTo(0, -10, 1, Easing.lower));
					bounds.setX(135);
					bounds.setWidth(345);
					backButton.enabled = true;
					nextButton.enabled = true;
				}

				setScale(2);
				// The ball starts 600 units above its rest point at double scale and falls to
				// (290, 110) at normal scale over 1.5 s before becoming active.
				setPosition(start.x, start.y + 600);
				addAction(Actions.sequence(
						Actions.parallel(
								Actions.moveTo(start.x, start.y, 1.5f, Easing.drop),
								Actions.scaleTo(1, 1, 1.5f, Easing.drop)
						),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								Tracker.getInstance().trackEvent("true");
								active = true;
							}
						})
				));

				if (playSound) SoundManager.getInstance().playSoundFile("sfx/levels/plastic_bottle_movement_03.mp3");
			}
		}
	}
}
