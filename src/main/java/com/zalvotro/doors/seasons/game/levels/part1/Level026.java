/*
 * Builds and runs a one-screen puzzle level. Tilting the device slides a laser switch into reach.
 * A pick taken from the scene strikes an anvil area until a crystal drops. Using the switch on the
 * crystal powers up a laser, and dragging that laser over a transparent painted area fills it in.
 * resetCompleted creates every actor and wires these steps through listeners that share the
 * level's fields and the input handler's selected item, so each step only reacts once an earlier
 * one has put the right item in hand. Filling the paint calls tryComplete, onComplete starts the
 * door's staged opening, and act loops a welding sound while the laser touches.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import motion.Easing;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entity;
import app.scene3.FadeImage;
import app.scene3.GiftPickup;
import app.scene3.ParticleEffectActor;
import app.scene3.TiltActor;
import app.scene3.TutorialHint;
import audio.SoundManager;
import audio.VibrationManager;
import collections.Array2;

/**
 * Every actor is kept in a field because the listeners created in resetCompleted reach across to
 * each other's actors.
 */
public class Level026 extends LevelBase {
	
	private TutorialHint phone;
	private boolean phoneReleased;
	
	private Level026.Door door;
	private FadeImage crystal;
	private FadeImage icicles;
	private FadeImage laserPaint;
	private FadeImage laserOff;
	private FadeImage laserRay;
	private FadeImage laserTouch;
	private FadeImage pickImage;
	private FadeImage smoke;
	private ParticleEffectActor sparks;
	private Entity pick;
	private Entity laserSwitch;
	private Entity laserOn;
	private Group laserGroup;
	private DebugRegion anvilArea;
	private DebugRegion doorArea;
	
	/**
	 * Counts down only while the laser touch image is visible; at or below zero the welder sound
	 * plays and the timer restarts at 1.5 seconds.
	 */
	private float welderTimer;
	private TiltActor sensor;
	
	public Level026() {
		levelId = 26;
		
		// The four level sounds are registered with the hint manager's asset list in the
		// constructor, before any scene is built.
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/boom_kick.mp3");
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/star_wars_lightsaber.mp3");
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/welder.mp3");
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/hammer_anvil.mp3");
	}

	@Override
	protected void onComplete() {
		// Cancels the tutorial hint if it is showing or still holds its 10-second delayed action,
		// so the tilt gesture cannot appear over the opening door.
		if ( !phoneReleased && (phone.isActive() || phone.getActions().size > 0) ) {
			phone.clearActions();
			phone.hideAnimated(false);
		}
		door.animateOpen();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Because welderTimer starts at 0, the first frame with the touch image visible plays the
		// sound at once, then it repeats every 1.5 seconds; the timer is not reset on release, so
		// a new touch resumes the countdown where it stopped.
		if (laserTouch.isVisible()) {
			welderTimer -= delta;
			if (welderTimer <= 0) {
				SoundManager.getInstance().playSoundFile("sfx/levels/welder.mp3");
				welderTimer = 1.5f;
			}
		}
	}

	@Override
	protected boolean checkSolved() {
		// Always reports solved; the real gate is the drag listener, which only calls tryComplete
		// once the paint has filled in.
		return true;
	}
	
