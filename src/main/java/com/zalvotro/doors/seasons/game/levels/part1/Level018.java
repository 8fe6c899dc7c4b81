/*
 * Builds a door level solved in stages. Each accepted firing of the TimedTrigger drops a snow
 * image and, after a delay, makes the hidden cap more opaque. Once the cap is opaque enough, the
 * cap becomes draggable, the key appears and the hint is dismissed. With the key selected, tapping
 * the lock makes it fall and sets lockReleased, and only then does a tap on the entrance call
 * tryComplete.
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
import app.scene3.Entity;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.TimedTrigger;
import app.scene3.TutorialHint;
import audio.SoundManager;
import audio.VibrationManager;
import tween.ActorActionEffect;

public class Level018 extends LevelBase {
	private Entrance entrance;
	private FadeImage lock;
	private FadeImage cap;
	private FadeImage snow;
	private Entity key;
	private TimedTrigger timer;
	private TutorialHint hint;
	/**
	 * This flag gates completion, because checkSolved always passes. It is cleared in
	 * resetCompleted and set by the lock's click.
	 */
	private boolean lockReleased;
	
	public Level018() {
		levelId = 18;
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/shovel.mp3");
	}
	
	@Override
	protected void onComplete() {
		entrance.open();
	}
	
	@Override
	protected boolean checkSolved() {
		return true;
	}
	
	@Override
	public void resetCompleted() {
		super.resetCompleted();
		
		lockReleased = false;
		
		BackgroundImage background = new BackgroundImage(levelId);
		entrance = new Entrance(levelId);
		entrance.layout(131, 121, 235, 121);
		entrance.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (lockReleased) {
					SoundManager.getInstance().playClickSound();
					tryComplete();
				}
			}
		});
		lock = new FadeImage(levelId, "lock.png");
		lock.setPosition(212, 188);
		lock.resizeTo(100, 100);
		lock.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.getInstance().playLockOpenSound();
				lock.setTouchable(Touchable.disabled);
				
				lock.setOrigin(Align.center);
				
				// The origin has to be set before the lock can rotate about its centre. The
				// vibration and break sound wait until both half-second moves finish.
				lock.addAction(Actions.sequence(Actions.parallel(Actions.rotateTo(75, 0.5f, g_2.n),
								Actions.moveTo(lock.getX() - 50, 40, 0.5f, g_2.N)),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								VibrationManager.getInstance().vibrateDefault();
								SoundManager.getInstance().playBreakSound();
							}
						})
				));
				// The flag is set at once rather than when the fall ends, so the entrance accepts
				// a tap while the lock is still falling.
				lockReleased = true;
				
				super.clicked(event, x, y);
			}
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Returning false refuses the press, so ClickListener never reports a click unless
				// the key is the selected item. A valid press uses up that selection.
				if (!getInputHandler().isSelected(key))
					return false;
				
				getInputHandler().clearSelection();
				SoundManager.getInstance().playClickSound();
				
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		cap = new FadeImage(levelId, "cap.png");
		cap.setPosition(174, 46);
		cap.setTouchable(Touchable.disabled);
		cap.getColor().a = 0;
		getScreenState().effectFor(cap).mode(ActorActionEffect.ActionType.Move).zeroDistanceY().amount(2).loop(false);
		
		DragListener capListener = new DragListener() {
			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				// Moves the cap by the pointer's offset from the touch-down point, both in the
				// cap's own coordinates. Because the cap follows the pointer, that point stays
				// under the finger. The value passes through h_2.b with 160 and 278 before it is
				// applied.
				float capX = cap.getX() + (x - getTouchDownX());
				capX = h_2.b(capX, 160, 278);
				
				cap.setX(capX);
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
		};
		// A tap square of zero makes any pointer movement start a drag immediately.
		capListener.setTapSquareSize(0);
		cap.addListener(capListener);
		
		snow = new FadeImage(levelId, "snow.png");
		snow.hide();
		snow.setPosition(60, 600);
		snow.setOrigin(Align.bottom);
		snow.setScaleX(2);
		
		key = new Entity(levelId, "key.png");
		key.setPosition(202, 54);
		key.resizeTo(80, 80);
		key.setTouchable(Touchable.disabled);
		key.getColor().a = 0;
		
		timer = new TimedTrigger(new float[] {-2, 2, -2, 2, -2}, new Runnable() {
			@Override
			public void run() {
				// ignore while the snow animation is still running
				if (snow.getActions().c > 0)
					return;
				
				// Starting from alpha 0, accepted firings fade the cap toward 0.35 and then 0.7. A
				// firing that finds the cap at 0.7 or more removes the trigger but still runs its
				// own fade, which Math.min caps at 1.
				if (cap.getColor().a >= 0.7f)
					timer.remove();
				
				VibrationManager.getInstance().vibrateDefault();
				SoundManager.getInstance().playSoundFile("sfx/levels/shovel.mp3");
				
				float newValue = Math.min(1, cap.getColor().a + 0.35f);
				cap.addAction(Actions.delay(0.7f, Actions.parallel(Actions.alpha(newValue, 0.3f, g_2.x),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								SoundManager.getInstance().playSoundFile("sfx/levels/shovel.mp3");
								
								// The run starts together with the fade, so it reads the alpha
								// from when this fade began. The reveal therefore happens on the
								// same firing that removed the trigger.
								if (cap.getColor().a >= 0.7f) {
									SoundManager.getInstance().playExcellentSound();
									
									cap.setTouchable(Touchable.enabled);
									key.fadeIn(0.3f);
									key.setTouchable(Touchable.enabled);
									hint.hideAnimated(false);
								}
							}
						}))));
				
				// While this one-second fall is running, new firings are ignored. The final hide
				// keeps the snow out of sight until the next firing.
				snow.setPosition(100, 600);
				snow.show();
				snow.addAction(Actions.sequence(Actions.moveTo(60, -500, 1, g_2.n), Actions.hide()));
			}
		}, 2, 0);
		
		hint = new TutorialHint(TutorialHint.HintTarget.PHONE);
		hint.setScale(0.7f);
		hint.showAfterDelay(236, 300, TutorialHint.HintGesture.SHAKE, 15);
		
		// Actors added later draw on top, so the cap covers the key and the snow falls in front of
		// both.
		addActor(background);
		addActor(entrance);
		addActor(lock);
		addActor(key);
		addActor(cap);
		addActor(snow);
		addActor(timer);
		addActor(hint);
	}
}
