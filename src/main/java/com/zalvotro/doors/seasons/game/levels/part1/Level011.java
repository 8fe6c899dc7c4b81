/*
 * Runs a strength-tester puzzle: the player lifts the gift and lets it fall, and a landing in the
 * left sweet spot launches the indicator upward in proportion to the drop height. resetCompleted
 * builds the actors and tuning values. Gift's DragListener moves the gift, dropDown animates the
 * fall and calls onDropped, and that calls kick, whose action sequence calls checkHit at the top
 * of the rise and resetKicked after the return. The shared kicked flag blocks new touches from
 * drag start until the sequence ends or misses.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import math.Easing;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.scene3.BackgroundImage;
import app.scene3.Entrance;
import app.scene3.FadeImage;

import audio.SoundManager;
import audio.Tracker;
import audio.VibrationManager;

import tween.ActorActionEffect;

public class Level011 extends LevelBase
{
	private Entrance slider;
	
	private FadeImage indicator;
	private Gift gift;
	private boolean kicked;
	private float startY;
	private float targetY;
	private float targetCenter;
	private float targetRange;
	
	private void kick(float pullFactor)
	{
		Tracker.getInstance().track("kick", pullFactor);
		
		// Bigger pulls rise for longer: a full pull (1.0) takes 0.3 s going up and a 0.25 pull
		// takes 0.15 s, and the fall back takes twice as long.
		float duration = (float)Math.sqrt(pullFactor) * 0.3f;
		// The indicator rises to startY + 445 × pullFactor, so 0.617 reaches about 344.6, and it
		// squashes vertically by up to half on the way.
		indicator.addAction(Actions.sequence(
			Actions.parallel(
				Actions.sequence(
					Actions.scaleTo(1, 1 - pullFactor / 2, duration / 2, Easing.launch),
					Actions.scaleTo(1, 1, duration / 2, Easing.swing)
				),
				Actions.moveTo(indicator.getX(), startY + (targetY - startY) * pullFactor, duration, Easing.launch)
			),
			Actions.run(()->checkHit(pullFactor)),
			Actions.moveTo(indicator.getX(), startY, duration * 2, Easing.fall),
			Actions.run(()->resetKicked())
		));
		
		
	}
	
	private void checkHit(float pullValue)
	{
		// The window is strict, (0.603, 0.631), which is a release height between about 313.4 and
		// 326.6. A hit clears the indicator's remaining actions, so it stays up, resetKicked is
		// skipped and kicked stays true.
		if(pullValue > targetCenter - targetRange && pullValue < targetCenter + targetRange)
		{
			tryComplete();
			indicator.clearActions();
		}
	}

	private void resetKicked()
	{
		kicked = false;
	}
	
	public Level011()
	{
		levelId = 11;
	}
	
	@Override
	protected void onComplete()
	{
		slider.open();
	}

	@Override
	protected boolean checkSolved()
	{
		// Always solved, so the only gate is checkHit reaching tryComplete.
		return true;
		
	}
	
	@Override public void resetCompleted()
	{
		super.resetCompleted();
		
		addActor(new BackgroundImage(levelId));
		
		slider = new Entrance(levelId);
		slider.layout(114, 133, 235, 133);
		slider.raiseDoor(true);
		addActor(slider);
		
		indicator = new FadeImage(levelId, "indicator.png");
		indicator.setPosition(410, 70);
		addActor(indicator);
		
		gift = new Gift();
		gift.setPosition(250, 30);
		// The origin is at the bottom centre, so the landing squash in dropDown compresses toward
		// the floor.
		gift.setOrigin(gift.getWidth()/2, 0);
		addActor(gift);

		// targetY minus startY (445) is the full rise for a pull of 1.0.
		kicked = false;
		startY = 70;
		targetY = 515;
		targetCenter = 0.617f;
		targetRange = 0.014f;
	}

	private class Gift extends FadeImage
	{
		private float minX = 0;
		private float minY = 30;
		private float maxX = 275;
		private float maxY = 500;
		private float sweetStart = 0;
		private float sweetWidth = 80;
		
		public Gift() {
			super(levelId, "gift.png");
			
			getScreenState().addEffect(this).setType(ActorActionEffect.ActionType.Scale).setLooping(false);
			
			addListener(new DragListener(){
				@Override public void dragStart(InputEvent event, float x, float y, int pointer)
				{
					kicked = true;
				}
				
				@Override public void drag(InputEvent event, float x, float y, int pointer)
				{
					// The gift moves by the pointer's offset from the touch-down point, which
					// keeps the grab point under the finger, and each axis is clamped to the box
					// separately.
					float newX = Gift.this.getX() + (x - getTouchDownX());
					float newY = Gift.this.getY() + (y - getTouchDownY());
					if(newX >= minX && newX <= maxX) Gift.this.setX(newX);
					else if(newX < minX) Gift.this.setX(minX);
					else Gift.this.setX(maxX);
					if(newY >= minY && newY <= maxY) Gift.this.setY(newY);
					else if(newY < minY) Gift.this.setY(minY);
					else Gift.this.setY(maxY);
				}
				
				@Override public void dragStop(InputEvent event, float x, float y, int pointer)
				{
					// Releasing on the floor (y equal to minY) means no fall, so the lock is
					// cleared at once.
					if(Gift.this.getY() > minY) dropDown();
					else kicked = false;
				}
				
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
				{
					// Returning false refuses the touch, so no drag can start while a drop or kick
					// runs, or after completion.
					if(!kicked && !isCompleted())
					{
						SoundManager.getInstance().playClickSound();
						return super.touchDown(event, x, y, pointer, button);
					}
					return false;
				}
			});
		}
		private void dropDown()
		{
			// This is the fraction of the 470-unit range: releasing at y=320 gives 290/470 ≈
			// 0.617, the centre of the hit window, and the fall takes sqrt(q) × 0.5 s.
			float quantity = (getY() - minY) / (maxY - minY);
			float duration = (float)Math.sqrt(quantity) * 0.5f;
			
			addAction(Actions.sequence(
				Actions.moveTo(getX(), minY, duration, Easing.fall),
				Actions.run(()->onDropped(quantity)),
				Actions.parallel(
					Actions.repeat(2,
						Actions.sequence(
							Actions.rotateTo(1, 0.1f, Easing.smooth),
							Actions.rotateTo(-1, 0.1f, Easing.smooth)
						)
					),
					Actions.sequence(
						Actions.scaleTo(1, 0.8f, 0.2f, Easing.launch),
						Actions.scaleTo(1, 1, 0.2f, Easing.rebound)
					)
				)
			));
		}
		private void onDropped(float pullValue)
		{
			SoundManager.getInstance().playBreakSound();

			// Only a landing with x in 0..80 kicks the indicator; anywhere else the lock clears so
			// the player can retry.
			if(getX() >= sweetStart && getX() <= sweetStart + sweetWidth)
			{
				VibrationManager.getInstance().vibrate(150);
				kick(pullValue);
			}else
			{
				VibrationManager.getInstance().vibrate(100);
				kicked = false;
			}
		}
	}
}