	@Override
	public void resetCompleted() {
		super.resetCompleted();
		// Builds the whole scene anew and replaces every field, so hit counts, the tilt state and
		// the paint progress all start over each time this runs.
		BackgroundImage background = new BackgroundImage(levelId);
		door = new Door();
		crystal = new FadeImage(levelId, "crystal.png");
		crystal.setPosition(264, 57);
		icicles = new FadeImage(levelId, "icicles.png");
		icicles.setPosition(0, 197);
		// Stretches the icicles to 1.4 times their width while keeping their height.
		icicles.resizeTo(icicles.getWidth() * 1.4f, icicles.getHeight());
		laserPaint = new FadeImage(levelId, "laser_paint.png");
		laserPaint.setPosition(146, 169);
		laserOff = new FadeImage(levelId, "laser_off.png");
		laserRay = new FadeImage(levelId, "laser_ray.png");
		laserTouch = new FadeImage(levelId, "laser_touch.png");
		pickImage = new FadeImage(levelId, "pick_img.png");
		pickImage.setPosition(383, 351);
		smoke = new FadeImage(levelId, "smoke.png");
		pick = new Entity(levelId, "pick.png");
		pick.setPosition(100, 200);
		laserSwitch = new Entity(levelId, "laser_off.png", new ClickListener() {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer,
					int button) {
				
				// Taking the switch removes the tilt sensor, so later tilting no longer moves it.
				sensor.remove();
				getInputHandler().addItem(laserSwitch);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		laserSwitch.setPosition(70, 180);
		laserOn = new Entity(levelId, "laser_on.png");
		laserOn.interactive = false;
		
		// The ray, off and on images share one group so they can be placed and rotated together
		// about a common origin.
		laserGroup = new Group();
		laserGroup.setPosition(285, 20);
		laserGroup.addActor(laserRay);
		laserGroup.addActor(laserOff);
		laserGroup.addActor(laserOn);
		
		anvilArea = new DebugRegion(137, 35, 200, 200);
		doorArea = new DebugRegion(200, 220, 80, 150);
		sparks = new ParticleEffectActor("sparks.p");
		
		phone = new TutorialHint(TutorialHint.HintTarget.PHONE);
		// After 10 seconds the phone hint plays a tilt-over gesture; while that delay is pending
		// it still counts as hint work for the checks that cancel it.
		phone.addAction( Actions.delay(10f, Actions.run(new Runnable() {
			
			@Override
			public void run() {
				phone.playGesture(240, 300, TutorialHint.HintGesture.TILT_OVER);
				
			}
		}) ) );
		phoneReleased = false;
		
		// Actors are added back to front: scene2d draws later children on top and hit-tests them
		// first.
		addActor(background);
		addActor(door);
		addActor(laserSwitch);
		addActor(icicles);
		addActor(crystal);
		addActor(laserPaint);
		addActor(laserGroup);
		addActor(laserTouch);
		addActor(pickImage);
		addActor(pick);
		addActor(sparks);
		addActor(doorArea);
		addActor(anvilArea);
		addActor(smoke);
		addActor(phone);
		
		welderTimer = 0f;
		
		// The pick stays hidden until its scene image is tapped.
		pick.hide();
		pickImage.addListener( new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
            	
                pickImage.remove();
                // The pick appears 5 right and 20 up from where its scene image was, then goes
                // into the inventory.
                pick.setPosition( pickImage.getX() + 5, pickImage.getY() + 20 );
                pick.show();
                getInputHandler().addItem(pick);
                
            }
        } );
		
		
		getScreenState().add(crystal);
		crystal.hide();
		anvilArea.addListener( new ClickListener() {
			
			// The test is a post-decrement against zero, so the crystal drops on the fourth hit
			// with the pick: 3, 2 and 1 fail, and 0 matches.
			private int hitsLeft = 3;
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				// Clicks without the pick selected do nothing and do not count as hits.
				if( getInputHandler().isSelected(pick) ) {
    				
					VibrationManager.getInstance().vibrateDefault();
    				SoundManager.getInstance().playSoundFileWithVolume("sfx/levels/hammer_anvil.mp3", 0.5f);
    				
    				// the crystal drops out on the hit after the counter has run down
    				if (hitsLeft-- == 0) {
    					getInputHandler().clearSelection();
    					SoundManager.getInstance().pauseMusic();
    					crystal.setPosition(anvilArea.getX() + anvilArea.getWidth() / 2 + 5,
    							anvilArea.getY() + anvilArea.getHeight() / 2 - 45);
    					crystal.centerOrigin();
    					crystal.setTouchable(Touchable.disabled);
    					crystal.show();
    					// Relative to the area's centre, the crystal starts 35 left and 45 below
    					// it. It hops 25 right and 40 up, then falls 15 right and 110 down, ending
    					// 5 right and 115 below the centre. It can only be tapped after the fall.
    					crystal.moveBy(-40, 0);
    					crystal.addAction( Actions.sequence(
    							Actions.moveBy(25, 40, 0.2f, Easing.exp5Out),
    							Actions.moveBy(15, -110, 0.9f, Easing.linear),
    							Actions.touchable(Touchable.enabled)));
    					// The break sound is timed 0.4 seconds in, during the fall.
    					crystal.addAction( Actions.delay(0.4f, Actions.run( new Runnable() {
							
							@Override
							public void run() {
								SoundManager.getInstance().playBreakSound();
							}
						})));
    					
    					// An endless alpha pulse between 0.85 and 1 keeps the dropped crystal
    					// flickering.
    					crystal.addAction(Actions.forever( Actions.sequence(
    							Actions.alpha(0.85f, 0.4f, Easing.sine),
    							Actions.alpha(1, 0.4f, Easing.sine) )));
    					// Removing the area stops any further hits.
    					anvilArea.remove();
    					
    				}
    				
    			}
			}
		});
		
