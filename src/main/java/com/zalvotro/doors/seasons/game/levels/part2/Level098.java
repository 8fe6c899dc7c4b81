/*
 * Builds level 98's scene of background, entrance doors, a hidden cover image and a keypad with
 * code "216", and animates the cover and doors on level events. resetCompleted has to run before
 * onHide or onComplete, because both use the cover and doors it creates.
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

public class Level098 extends LevelBase {

	private Entrance doors;
	private FadeImage cover;
	private CodeKeypad numberSign;
	private KeypadButton numberSignWrapper;

	public Level098() {
		levelId = 98;

		// Preload assets
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");
	}

	@Override
	public void onHide() {
		cover.show();
		// The cover starts at y = -height, so moving it up by its own height lands it at y = 0; a
		// cover 800 tall goes from -800 to 0 in one second.
		cover.addAction(Actions.moveBy(0, cover.getHeight(), 1f, Easing.O));
	}

	@Override
	protected void onComplete() {
		// hide() is the second step of the sequence, so the cover only disappears once it has
		// reached y = -400.
		cover.addAction(Actions.sequence(Actions.moveTo(0, -400, 1f, Easing.N), Actions.hide()));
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

		// Cover, starts below the screen
		cover = new FadeImage(levelId, "cover.png", this);
		cover.setPosition(0, -cover.getHeight());
		cover.disableTouch();
		cover.hide();

		numberSign = new CodeKeypad("216", this);
		numberSignWrapper = new KeypadButton(numberSign, this);
		numberSignWrapper.setPosition(380, 240);
		addActor(numberSign);
	}
}
