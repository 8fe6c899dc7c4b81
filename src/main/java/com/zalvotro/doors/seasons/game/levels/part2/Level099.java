/*
 * Builds level 99 with background, entrance doors, a fixed cover and a keypad with code "415". On
 * completion it opens the doors and slides the cover upward. The cover and doors come from
 * resetCompleted, which has to run before onComplete.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import animation.Easing;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetType;

import app.scene3.BackgroundImage;
import app.scene3.CodeKeypad;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.KeypadButton;

public class Level099 extends LevelBase {

	private Entrance doors;
	private FadeImage cover;
	private CodeKeypad numberSign;
	private KeypadButton numberSignWrapper;

	public Level099() {
		levelId = 99;

		// Preload assets
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");
	}

	@Override
	protected void onComplete() {
		// The cover was placed at (56, 195), so this keeps x and raises it 185 units to y = 380
		// over one second.
		cover.addAction(Actions.moveTo(56, 380, 1, Easing.M));
		doors.open();
	}

	@Override
	protected boolean checkSolved() {
		return true;
	}

	@Override
	public void resetCompleted() {
		super.resetCompleted();

		// Background
		addActor(new BackgroundImage("gfx/game/stages/10/bg.jpg"));

		// Game entrance
		doors = new Entrance(levelId, "gfx/game/stages/10/");
		doors.layout(122, 125, 244, 125);
		addActor(doors);

		// Cover
		cover = new FadeImage(levelId, "cover.png", 56, 195, this);
		cover.disableTouch();

		numberSign = new CodeKeypad("415", this);
		numberSignWrapper = new KeypadButton(numberSign, this);
		numberSignWrapper.setPosition(18, 294);
		addActor(numberSign);
	}
}