		// tilting the device slides the laser switch out and back
		addActor(sensor = new TiltActor(false, true, false) {
			
			// The rest spot the switch slides back to differs from its starting 70,180; the pull
			// spot is where it can be taken.
			private float resetX = 30;
			private float resetY = 170;
			private float pullX = 50;
			private float pullY = 500;
			
			// Guards both directions so a stream of roll events past a threshold starts each slide
			// only once.
			private boolean pulled = false;
			
			@Override
			protected void onRoll(float roll) {
				
				// Rolls between -1 and 2 change nothing, so small wobbles near one threshold
				// cannot flip the switch back and forth.
				if (roll > 2) {
					if (!pulled) {
						
						if ( !phoneReleased && (phone.isActive() || phone.getActions().size > 0) ) {
							phone.clearActions();
							phone.hideAnimated(false);
						}
						
						laserSwitch.clearActions();
						// The switch becomes touchable only after reaching the raised spot, so it
						// can be taken only there.
						laserSwitch.addAction( Actions.sequence(
								Actions.moveTo(pullX, pullY, 0.7f, Easing.linear),
								Actions.touchable(Touchable.enabled)));
						laserSwitch.addAction( Actions.delay(0.2f, Actions.run( new Runnable() {
							
							@Override
							public void run() {
								SoundManager.getInstance().playBreakSound();
							}
							})) );
						pulled = true;
					}
				} else if (roll < -1) {
					if (pulled) {
						laserSwitch.clearActions();
						// Touch is disabled at once on the way back, so the switch cannot be
						// grabbed while sliding down or at rest.
						laserSwitch.setTouchable(Touchable.disabled);
						laserSwitch.addAction(Actions.moveTo(resetX, resetY, 0.5f, Easing.pow2Out));
						laserSwitch.addAction( Actions.delay(0.2f, Actions.run( new Runnable() {
							
							@Override
							public void run() {
								SoundManager.getInstance().playBreakSound();
							}
							})) );
						pulled = false;
					}
				}
			
			
			}
			
		} );
		

		laserSwitch.centerOrigin();
		laserSwitch.resizeTo(100, 100);
		laserSwitch.setRotation(85);
		
