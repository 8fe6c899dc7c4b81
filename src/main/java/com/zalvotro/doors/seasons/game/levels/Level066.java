/*
 * Builds a puzzle in which the owl plays one "who" cue per count of doorSequence and the lock must
 * be knocked the same number of times per digit. When the mouse item's ItemTargetListener fires
 * onUse on the owl's click area, Owl.startSequence queues the cues. Each lock press runs
 * Lock.advanceCombination, which keeps per-digit counts in codeInput and calls solve() when the
 * last digit is complete. onSolved then shuts off input on lock and owl and schedules
 * background.open(). doorSequence is assigned in create(), so no cue or knock can be handled
 * before create() has run.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.Interpolation;
import f.e.a.g.Vector2;
import f.e.a.k.a.Action;
import f.e.a.k.a.Group;
import f.e.a.k.a.InputEvent;
import f.e.a.k.a.Touchable;
import f.e.a.k.a.a.Actions;
import f.e.a.k.a.a.ParallelAction;
import f.e.a.k.a.a.SequenceAction;
import f.e.a.k.a.c.ClickListener;
import f.f.a.a.c.a.f.BaseLevel;
import f.f.a.a.c.b.Logger;
import f.f.a.a.c.b.SoundManager;
import f.f.a.a.c.e.AssetType;
import f.f.a.a.d.a.Background;
import f.f.a.a.d.a.Background2;
import f.f.a.a.d.a.Button;
import f.f.a.a.d.a.Item;
import f.f.a.a.d.a.ItemTargetListener;
import f.f.a.a.d.a.Sprite;

import java.util.Arrays;

public class Level066 extends BaseLevel {

	public int[] doorSequence;
	public Mouse mouse;
	public Owl owl;
	public Background2 background;

	
	public Level066() {
		levelNumber = 66;

		Sprite.registerAsset(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");		
		Sprite.registerAsset(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
		Sprite.registerAsset(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");
		
		Sprite.registerAsset(AssetType.SOUND, "sfx/levels/owl.mp3");
		Sprite.registerAsset(AssetType.SOUND, "sfx/levels/mouse.mp3");
		Sprite.registerAsset(AssetType.SOUND, "sfx/levels/wood_hit.mp3");
	}
	
	@Override
	public void create() {
		super.create();
		
		Background background_base = new Background("gfx/game/stages/07/bg.jpg");				
		background = new Background2(levelNumber, "gfx/game/stages/07/");
		background.setPositions(108, 115, 242, 115);
		// mouse must be built before owl, because the Owl constructor hands the mouse field to its
		// ItemTargetListener; in the other order that listener would receive null.
		mouse = new Mouse();
		owl = new Owl();
		lock = new Lock();
		lock.d(210, 180);
		
		b(background_base);
		b(background);
		b(mouse);
		b(owl);
		b(lock);
		
		doorSequence = new int[] {2,3,4,2};		
		
		Action hover = Actions.b(			
				Actions.a(
						Actions.a(5,-1,1f,Interpolation.x),
						Actions.a(-3,2,1f,Interpolation.x)
						), 
				Actions.a(
						Actions.a(-1,3,1f,Interpolation.x),
						Actions.a(-1,-4,1f,Interpolation.x)
						)
				); 
		
		owl.a(Actions.a(hover));		
	}		
	
	public Lock lock;
	
	private class Lock extends Group {
		
		public Sprite lockZeroSprite;
		public Sprite lockOneSprite;

		/**
		 * Has length 4 to match doorSequence's four entries; advanceCombination indexes both
		 * arrays with the same index, so the two lengths must stay equal.
		 */
		public int[] codeInput;

		public int index;
		
		private Lock() {
			lockZeroSprite = new Sprite(levelNumber, "lock_0.png");
			lockOneSprite = new Sprite(levelNumber, "lock_1.png");
			
			lockZeroSprite.d(0, 0);
			lockOneSprite.d(0, 37);		
			
			b(lockZeroSprite);
			b(lockOneSprite);
			
			f(lockZeroSprite.D(), lockOneSprite.F() + lockOneSprite.p());	
			
			lockOneSprite.hide();
			
			codeInput = new int[4];
			resetCodeInput();
			
			b(new ClickListener() {
				
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer,
						int button) {
					SoundManager.getInstance().play("sfx/levels/wood_hit.mp3");
					lockZeroSprite.hide();
					lockOneSprite.show();
					// The count is taken on press, not on release, so a solving knock reaches
					// solve() before touchUp swaps the sprites back.
					advanceCombination();
					return super.touchDown(event, x, y, pointer, button);
				}
				
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer,
						int button) {
					lockZeroSprite.show();
					lockOneSprite.hide();
					super.touchUp(event, x, y, pointer, button);
				}
			});
			
		}
		
		// A knock while the 0.7 s pause is still running counts toward the same digit;
		// a knock after the pause has run out moves on to the next digit.
		public void advanceCombination() {

			// When m().b is 0, the digit just finished is judged: an exact count moves index on,
			// and anything else restarts through resetCodeInput. With {2,3,4,2}, counts [2,0,0,0]
			// move index to 1, while [1,0,0,0] are zeroed and this knock becomes the first count
			// of digit 0.
			if (m().b == 0) {
				if (codeInput[index] == doorSequence[index]) {
					index++;
				} else {
					resetCodeInput();
				}
			} else {
				// Otherwise j() is called and the knock stays on the current digit, but a digit
				// already at its full count resets everything: a third knock on digit 0 turns
				// [2,0,0,0] into [1,0,0,0] once the increment below runs.
				j();
				if (codeInput[index] >= doorSequence[index]) {
					resetCodeInput();
				}
			}

			// This runs after either branch, so the knock that moved index on or reset the counts
			// is itself counted as the first knock of the new digit.
			codeInput[index]++;
			a(Actions.b(0.7f));
			Logger.getInstance().log(Arrays.toString(codeInput));
	
			// The last digit needs no later check: the knock that brings codeInput[3] to 2 calls
			// solve() at once, so the full code takes 11 knocks.
			if (index == doorSequence.length - 1 && codeInput[index] == doorSequence[index]) {
			    solve();
			}
		}
		
		public void resetCodeInput() {
			index = 0;
			for (int i = 0; i < codeInput.length; i++) {
				codeInput[i] = 0;
			}
		}
		
	}
	
	/**
	 * Hidden item whose constructor queues six createMouseMove steps from the MouseData table, in
	 * entry order 0, 2, 3, 1, 3, 2, with an Actions.b value between steps. A click handler
	 * inserted at listener position 0 calls m().clear(), f(1) and e(0) on the mouse.
	 */
	private class Mouse extends Item {
		
		public MouseData[] mouseData;

		private Mouse() {
			super(levelNumber, "mouse.png");
	
			centerOrigin();
			insertListener(0, new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Mouse.this.m().clear();			
					Mouse.this.f(1);
					Mouse.this.e(0);
				}
			});
			
			hide();
			
			mouseData  = new MouseData[] {
					new MouseData(new Vector2(-20, -120), new Vector2(-20, -50), 0, -30, 1),
					new MouseData(new Vector2(-85, 500), new Vector2(-40, 480), 0, -50, 1),
					new MouseData(new Vector2(400, 400), new Vector2(360, 470), 0, 20, -1),
					new MouseData(new Vector2(450, -120), new Vector2(430, -70), 0, 20, -1)
					};
					
			a(Actions.a(1, Actions.a(Actions.a(
					createMouseMove(mouseData[0].startPoint, mouseData[0].endPoint, mouseData[0].startAngle, mouseData[0].endAngle, mouseData[0].scale),
					Actions.b(0.4f),
					createMouseMove(mouseData[2].startPoint, mouseData[2].endPoint, mouseData[2].startAngle, mouseData[2].endAngle, mouseData[2].scale),
					Actions.b(0.3f),
					createMouseMove(mouseData[3].startPoint, mouseData[3].endPoint, mouseData[3].startAngle, mouseData[3].endAngle, mouseData[3].scale),
					Actions.b(0.55f),
					createMouseMove(mouseData[1].startPoint, mouseData[1].endPoint, mouseData[1].startAngle, mouseData[1].endAngle, mouseData[1].scale),
					Actions.b(0.6f),
					createMouseMove(mouseData[3].startPoint, mouseData[3].endPoint, mouseData[3].startAngle, mouseData[3].endAngle, mouseData[3].scale),
					Actions.b(0.55f),
					createMouseMove(mouseData[2].startPoint, mouseData[2].endPoint, mouseData[2].startAngle, mouseData[2].endAngle, mouseData[2].scale),
					Actions.b(0.3f)						
					))));		
						
		}
		
		/**
		 * Each step has four parts. The first part takes startPoint, startAngle and scale. The
		 * second takes endPoint and endAngle with 0.5 and Interpolation.O, together with a
		 * Runnable that plays mouse.mp3. The third takes startPoint and startAngle again with 0.5
		 * and Interpolation.y. The last is Actions.a() with no arguments.
		 */
		public final Action createMouseMove(Vector2 startPoint, Vector2 endPoint, float startAngle, float endAngle, float scale) {
			return Actions.b(
					Actions.a(
						Actions.d(),
						Actions.b(startPoint.d, startPoint.e),
						Actions.d(startAngle),
						Actions.e(scale, 1)
					),
					Actions.a(
						Actions.b(endPoint.d, endPoint.e, 0.5f, Interpolation.O),
						Actions.c(endAngle, 0.5f, Interpolation.O),
						Actions.a(new Runnable() {							
							@Override
							public void run() {
								SoundManager.getInstance().play("sfx/levels/mouse.mp3");
							}
						})
					), 
					Actions.a(
						Actions.b(startPoint.d, startPoint.e, 0.5f, Interpolation.y),
						Actions.c(startAngle, 0.5f, Interpolation.y)
					),
					Actions.a()
				);
		}
			
		private class MouseData {
			
			public Vector2 startPoint;
			public Vector2 endPoint;
			
			public float startAngle;
			public float endAngle;
			
			public float scale;
			
			private MouseData(Vector2 startPoint, Vector2 endPoint, float startAngle, float endAngle, float scale) {
				this.startPoint = startPoint;
				this.endPoint = endPoint;
				this.startAngle = startAngle;
				this.endAngle = endAngle;
				this.scale = scale;
			}
			
		}
	}
	
	private class Owl extends Group {

		public Sprite owlSprite;
		public Sprite owlWhoSprite;
		public Button clickArea;
		
		private Owl() {
			owlSprite = new Sprite(levelNumber, "owl.png");
			owlWhoSprite = new Sprite(levelNumber, "owl_who.png");			
			owlSprite.d(68, 152);
			clickArea = new Button(200, 435, 150, 150);
			
			b(owlSprite);
			b(owlWhoSprite);
			b(clickArea);
			
			owlSprite.disableTouch();
			owlWhoSprite.disableTouch();
			owlWhoSprite.centerOrigin();
			
			owlWhoSprite.hide();
			
			c(480f, 540f);
			
			clickArea.b(new ItemTargetListener(mouse) {
				
				@Override
				public void onUse() {	
					Logger.getInstance().log("clickRegion");
					startSequence();
				}				
			});
		}
				
		// The owl calls out the door code: one "who" per count, with a pause between digits.
		public final void startSequence() {
			
			Runnable showWho = new Runnable() {
				
				@Override
				public void run() {
					showWhoAnimation();
				}
			};
			
			// Entries are appended in order. For {2,3,4,2} the list holds 11 showWho runnables,
			// each followed by Actions.b(0.5f), plus one more Actions.b(0.5f) after each of the 4
			// digits and Actions.b(2f) at the end: 27 entries in all.
			ParallelAction actions = new SequenceAction();
			
			for (int i = 0; i < doorSequence.length; i++) {
				
				for (int j = 0; j < doorSequence[i]; j++) {
					actions.a(Actions.a(showWho));
					actions.a(Actions.b(0.5f));
				}				
				
				actions.a(Actions.b(0.5f));
			}
			
			actions.a(Actions.b(2f));
			
			a(Actions.a(actions));
			
			Logger.getInstance().log("who");
			
		}				
		
		/**
		 * j() and d(130, 450) are called on owlWhoSprite before each run, so every cue is set up
		 * the same way however far the previous one got; owl.mp3 plays once per call.
		 */
		public void showWhoAnimation() {
			owlWhoSprite.j();
			owlWhoSprite.d(130, 450);
			
			owlWhoSprite.show();
			owlWhoSprite.m(0);
			owlWhoSprite.f(0);
			
			Action showAnim = Actions.b(
					Actions.a(
						Actions.d(1, 1, 0.3f, Interpolation.z),
						Actions.b(-50, 530, 0.6f, Interpolation.y),
						Actions.b(
								Actions.a(1, 0.2f, Interpolation.y),
								Actions.b(0.2f),
								Actions.a(0, 0.2f, Interpolation.y)
								)
						),
					Actions.a()
					);
			
			owlWhoSprite.a(showAnim);
			
			SoundManager.getInstance().play("sfx/levels/owl.mp3");
		}		
	}
	
	
	
	/**
	 * Touch is disabled on lock and owl, so no further knock reaches advanceCombination and no new
	 * cue sequence can start; background.open() is called from a Runnable handed to Actions.a
	 * together with 1f.
	 */
	@Override
	public void onSolved() {
		SoundManager.getInstance().playSlide();
		
		lock.setTouchable(Touchable.disabled);
		owl.setTouchable(Touchable.disabled);
		
		lock.a(Actions.b(Actions.a(0f,1f, Interpolation.y), Actions.a()));
		owl.a(Actions.d(0.4f, 0.4f, 1f, Interpolation.M));
		
		a(
                Actions.a(
                        1f,
                        Actions.a( new Runnable() {
                            @Override
                            public void run() {
                                background.open();
                            }
                        })
                )
        );
		
	}

	@Override
	public boolean isReady() {
		return true;
	}
	
}
