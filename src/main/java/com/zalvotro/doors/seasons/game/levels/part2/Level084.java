/*
 * A code-lock level whose door opens through a keypad checked against the code "2331". A nameplate
 * starts hidden, is revealed in onHide by sliding up from 400 units below its resting place, and
 * slides away with the label fading out when the level completes.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import math.Easing;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.CodeKeypad;
import app.scene3.Door;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.KeypadButton;

public class Level084 extends LevelBase {
	private Entrance scrollView;
	private FadeImage nameplate;
	private FadeImage label;
	private CodeKeypad codeLock;
	private KeypadButton keypad;

	public Level084() {
		levelId = 84;

		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
	}

	@Override
	public void onHide() {
		nameplate.show();
		// The target is captured before moveBy, so the plate starts 400 units lower and animates
		// back up to where it was.
		nameplate.addAction(Actions.moveTo(nameplate.getX(), nameplate.getY(), 0.7f, Easing.slideIn));
		nameplate.moveBy(0, -400);
	}

	@Override
	protected void onComplete() {
		label.fadeOutAndHide(0.3f);
		nameplate.addAction(Actions.moveTo(nameplate.getX(), -180, 1, Easing.slideAway));
		scrollView.open();
	}

	@Override
	protected boolean checkSolved() {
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

		nameplate = new FadeImage(levelId, "nameplate.png", this);
		// Centres the plate horizontally in the level.
		nameplate.setX((getWidth() - nameplate.getWidth()) / 2);

		label = new FadeImage(levelId, "label.png", 0, 0, this);
		label.setPosition((getWidth() - label.getWidth()) / 2, 340);

		// Built before the keypad button, which takes this lock as its argument.
		codeLock = new CodeKeypad("2331", this);

		keypad = new KeypadButton(codeLock, this);
		keypad.setPosition(37, 261);

		addActor(codeLock);

		nameplate.disableTouch();
		nameplate.hide();
	}
}
