/*
 * Builds a level where three rockets and a box of matches blow the door open. When the trigger
 * fires, the sock falls, and tapping the fallen sock passes the spare rocket to the input handler.
 * The other two rockets are added before the draggable picture and gifts, which draw over them.
 * Each ButtonRegion accepts one selected rocket, and once all three hold one, each can be lit with
 * the selected matches. The third lighting schedules the explosion, which clears the rockets,
 * shakes the level, replaces the entrance with broken doors and calls tryComplete. That leads to
 * onComplete, which shows the gift pickup.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import b1.g_2;
import b1.h_2;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entity;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.GiftPickup;
import app.scene3.ParticleEffectActor;
import app.scene3.TimedTrigger;
import audio.SoundManager;
import audio.VibrationManager;
import tween.ActorActionEffect;

public class Level019 extends LevelBase {
	private Entrance entrance;
	private Entity matches;
	private TimedTrigger timer;
	private FadeImage gifts;
	private FadeImage picture;
	private FadeImage sock;
	private Entity rocketSpare, rocketUpper, rocketLower;
	private ParticleEffectActor sparksLeft;
	private ParticleEffectActor sparksMiddle;
	private ParticleEffectActor sparksRight;
	private FadeImage leftRocket, midRocket, rightRocket;
	/**
	 * Each region records its own rocket and lit state, and the click handler reads all three.
	 */
	private ButtonRegion regionLeft, regionMiddle, regionRight;
	private FadeImage brokenDoors;
	private GiftPickup giftPickup;
	
	public Level019() {
		levelId = 19;
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/explosion.mp3");
	}
	
	/**
	 * Waits two seconds after the last lighting, so the sparks play before anything is removed.
	 */
	private void scheduleExplosion() {
		addAction(Actions.delay(2, Actions.run(new Runnable() {
			@Override
			public void run() {
				regionLeft.remove();
				regionMiddle.remove();
				regionRight.remove();
				
				leftRocket.remove();
				midRocket.remove();
				rightRocket.remove();
				
				sparksLeft.remove();
				sparksMiddle.remove();
				sparksRight.remove();
				
				SoundManager.getInstance().playSoundFile("sfx/levels/explosion.mp3");
				VibrationManager.getInstance().vibrate(200);
				// The level rotates to 5 and -5 degrees five times, then back to 0, taking 5 × 0.1
				// + 0.05 = 0.55 seconds. It turns about its centre only because resetCompleted set
				// the origin.
				addAction(Actions.sequence(
						Actions.repeat(5, Actions.sequence(
								Actions.rotateTo(5, 0.05f, g_2.x),
								Actions.rotateTo(-5, 0.05f, g_2.x)
						)),
						Actions.rotateTo(0, 0.05f, g_2.x)));
				
				entrance.open();
				entrance.addAction(Actions.sequence(Actions.alpha(0, 0.5f, g_2.y), Actions.hide()));
				
				brokenDoors.setVisible(true);
				brokenDoors.getColor().a = 0;
				// tryComplete runs only once the broken doors are fully faded in. This ties
				// completion to the end of the explosion rather than to the checkSolved result.
				brokenDoors.addAction(Actions.sequence(Actions.alpha(1, 0.5f, g_2.y),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								tryComplete();
							}
						})
				));
			}
		})));
	}
	
	@Override
	protected void onComplete() {
		giftPickup.setVisible(true);
	}
	
	@Override
	protected boolean checkSolved() {
		// completion is triggered after the explosion
		return true;
	}
	
	@Override
	public void resetCompleted() {
		super.resetCompleted();
		
		// The origin is placed at the level's centre so the explosion shake rotates the whole
		// level about that point.
		setOrigin(getWidth() / 2, getHeight() / 2);
		
		BackgroundImage background = new BackgroundImage(levelId);
		entrance = new Entrance(levelId);
		entrance.layout(132, 133, 235, 133);
		giftPickup = new GiftPickup(levelId);
		giftPickup.setPosition(135, 135);
		giftPickup.setSize(210, 280);
		
		rocketSpare = new Entity(levelId, "rocket.png");
		rocketUpper = new Entity(levelId, "rocket.png");
		rocketLower = new Entity(levelId, "rocket.png");
		rocketSpare.setPosition(0, 0);
		rocketUpper.setPosition(405, 267);
		rocketLower.setPosition(67, 51);
		rocketSpare.hide();
		rocketSpare.setOrigin(Align.center);
		rocketSpare.setScale(-0.7f);
		rocketSpare.setRotation(100);
		
		leftRocket = new FadeImage(levelId, "rocket.png");
		midRocket = new FadeImage(levelId, "rocket.png");
		rightRocket = new FadeImage(levelId, "rocket.png");
		leftRocket.hide();
		midRocket.hide();
		rightRocket.hide();
		
		sparksLeft = new ParticleEffectActor("sparks.p");
		sparksMiddle = new ParticleEffectActor("sparks.p");
		sparksRight = new ParticleEffectActor("sparks.p");
		
		sock = new FadeImage(levelId, "sock.png");
		sock.setPosition(330, 375);
		sock.centerOrigin();
		getScreenState().effectFor(sock);
		sock.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// the rocket can be taken only after the sock has fallen
				if (timer.getParent() == null) {
					sock.setTouchable(Touchable.disabled);
					getInputHandler().useItem(rocketSpare);
				}
			}
		});
		
		picture = new FadeImage(levelId, "picture.png");
		picture.setPosition(380, 250);
		getScreenState().effectFor(picture).mode(ActorActionEffect.ActionType.Move).noOffset().loop(false);
		picture.addListener(new DragListener() {
			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				// Moves the picture by the pointer's vertical offset from the touch-down point,
				// both in local coordinates, so the grabbed point stays under the finger. The
				// result passes through h_2.b with 45 and 250.
				float pictureY = picture.getY() + (y - getTouchDownY());
				pictureY = h_2.b(pictureY, 45, 250);
				
				picture.setY(pictureY);
			}
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				SoundManager.getInstance().playClickSound();
				
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				SoundManager.getInstance().playClickSound();
				
				super.touchUp(event, x, y, pointer, button);
			}
		});
		gifts = new FadeImage(levelId, "gifts.png");
		gifts.setPosition(8, 0);
		getScreenState().effectFor(gifts).mode(ActorActionEffect.ActionType.Move).zeroDistanceY().loop(false).amount(0.5f);
		gifts.addListener(new DragListener() {
			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				float giftsX = gifts.getX() + (x - getTouchDownX());
				// This follows the same relative-drag rule as the picture, but horizontally, using
				// -100 and 110.
				giftsX = h_2.b(giftsX, -100, 110);
				
				gifts.setX(giftsX);
			}
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				SoundManager.getInstance().playClickSound();
				
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				SoundManager.getInstance().playClickSound();
				
				super.touchUp(event, x, y, pointer, button);
			}
		});
		matches = new Entity(levelId, "matches.png");
		matches.setPosition(170, 73);
		
		timer = new TimedTrigger(new float[] {2, -2, 2, -2, 2}, new Runnable() {
			@Override
			public void run() {
				VibrationManager.getInstance().vibrateDefault();
				// Removing the trigger first stops it from firing again and marks the sock as
				// fallen for the sock's click handler.
				timer.remove();
				sock.addAction(Actions.sequence(
								Actions.parallel(
										Actions.moveTo(sock.getX(), 60, 0.4f, g_2.n),
										Actions.rotateTo(90, 0.4f, g_2.n)),
								Actions.run(new Runnable() {
									@Override
									public void run() {
										SoundManager.getInstance().playBreakSound();
										sock.setTouchable(Touchable.enabled);
										rocketSpare.show();
										// The spare rocket appears only after the fall, placed 25
										// left of and 5 above the sock's landing point.
										rocketSpare.setPosition(sock.getX() - 25, sock.getY() + 5);
									}
								})
				));
			}
		}, 2, 0);
		
		// The three 60-wide regions sit side by side from x 147 to 327, each 140 tall. Each region
		// owns the rocket image it reveals and the sparks it lights.
		regionLeft = new ButtonRegion(147, 210, 60, 140, leftRocket, sparksLeft);
		regionMiddle = new ButtonRegion(207, 210, 60, 140, midRocket, sparksMiddle);
		regionRight = new ButtonRegion(267, 210, 60, 140, rightRocket, sparksRight);
		
		brokenDoors = new FadeImage(levelId, "broken_doors.png");
		brokenDoors.setTouchable(Touchable.disabled);
		brokenDoors.hide();
		
		addActor(background);
		addActor(entrance);
		addActor(brokenDoors);
		
		addActor(rocketSpare);
		addActor(rocketUpper);
		addActor(rocketLower);
		
		addActor(leftRocket);
		addActor(midRocket);
		addActor(rightRocket);
		
		addActor(picture);
		addActor(sock);
		addActor(matches);
		addActor(gifts);
		
		addActor(timer);
		
		// The regions are added after the images, so they draw above them and are hit-tested
		// before them.
		addActor(regionLeft);
		addActor(regionMiddle);
		addActor(regionRight);
		
		addActor(sparksLeft);
		addActor(sparksMiddle);
		addActor(sparksRight);
		
		addActor(giftPickup);
	}
	
	private class ButtonRegion extends DebugRegion {
		private boolean selected = false;
		private boolean activated = false;
		
		public ButtonRegion(float x, float y, float width, float height, FadeImage button, ParticleEffectActor sparks) {
			super(x, y, width, height);
			
			addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Any of the three rocket entities fills an empty region, and the selection is
					// then cleared. Because each rocket has to be selected again, three placements
					// are needed to fill all three regions.
					if (!selected && (getInputHandler().isSelected(rocketSpare) ||
							getInputHandler().isSelected(rocketUpper) ||
							getInputHandler().isSelected(rocketLower)))
					{
						getInputHandler().clearSelection();
						
						selected = true;
						button.setVisible(true);
						// Centres the rocket image in the region. For example, a 40-wide image in
						// the left region gets x = 147 + (30 − 20) = 157.
						button.setPosition(getX() + (getWidth() / 2 - button.getWidth() / 2),
								getY() + (getHeight() / 2 - button.getHeight() / 2));
						
						SoundManager.getInstance().playBreakSound();
					} else if (!activated && getInputHandler().isSelected(matches) &&
							regionLeft.isSelected() && regionMiddle.isSelected() && regionRight.isSelected()) {
						SoundManager.getInstance().playClickSound();
						// The sparks appear at the region's horizontal centre and 22% up its
						// height. For the left region this is (177, 240.8).
						sparks.setPosition(getX() + getWidth() / 2, getY() + getHeight() * 0.22f);
						sparks.start();
						
						activated = true;
						
						// The matches stay selected between lightings, so the player can light the
						// regions one after another. The explosion starts only when the last
						// region is lit.
						if (regionLeft.isActivated() && regionMiddle.isActivated() && regionRight.isActivated()) {
							getInputHandler().clearSelection();
							scheduleExplosion();
						}
					}
				}
			});
		}
		
		public boolean isSelected() {
			return selected;
		}
		
		public boolean isActivated() {
			return activated;
		}
	}
}
