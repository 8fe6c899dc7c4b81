/*
 * Sets up a code-entry level with a pulsing cover overlay, a clock region that plays the clock
 * sound and triggers a fade effect on the clock image, and a hotspot that opens the CodeKeypad
 * lock. checkSolved reports solved unconditionally, and onComplete opens the door.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import math.Easing;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetType;

import app.scene3.BackgroundImage;
import app.scene3.CodeKeypad;
import app.scene3.DebugRegion;
import app.scene3.Entrance;
import app.scene3.FadeImage;

import tween.ActorActionEffect;

public class Level013 extends LevelBase
{
	private Entrance slider;
	private FadeImage cover;
	private FadeImage clock;
	private DebugRegion clockArea;
	private DebugRegion hotspot;
	private CodeKeypad lock;
	
	public Level013()
	{
		levelId = 13;
		// The sound is requested here, ahead of resetCompleted, which registers it on the clock
		// region.
		assets.load(AssetType.SOUND, "sfx/levels/clock3.mp3");
	}
	
	@Override
	protected void onComplete()
	{
		slider.open();
	}
	
	@Override
	protected boolean checkSolved()
	{
		return true;
		
	}
	
	@Override public void resetCompleted()
	{
		super.resetCompleted();
		
		addActor(new BackgroundImage(levelId));
		
		slider = new Entrance(levelId);
		slider.layout(117, 138, 224, 138);
		addActor(slider);
		
		cover = new FadeImage(levelId, "cover.png");
		cover.disableTouch();
		// The cover is top-aligned to the level's height and then fades out and in forever, one
		// cycle every 1.3 s.
		cover.setPosition(0, self().getHeight() - cover.getHeight());
		cover.addAction(Actions.forever(Actions.sequence(
			Actions.fadeOut(0.7f, Easing.smooth),
			Actions.fadeIn(0.6f, Easing.smooth)
		)));
		addActor(cover);

		clockArea = new DebugRegion(0, 0, 110, 320);
		getScreenState().addRegion(clockArea).setSound("sfx/levels/clock3.mp3");
		addActor(clockArea);

		clock = new FadeImage(levelId, "clock.png");
		clock.disableTouch();
		clock.setPosition(0, 195);
		getScreenState().addEffect(clock).setTrigger(clockArea).setType(ActorActionEffect.ActionType.Fade).setStrength(.85f).setLooping(false).setDuration(0.5f).hide();
		addActor(clock);
		
		hotspot = new DebugRegion(380, 220, 100, 150);
		hotspot.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// The keypad opens only while it is hidden and before completion. lock is assigned
				// below, and that is fine because clicks arrive only after setup.
				if(!lock.isVisible() && !isCompleted())
				{
					lock.show();
				}
			}
		});
		addActor(hotspot);
		
		lock = new CodeKeypad("2347", "1147", this);
		addActor(lock);
	}
}
