/*
 * Builds level 52's balloon scene and runs a three-stage puzzle: put the burner in the basket,
 * light it with the zippo, then cut both ballasts with the scissors. Each stage is a click handler
 * that checks the input handler's current selection. The basket group carries the flame, ballasts
 * and later the burner, so they move together. dropsRemaining counts uncut ballasts, and
 * reduceLift ends the level at zero.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import math.Easing;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entity;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import audio.SoundManager;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

public class Level052 extends LevelBase {
	private Entrance balloonBody;
	private FadeImage aerostat, ballastLeft, ballastRight, flame;
	private Entity burner, scissors, zippo;
	private DebugRegion basketArea;

	private Group basket;
	/**
	 * Number of ballasts still attached; it is reset to 2 on every resetCompleted.
	 */
	private int dropsRemaining;

	/**
	 * Only registers assets here, including the flame sound played when the burner is lit.
	 */
	public Level052() {
		this.levelNumber = 52;

		this.assets.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
		this.assets.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
		this.assets.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");
		this.assets.addAsset(AssetType.SOUND, "sfx/levels/flame.mp3");
	}

	@Override
	protected void onComplete() {
		SoundManager.getInstance().playExcellentSound();
		// Enables the balloon entrance again, though reduceLift has already enabled it before
		// calling tryComplete.
		this.balloonBody.setTouchable(Touchable.enabled);
	}

	@Override
	protected boolean checkSolved() {
		return true;
	}

	@Override
	public void resetCompleted() {
		super.resetCompleted();

		var background = new BackgroundImage("gfx/game/stages/06/bg.jpg");

		// background
		this.balloonBody = new Entrance(this.levelNumber, "gfx/game/stages/06/");
		this.balloonBody.layout(117, 120, 238, 120);
		this.balloonBody.enableClick();
		// Stays untouchable until both ballasts are cut, so it cannot be clicked early.
		this.balloonBody.setTouchable(Touchable.disabled);

		this.aerostat = new FadeImage(this.levelNumber, "aerostat.png");
		this.aerostat.setPosition(0, 0);

		this.ballastLeft = new FadeImage(this.levelNumber, "ballast1.png");
		this.ballastLeft.setPosition(97, 17);

		this.ballastRight = new FadeImage(this.levelNumber, "ballast2.png");
		this.ballastRight.setPosition(314, 18);

		this.flame = new FadeImage(this.levelNumber, "flame.png");
		this.flame.setPosition(205, 186);

		// entities
		this.burner = new Entity(this.levelNumber, "burner.png");
		this.burner.setPosition(329, 88);

		this.scissors = new Entity(this.levelNumber, "scissors.png");
		this.scissors.setPosition(219, 2);

		this.zippo = new Entity(this.levelNumber, "zippo.png");
		this.zippo.setPosition(51, 240);

		this.basketArea = new DebugRegion(157, 108, 170, 180);

		// basket group
		this.basket = new Group();
		this.basket.addActor(this.flame);
		this.basket.addActor(this.aerostat);
		this.basket.addActor(this.ballastLeft);
		this.basket.addActor(this.ballastRight);

		// actors
		this.addActor(background);
		this.addActor(this.balloonBody);
		this.addActor(this.scissors);
		this.addActor(this.zippo);
		this.addActor(this.burner);
		this.addActor(this.basket);
		// Added last, so it sits on top of the basket and takes the burner and zippo clicks in its
		// area.
		this.addActor(this.basketArea);

		// Level logic
		this.dropsRemaining = 2;

		// Pivot at half width and 70% height of the aerostat image; the ±2 degree rocking turns
		// around this point.
		this.basket.setOrigin(
				this.aerostat.getWidth() * 0.5f,
				this.aerostat.getHeight() * 0.7f);

		this.aerostat.setTouchable(Touchable.disabled);
		// The scissors become touchable only in the lighting branch, so ballast cuts are possible
		// only after the flame is lit.
		this.scissors.setTouchable(Touchable.disabled);

		// Hidden with opacity 0 so fadeIn starts from fully transparent.
		this.flame.hide();
		this.flame.setOpacity(0);
		// The origin near the flame's base makes the scale pulses grow upward from the burner.
		this.flame.setOrigin(
				this.flame.getWidth() * 0.5f,
				this.flame.getHeight() * 0.2f);

		// Interactions:
		// Burner -> Zippo burn
		this.basketArea.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// First stage: a selected burner is moved into the basket group, so its position
				// (214, 96) is relative to the basket.
				if (Level052.this.getInputHandler().isSelected(Level052.this.burner)) {
					// burner done!
					Level052.this.getInputHandler().consumeSelected();

					SoundManager.getInstance().playClickSound();

					Level052.this.basket.addActor(Level052.this.burner);
					Level052.this.burner.setPosition(214, 96);
					// Disabled so the placed burner cannot be selected or moved again.
					Level052.this.burner.setTouchable(Touchable.disabled);
				} else if (Level052.this.getInputHandler().isSelected(Level052.this.zippo) &&
						Level052.this.burner.getParent().equals(Level052.this.basket)) {
					// zippo burn
					Level052.this.getInputHandler().consumeSelected();

					SoundManager.getInstance().playSoundFile("sfx/levels/flame.mp3");

					// Removing the area ends both stages and stops it from covering the basket
					// during the cuts.
					Level052.this.basketArea.remove();
					Level052.this.scissors.setTouchable(Touchable.enabled);

					Level052.this.flame.fadeIn(0.5f);
					// Both loops last 2.0 s (0.5+0.3+0.4+0.8 and 4×0.5), so flicker and pulse stay
					// in step on every repeat.
					Level052.this.flame.addAction(forever(parallel(
							sequence(
									alpha(0.8f, 0.5f, Easing.smooth),
									alpha(0.9f, 0.3f, Easing.smooth),
									alpha(0.7f, 0.4f, Easing.smooth),
									alpha(1.0f, 0.8f, Easing.smooth)),
							sequence(
									scaleTo(1.1f, 0.9f, 0.5f, Easing.smooth),
									scaleTo(1.0f, 1.1f, 0.5f, Easing.smooth),
									scaleTo(1.1f, 1.0f, 0.5f, Easing.smooth),
									scaleTo(1.0f, 1.0f, 0.5f, Easing.smooth)))));

					// animation
					Level052.this.basket.addAction(forever(sequence(
							rotateTo(-2, 1, Easing.smooth), rotateTo(2, 1, Easing.smooth))));

					// First rise of 150 over 4 s; each cut adds 100, and the last cut adds 300
					// more.
					Level052.this.basket.addAction(Actions.moveBy(0, 150, 4, Easing.easeInOut));
				}
			}
		});

		// Scissors -> cut the ballast
		this.ballastLeft.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (Level052.this.getInputHandler().isSelected(Level052.this.scissors)) {
					// Adding the ballast to the level takes it out of the basket, so it no longer
					// rises with the basket and can fall alone.
					Level052.this.addActor(Level052.this.ballastLeft);
					Level052.this.ballastLeft.setTouchable(Touchable.disabled);
					// Its x and y are still basket-local after reparenting, so adding the basket
					// offset gives level coordinates: basket at y 150 and local y 17 gives 167.
					Level052.this.ballastLeft.setPosition(
							Level052.this.basket.getX() + Level052.this.ballastLeft.getX(),
							Level052.this.basket.getY() + Level052.this.ballastLeft.getY());

					SoundManager.getInstance().playClickSound();
					// Falls to y 20 in 0.5 s, with the break sound at landing; the right ballast
					// uses -10 instead.
					Level052.this.ballastLeft.addAction(sequence(
							moveTo(Level052.this.ballastLeft.getX(), 20, 0.5f, Easing.easeIn),
							run(new Runnable() {
								@Override
								public void run() {
									SoundManager.getInstance().playBreakSound();
								}
							})));

					// animation
					Level052.this.basket.addAction(Actions.moveBy(0, 100, 3, Easing.easeInOut));
					// Touch is already disabled above, so each ballast lowers the count only once.
					Level052.this.reduceLift(1);
				}
			}
		});

		this.ballastRight.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (Level052.this.getInputHandler().isSelected(Level052.this.scissors)) {
					// Mirrors the left ballast: reparent to the level, convert basket-local to
					// level coordinates, then drop.
					Level052.this.addActor(Level052.this.ballastRight);
					Level052.this.ballastRight.setTouchable(Touchable.disabled);

					Level052.this.ballastRight.setPosition(
							Level052.this.basket.getX() + Level052.this.ballastRight.getX(),
							Level052.this.basket.getY() + Level052.this.ballastRight.getY());

					SoundManager.getInstance().playClickSound();
					Level052.this.ballastRight.addAction(sequence(
							moveTo(Level052.this.ballastRight.getX(), -10, 0.5f, Easing.easeIn),
							run(new Runnable() {
								@Override
								public void run() {
									SoundManager.getInstance().playBreakSound();
								}
							})));

					// animation
					Level052.this.basket.addAction(Actions.moveBy(0, 100, 3, Easing.smooth));
					// Second cut: 2 becomes 1 after the first, and 0 here triggers the final rise.
					Level052.this.reduceLift(1);
				}
			}
		});
	}

	/**
	 * Subtracts dropCount and, at zero or below, starts the final 300-unit rise over 5 s, enables
	 * the entrance and calls tryComplete. With 2 ballasts and a count of 1 per cut, this happens
	 * on the second cut.
	 */
	private void reduceLift(int dropCount) {
		this.dropsRemaining -= dropCount;

		if (this.dropsRemaining <= 0) {
			this.basket.addAction(Actions.moveBy(0, 300, 5, Easing.smooth));
			this.balloonBody.setTouchable(Touchable.enabled);

			this.tryComplete();
		}
	}
}
