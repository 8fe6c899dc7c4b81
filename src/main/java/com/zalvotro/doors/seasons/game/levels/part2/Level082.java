/*
 * Builds level 82, which has a door, a code keypad built with the string 3231, a nameplate and a
 * stump that rise into view, and nine glowing sprites looping along small paths. resetCompleted
 * creates the actors, and setupScene hides the nameplate and stump, makes the stump draggable
 * sideways and starts the glowworms. onHide slides the nameplate and stump up into place and lets
 * the stump be touched only after that. onComplete locks the stump, opens the door and drops the
 * stump by 100 units.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetType;

import audio.SoundManager;

import app.scene3.BackgroundImage;
import app.scene3.CodeKeypad;
import app.scene3.Door;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.KeypadButton;

/**
 * LEVEL 82
 */
public class Level082 extends LevelBase {

	private Entrance doorSet;

	private FadeImage nameplate;
	private FadeImage stump;
	private CodeKeypad combinationLock;
	private KeypadButton combinationDial;
	/**
	 * Added before combinationLock, so the keypad is drawn above the worms.
	 */
	private Group wormGroup;

	public Level082() {
		levelId = 82;
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/wood_hit.mp3");
	}

	@Override
	protected boolean checkSolved() {
		return true;
	}

	@Override
	public void resetCompleted() {
		super.resetCompleted();
		addActor(new BackgroundImage("gfx/game/stages/09/bg.jpg"));

		doorSet = new Entrance(levelId, "gfx/game/stages/09/", true);
		doorSet.layout(109f, 120f, 238f, 120f);
		doorSet.setStyle(Door.DoorStyle.VERTICAL);
		addActor(doorSet);

		nameplate = new FadeImage(levelId, "nameplate.png", 33, 0, this);
		stump = new FadeImage(levelId, "stump.png", 0, 0, this);

		combinationLock = new CodeKeypad("3231", this);
		combinationDial = new KeypadButton(combinationLock, this);
		combinationDial.setPosition(37, 261);

		wormGroup = new Group();
		addActor(wormGroup);

		addActor(combinationLock);

		setupScene();
	}

	private void setupScene() {
		getScreenState().add(stump).next().apply();
		// The stump stays hidden and untouchable until the slide started in onHide ends.
		stump.hide();
		stump.disableTouch();
		nameplate.hide();

		DragListener stumpDrag = new DragListener() {

			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				// x is local to the stump, which follows the finger, so x minus the touch-down
				// point is the movement not yet applied. Clamping keeps the stump's x between 0
				// and 160.
				float nx = stump.getX() + (x - getTouchDownX());
				stump.setX(MathUtils.clamp(nx, 0, 160));
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				SoundManager.getInstance().playSoundFile("sfx/levels/wood_hit.mp3");
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				SoundManager.getInstance().playSoundFile("sfx/levels/wood_hit.mp3");
				super.touchUp(event, x, y, pointer, button);
			}
		};
		// A 1-unit tap square lets dragging begin after almost any movement.
		stumpDrag.setTapSquareSize(1f);

		stump.addListener(stumpDrag);

		// Each shape is a list of x,y pairs in units of the worm's step. shapeA, shapeB, shapeC
		// and shapeD hold 6, 4, 3 and 8 points.
		float[] shapeA = {
				1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f, 1f, 0f, 0f
		};
		float[] shapeB = {
				0f, 1f, 1f, 1f, 1f, 0f, 0f, 0f
		};
		float[] shapeC = {
				0.5f, 1f, 1f, 0f, 0f, 0f
		};
		float[] shapeD = {
				0f, 0.5f, 0.1f, 0.9f, 0.5f, 1f, 0.9f, 0.9f, 1f, 0.5f, 0.9f, 0.1f, 0.5f, 0f, 0.1f, 0.1f
		};

		// The worm's position is the shape's origin. For example, step 60 with shapeA visits
		// (60,0), (0,0), (60,60), (0,60), (60,60) and (0,0) relative to (50,50).
		wormGroup.addActor(new Glowworm(50, 50, 0.4F, 60, shapeA, Interpolation.x));
		wormGroup.addActor(new Glowworm(350, 450, 0.4F, 70, shapeA, Interpolation.M));
		wormGroup.addActor(new Glowworm(330, 220, 0.4F, 80, shapeA, Interpolation.x));
		wormGroup.addActor(new Glowworm(340, 50, 0.5F, 70, shapeB, Interpolation.M));
		wormGroup.addActor(new Glowworm(200, 250, 0.4F, 65, shapeB, Interpolation.x));
		wormGroup.addActor(new Glowworm(180, 80, 0.5F, 70, shapeC, Interpolation.M));
		wormGroup.addActor(new Glowworm(30, 280, 0.4F, 75, shapeC, Interpolation.x));
		wormGroup.addActor(new Glowworm(200, 480, 0.5F, 70, shapeC, Interpolation.M));
		wormGroup.addActor(new Glowworm(20, 460, 0.3F, 80, shapeD, Interpolation.a));
	}

	@Override
	public void onHide() {
		// The moveTo targets are read now, before the moveBy calls below shift both actors down
		// 300, so each one slides back up to where it was placed.
		nameplate.addAction(Actions.sequence(Actions.show(), Actions.moveTo(nameplate.getX(), nameplate.getY(), 1.0F, Interpolation.o)));
		// Touch is enabled as the last step, so the stump cannot be dragged while it slides in.
		stump.addAction(Actions.sequence(Actions.show(), Actions.moveTo(stump.getX(), stump.getY(), 1.0F, Interpolation.o), Actions.touchable(Touchable.enabled)));
		nameplate.moveBy(0, -300);
		stump.moveBy(0, -300);
	}

	@Override
	protected void onComplete() {
		stump.disableTouch();
		doorSet.open();
		stump.addAction(Actions.moveBy(0, -100, 1, Interpolation.O));
	}

	private class Glowworm extends Group {

		private Glowworm(float x, float y, float duration, float step, float[] path, Interpolation interpolation) {
			setPosition(x, y);
			// Disabled so worms never catch touches.
			setTouchable(Touchable.disabled);
			FadeImage image = new FadeImage(levelId, "glowworm.png");
			image.centerOrigin();
			addActor(image);

			// Actions.sequence returns a SequenceAction, which is a subtype of ParallelAction, so
			// the steps still run one after another.
			ParallelAction seq = Actions.sequence();
			for (int i = 0; i < path.length / 2; i++) {
				// Each leg's duration is duration plus MathUtils.m over a range of 30% on either
				// side. It is fixed here, so every lap of forever repeats the same timings.
				float duration2 = duration + MathUtils.m(-duration * 0.3f, duration * 0.3f);
				int index = i * 2;
				// Targets are positions inside the worm group: each path value times step.
				seq.addAction(Actions.moveTo(path[index] * step, path[index + 1] * step, duration2, interpolation));
			}

			image.addAction(Actions.forever(seq));
		}
	}
}
