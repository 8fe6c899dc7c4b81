/*
 * Chains rope, microphone, fife, egg and key into one puzzle, all wired in setupInteractions.
 * create() calls setupInteractions last, after every sprite exists. A full rope pull toggles the
 * microphone in or out. Using the fife on the microphone switches ostrich0 to ostrich1 and, when
 * egg.E() is below 150, breaks the egg and reveals the key. Using the key on the lock runs the
 * lock's action, which ends by calling solve(); onSolved then opens the background.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.Interpolation;
import f.e.a.g.MathUtils;
import f.e.a.k.a.InputEvent;
import f.e.a.k.a.Touchable;
import f.e.a.k.a.a.Actions;
import f.e.a.k.a.c.DragListener;
import f.f.a.a.c.a.f.BaseLevel;
import f.f.a.a.c.b.DeviceServices;
import f.f.a.a.c.b.SoundManager;
import f.f.a.a.c.e.AssetType;
import f.f.a.a.d.a.Background;
import f.f.a.a.d.a.Background2;
import f.f.a.a.d.a.Item;
import f.f.a.a.d.a.ItemTargetListener;
import f.f.a.a.d.a.Sprite;

public class Level067 extends BaseLevel {
	
	public Background2 background;	
	
	public Sprite rope;
	public Sprite egg;
	public Sprite eggBroken;	
	public Sprite ostrich0;
	public Sprite ostrich1;
	public Sprite microphone;
	
	public Sprite lock;

	public Item key;
	public Item fife;
	public Sprite sand;
	
	public Level067() {	
		levelNumber = 67;

		Sprite.registerAsset(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
		Sprite.registerAsset(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
		Sprite.registerAsset(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");
		
		Sprite.registerAsset(AssetType.SOUND, "sfx/levels/trumpet.mp3");
		Sprite.registerAsset(AssetType.SOUND, "sfx/levels/shovel.mp3");
	}

	@Override
	public void create() {
		super.create();

		Background background_base = new Background("gfx/game/stages/07/bg.jpg");					
		background = new Background2(levelNumber, "gfx/game/stages/07/");
		background.setPositions(108, 115, 242, 115);
		egg = new Sprite(levelNumber, "egg.png");
		eggBroken = new Sprite(levelNumber, "egg_broken.png");
		lock = new Sprite(levelNumber, "lock.png");
		microphone = new Sprite(levelNumber, "microphone.png");
		ostrich0 = new Sprite(levelNumber, "ostrich-0.png");
		ostrich1 = new Sprite(levelNumber, "ostrich-1.png");
		rope = new Sprite(levelNumber, "rope.png");
		sand = new Sprite(levelNumber, "sand.png");
		key = new Item(levelNumber,"key.png");
		fife = new Item(levelNumber,"fife.png");
		
		egg.d(300, 28);
		eggBroken.d(108,9);
		lock.d(215,239);
		microphone.d(227,590);
		ostrich0.d(42, 83);
		ostrich1.d(12,47);
		rope.d(280,518);
		sand.d(0, 0);
		key.d(136, -11);
		fife.d(381,250);
		
		b(background_base);
		b(background);
		b(sand);
		b(lock);
		b(ostrich0);
		b(ostrich1);
		b(rope);
		b(microphone);
		b(egg);
		b(eggBroken);
		b(key);
		b(fife);
		
		setupInteractions();
	}
	
	@Override
	public void onSolved() {
		background.open();
	}
	
	
	public final void setupInteractions() {
		// The key, ostrich1, eggBroken and the microphone all start hidden; they appear only
		// through the listeners below.
		sand.disableTouch();
		ostrich0.disableTouch();
		ostrich1.disableTouch();
		microphone.disableTouch();
		eggBroken.disableTouch();
		key.hide();
		ostrich1.hide();
		eggBroken.hide();
		microphone.hide();

		microphone.h(80, microphone.p() * 1.2f);

		key.centerOrigin();
		key.f(0);
		key.h(80, 80);
		lock.h(100, 100);
		
		//rope: pulling it all the way down lowers the microphone, pulling again raises it
		
		DragListener ropeDrag = new DragListener() {

			// pulled records that the rope reached minY during a drag; e() toggles the microphone
			// only when it is set, and only d() clears it.
			public float minY = 470f;
			public float maxY = 518f;
			public boolean pulled;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer,
					int button) {
				
				// A new drag starts only when m().b is at most 0 on both rope and microphone;
				// otherwise this returns false without calling super.
				if (rope.m().b <= 0 && microphone.m().b <= 0) {
					SoundManager.getInstance().playTouch();
					return super.touchDown(event, x, y, pointer, button);	
				} else {
					return false;
				}
			}

			@Override
			public void c(InputEvent event, float x, float y, int pointer) {
				
				// While rope.F() is above minY, the drag offset is added to it and passed to
				// MathUtils.a with bounds 470 and 518. For example, F() at 500 with y - f() at -40
				// gives a candidate of 460. Once F() is no longer above 470, the touch sound plays
				// once and pulled is set.
				if (rope.F() > minY) {
					float newY = MathUtils.a(rope.F() + (y - f()), minY, maxY);

					rope.k(newY);
				} else {
					if (!pulled) {
						SoundManager.getInstance().playTouch();
						pulled = true;
					}
				}
			}

			@Override
			public void d(InputEvent event, float x, float y, int pointer) {
				pulled = false;
			}

            @Override
            public void e(InputEvent event, float x, float y, int pointer) {

                // microphone.J() chooses the direction: when it is false, the microphone is shown,
                // made touchable and given -250; otherwise it loses touch and gets 250. Either
                // way, the rope is sent back toward maxY.
                if (pulled) {
                    if (!microphone.J()) {
                        SoundManager.getInstance().playSlide();
                        microphone.show();
                        microphone.enableTouch();
                        microphone.a(Actions.a(0, -250, 1, Interpolation.O));
                    } else {
                        microphone.disableTouch();
                        microphone.a(Actions.b(Actions.a(0, 250, 0.6f, Interpolation.N), Actions.a()));
                    }
                }

                rope.a(Actions.b(rope.E(), maxY, 0.3f, Interpolation.O));
            }

		};
		ropeDrag.a(1);
		rope.b(ropeDrag);
	    //trumpet
		microphone.b(new ItemTargetListener(fife, false) {

            @Override
            public void onUse() {

                // The guard on ostrich1.J() makes a second fife use do nothing while the first
                // one's result is still in place.
                if (!ostrich1.J()) {
                    SoundManager.getInstance().play("sfx/levels/trumpet.mp3");
                    DeviceServices.getInstance().vibrate();
                    ostrich0.crossfadeTo(ostrich1, 0.3f);
                    
                    // the egg only breaks once it has been dragged close to the ostrich
                    if (egg.E() < 150) {
                        SoundManager.getInstance().playSuccess();
                        physicsWorld.update();
                        microphone.disableTouch();	
                        egg.crossfadeTo(eggBroken, 0.5f);	
                        key.show();
                        key.a(Actions.d(1f, 1f, 1f,Interpolation.O));
                    } else {
                        // When the egg is too far, the shovel sound plays and ostrich1 crossfades
                        // back to ostrich0 from a Runnable scheduled with 1.5f.
                        SoundManager.getInstance().play("sfx/levels/shovel.mp3");
                        Level067.this.a(Actions.a(1.5f, Actions.a(
                                new Runnable() {

                                    @Override
                                    public void run() {
                                        ostrich1.crossfadeTo(ostrich0, 0.5f);
                                    }
                                }
                                )));
                    }

                }
            }

        });

        //egg drag
        DragListener eggDrag = new DragListener() {

        	public float minX = 115;
        	public float maxX = 350;
        	
        	@Override
        	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        		
        		SoundManager.getInstance().playTouch();
        		return super.touchDown(event, x, y, pointer, button);
        	}
        	
        	@Override
        	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        		SoundManager.getInstance().playTouch();
        		super.touchUp(event, x, y, pointer, button);
        	}
        	
        	@Override
        	public void c(InputEvent event, float x, float y, int pointer) {
        		
        		// The offset x - e() is added to egg.E(), bounded by 115 and 350, and passed to
        		// egg.j. With E() at 200 and an offset of -100, the candidate 100 is passed with
        		// those bounds.
        		float newX = MathUtils.a(egg.E() + (x - e()), minX, maxX);
        		egg.j(newX);                     		
        		
        	}
        };
        eggDrag.a(1);
        egg.b(eggDrag);

        //lock 
				
		lock.b(new ItemTargetListener(key) {
			
			@Override
			public void onUse() {
				SoundManager.getInstance().playUnlock();
				// The lock stops taking touches before its action starts, so the key cannot
				// trigger a second unlock.
				lock.setTouchable(Touchable.disabled);
				
				lock.a(Actions.b(Actions.a(Actions.b(lock.E(), 40, 0.5f, Interpolation.N),
						Actions.c(-60, 0.5f, Interpolation.N)), Actions.a(
							new Runnable() {

                                @Override
                                public void run() {

                                    SoundManager.getInstance().playSuccess();
                                    DeviceServices.getInstance().vibrate();

                                    // solve() runs inside the Runnable at the end of the lock's
                                    // action, so the level counts as solved only after that
                                    // action.
                                    Level067.this.solve();
                                }
                            }				
						)));
				
			}
		});	
	}
		

	@Override
	public boolean isReady() {
		return true;
	}

}