		laserOff.hide();
		laserOff.setTouchable(Touchable.disabled);
		laserRay.hide();
		// The ray pivots near its base, 10 percent up its height.
		laserRay.setOrigin(laserRay.getWidth() / 2, laserRay.getHeight() * 0.1f);
		crystal.resizeTo(100, 100);
		crystal.addListener( new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				// Works only with the laser switch selected; the crystal is used up and the laser
				// powers on.
				if ( getInputHandler().isSelected(laserSwitch) ) {

					getInputHandler().clearSelection();
					crystal.remove();
					SoundManager.getInstance().playSoundFile("sfx/levels/star_wars_lightsaber.mp3");
					
					// The ray sits 33 left of and 40 below the top of the off image in group
					// space; its X origin is centred again after the resize because resizing
					// changes the width.
					laserRay.setPosition( -33, laserOff.getHeight() - 40 );
					laserRay.resizeBy(1.2f, 1.5f);
					laserRay.setOriginX(laserRay.getWidth() / 2);
					
					
					laserOff.show();
					laserRay.show();
					// The ray starts thin and invisible and grows to full scale over 1.5 seconds;
					// it becomes tappable only at the end.
					laserRay.setScale(0.2f, 0.9f);
					laserRay.setAlpha(0);
					
					laserRay.addAction( Actions.sequence(
							Actions.parallel(
									Actions.fadeIn(1.5f, Easing.fastSlow),
									Actions.scaleTo(1, 1, 1.5f, Easing.exp5Out)),
							Actions.run( new Runnable() {
								
								@Override
								public void run() {
									laserRay.setTouchable(Touchable.enabled);}
							})
					));
					
					// The group turns to -15 degrees about the ray's centre line over the same 1.5
					// seconds, so by the time the ray can be tapped the group rotation is -15.
					laserGroup.setOrigin(laserRay.getWidth() / 2, 0);
					laserGroup.addAction( Actions.rotateTo(-15, 1.5f, Easing.exp5Out) );
					
				}
			}
		});
		laserOn.hide();
		laserOn.setTouchable(Touchable.disabled);
		laserOn.setPosition(-33, 0);
		laserRay.setTouchable(Touchable.disabled);
		laserRay.addListener( new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				laserOff.remove();
				laserRay.remove();
				// Adding laserOn to the level root takes it out of the group, so the group's
				// offset and rotation are added by hand: from -33,0 in a group at 285,20 it moves
				// to 255,42 and turns by -15 degrees.
				laserOn.setLocked(false);
				laserOn.show();
				laserOn.setTouchable(Touchable.enabled);
				self().addActor(laserOn);
				laserOn.moveBy(laserGroup.getX() + 3, laserGroup.getY() + 22);
				laserOn.rotateBy(laserGroup.getRotation());
				getInputHandler().addItem(laserOn);
			}
		});
		
		sparks.setTouchable(Touchable.disabled);
		// The paint starts fully transparent, and its alpha is the drag progress.
		laserPaint.getColor().a = 0;
		laserTouch.hide();
		// The overlays are untouchable so the drag listener's touchable-only hit test reaches
		// laserPaint beneath them.
		laserTouch.setTouchable(Touchable.disabled);
		smoke.setAlpha(0);
		smoke.setTouchable(Touchable.disabled);
		
		addListener( new DragListener() {
			
			// Drag points are shifted 65 left and 65 down so the laser tip, not the finger, does
			// the work; the touch image is shifted by -91 and -97.5, which is -65 times 1.4 and
			// 1.5.
			float offsetX = -65;
			float offsetY = -65;
			
			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				
				// Once the paint is full, further drags are ignored.
				if (laserPaint.getColor().a < 1) {
					laserTouch.setPosition(  offsetX * 1.4f + x, offsetY * 1.5f + y );
					sparks.setPosition( offsetX + x, offsetY + y );
					Actor hit = hit( x + offsetX, y + offsetY, true);
					if ( hit != null && hit.equals(laserPaint) ) {
						
						// Each drag event over the paint adds 0.005 alpha to both paint and smoke.
						// After about 196 such events the gap to 1 is no more than 0.02, and the
						// paint snaps to full.
						if (1 - laserPaint.getColor().a > 0.02f) {
							laserPaint.getColor().a += 0.005f;
							smoke.getColor().a += 0.005f;
						} else {
							laserPaint.getColor().a = 1;
							sparks.resumeEffect();
							
							// On completion the door region and touch image are removed. The smoke
							// rises 600 over 5 seconds, swaying 5 either side of its start, and is
							// then removed. The level then asks to complete.
							doorArea.remove();
							laserTouch.remove();
							laserPaint.setTouchable(Touchable.disabled);
							smoke.getColor().a = 1;
							smoke.addAction( Actions.sequence(
									Actions.moveBy(0, 600, 5f, Easing.exp5In),
									Actions.removeActor()));
							smoke.addAction( Actions.sequence (
									Actions.moveBy(5, 0, 0.4f, Easing.sine),
									Actions.forever( Actions.sequence(
											Actions.moveBy(-10, 0, 0.8f, Easing.sine),
											Actions.moveBy(10, 0, 0.8f, Easing.sine)))));
							
							tryComplete();
						}
						
					}
				}
			}
			
			// Returning false refuses the touch, so scene2d sends this listener no drag or touchUp
			// for it; that happens unless laserOn is selected and the paint is not yet full.
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				
				if ( !getInputHandler().isSelected(laserOn) ) {
					return false;
				}
				
				if (laserPaint.getColor().a > 0.99f) {
					return false;
				}
				
				SoundManager.getInstance().playClickSound();
				// Showing the touch image at the shifted point also starts the welder sound loop
				// in act.
				laserTouch.show();
				laserTouch.setPosition(  offsetX * 1.4f + x, offsetY * 1.5f + y );
				sparks.setPosition(offsetX + x, offsetY + y);
				sparks.stopEffect();
				
				return super.touchDown(event, x, y, pointer, button);
			};
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				
				super.touchUp(event, x, y, pointer, button);
				// Hiding the touch image stops the welder loop.
				laserTouch.hide();
				sparks.resumeEffect();
			}
			
			
		});
	
	}
	
	/**
	 * A pickup frame sits behind five stacked door images that the opening animation steps
	 * through.
	 */
	private class Door extends Group {
		
		private GiftPickup frame;
		private Array2<FadeImage> parts;
		
		private Door() {
			frame = new GiftPickup(levelId);
			frame.setPosition(150, 180);
			frame.setSize(170, 250);
			addActor(frame);
			
			parts = new Array2<FadeImage>();
			// door1 to door5 are stacked at the group's origin, and only door1 starts opaque.
			for (int i = 1; i <= 5; i++) {
				
				FadeImage part = new FadeImage(levelId, "door" + i + ".png");
				part.setTouchable(Touchable.disabled);
				if (i != 1) {
					part.getColor().a = 0;
				}
				addActor(part);
				parts.add(part);
			}
		}
		
		public void animateOpen() {
			
			SoundManager.getInstance().pauseMusic();
			VibrationManager.getInstance().vibrateDefault();
			// Each image starts 0.75 seconds after the one before (0, 0.75, 1.5, 2.25, 3.0). It
			// fades in over 0.75 and back out over 0.75, then ends hidden, except the last, which
			// stays opaque and visible.
			for (int i = 0, l = parts.size; i < l; i++) {
				float delay = i * 1.5f / 2;
				boolean last = (i == l - 1);
				FadeImage part = parts.get(i);
				part.addAction( Actions.delay(delay, Actions.sequence(
						Actions.alpha(1, 0.75f, Easing.exp5Out),
						Actions.alpha(last ? 1 : 0, 0.75f, Easing.exp5In),
						Actions.visible(last) )));
				
			}
			// The boom and vibration fire at 3.0 seconds, as the last image begins to appear.
			addAction( Actions.delay((parts.size - 1) * 1.5f / 2, Actions.run( new Runnable() {
				
				@Override
				public void run() {
					
					SoundManager.getInstance().playSoundFile("sfx/levels/boom_kick.mp3");
					VibrationManager.getInstance().vibrateDefault();
				}
			} ) ) );
			// At 3.75 seconds the magical sound plays, and 0.4 seconds later, at 4.15, the frame
			// is made visible.
			addAction( Actions.delay((parts.size) * 1.5f / 2, Actions.sequence( Actions.run(new Runnable() {
				
				@Override
				public void run() {
					SoundManager.getInstance().playSoundFile("sfx/main/magical_thing.mp3");
				}
			}), Actions.delay(0.4f), Actions.run( new Runnable() {
				
				@Override
				public void run() {
					frame.setVisible(true);
				}
			} ) ) ) );
			
		}	
		
	}
}
