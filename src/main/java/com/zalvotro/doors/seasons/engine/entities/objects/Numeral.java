/*
 * A tappable digit that cycles 0 to 9 on each click, drawing the current digit from a texture
 * holding ten equal strips stacked top to bottom. Each click plays the given sound, vibrates for
 * 100 ms, advances the digit and then runs the optional callback, which can read the new
 * curNumber.
 */
package com.zalvotro.doors.seasons.engine.entities.objects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;

public class Numeral extends Actor {

	/**
	 * Also the row index into the strip table, so it must stay within 0 to 9.
	 */
	public int curNumber;
	private Texture imgTexture;
	private TextureRegion[][] textureRegions;
	private String clickSfxPath;
	private Runnable runOnClick;

	public Numeral(int ind, Texture t, String clickSfxPath, Runnable runOnClick) {
		curNumber = ind;
		setSize(100, 100);
		imgTexture = t;
		TextureRegion reg = new TextureRegion(imgTexture);
		// A 100 by 1000 texture gives ten 100-pixel rows; row 0 is the top strip and shows digit
		// 0.
		textureRegions = reg.split(imgTexture.getWidth(), imgTexture.getHeight() / 10);
		this.clickSfxPath = clickSfxPath;
		this.runOnClick = runOnClick;
		this.addListener(getClickListener());
	}

	private void numberUp() {
		// Wraps 9 back to 0.
		if (curNumber < 9) curNumber++; else curNumber = 0;
	}

	private ClickListener getClickListener() {
		ClickListener listener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.instance().play(clickSfxPath);
				VibrateManager.instance().vibrate(100);
				numberUp();
				if (runOnClick != null) runOnClick.run();
				super.clicked(event, x, y);
			}
		};

		return listener;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Only the parent alpha tints the digit; the actor's own color is not applied.
		batch.setColor(1, 1, 1, parentAlpha);
		batch.draw(
				textureRegions[curNumber][0],
				this.getX(), this.getY(),
				this.getOriginX(), this.getOriginY(),
				this.getWidth(), this.getHeight(),
				this.getScaleX(), this.getScaleY(),
				this.getRotation()
		);
		super.draw(batch, parentAlpha);
	}
}
