/*
 * Builds a hot-air balloon puzzle whose steps must happen in order: mount the burner on the
 * balloon, light it with the zippo, then cut both ballasts with the scissors so the balloon rises
 * and the level completes. The balloon, flame and ballasts share one ActorGroup, so moving or
 * rotating that group carries them all; each cut ballast is moved out of it into the level.
 * Touchability enforces the order: the scissors stay untouchable until the flame is lit, and the
 * door scene stays untouchable until completion. A counter of remaining ballasts decides when
 * releaseBallast starts the final rise and calls complete().
 */
package com.zalvotro.doors.seasons.game.levels;

import app.engine.runtime.math.Easing;
import app.engine.runtime.scenes.scene.ActorGroup;
import app.engine.runtime.scenes.scene.Event;
import app.engine.runtime.scenes.scene.Touchable;
import app.engine.runtime.scenes.scene.actions.Actions;
import app.engine.runtime.scenes.scene.input.TapListener;
import app.game.main.common.core.assets.AssetType;
import app.game.main.common.core.audio.SoundManager;
import app.game.main.common.core.screens.levels.BaseLevel;
import app.game.main.common.ui.actors.Background;
import app.game.main.common.ui.actors.Background2;
import app.game.main.common.ui.actors.Button;
import app.game.main.common.ui.actors.Item;
import app.game.main.common.ui.actors.Sprite;

public class Level052 extends BaseLevel {

	public Background2 doorScene;
	public Sprite flame, aerostat, ballast1, ballast2;
	public Item burner, zippo, scissors;
	public Button trigger;
	public ActorGroup stage;
	
	/**
	 * Set to 2 in create(); each cut subtracts 1, and reaching 0 ends the level.
	 */
	public int ballastsLeft;
	
	public Level052() {
		super();
		id = 52;
		
		Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
		Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
		Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");
		Sprite.preload(AssetType.SOUND, "sfx/levels/flame.mp3");
	}
	
	@Override
	public void create() {
		super.create();

		Background background = new Background("gfx/game/stages/06/bg.jpg");
		doorScene = new Background2(id, "gfx/game/stages/06/");
		doorScene.setDoorPositions(117, 120, 238, 120);

		// The door scene starts closed and ignores touches, so the doors can't be used before both
		// ballasts are cut.
		doorScene.close();
		doorScene.setTouchable(Touchable.disabled);
		
		aerostat = new Sprite(id, "aerostat.png");
		aerostat.setPosition(0, 0);
		ballast1 = new Sprite(id, "ballast1.png");
		ballast1.setPosition(97, 17);
		ballast2 = new Sprite(id, "ballast2.png");
		ballast2.setPosition(314, 18);
		flame = new Sprite(id, "flame.png");
		flame.setPosition(205, 186);
		
		burner = new Item(id, "burner.png");
		burner.setPosition(329, 88);
		scissors = new Item(id, "scissors.png");
		scissors.setPosition(219, 2);
		zippo = new Item(id, "zippo.png");
		zippo.setPosition(51, 240);
		
		trigger = new Button(157, 108, 170, 180);
		
		stage = new ActorGroup();
		stage.addActor(flame);
		stage.addActor(aerostat);
		stage.addActor(ballast1);
		stage.addActor(ballast2);
		
		addActor(background);
		addActor(doorScene);
		addActor(scissors);
		addActor(zippo);
		addActor(burner);
		addActor(stage);
		addActor(trigger);
		
		ballastsLeft = 2;
		// The pivot sits at the balloon's horizontal centre and 70% of its height, so the group's
		// endless ±2° sway rocks around a point high on the balloon rather than its corner.
		stage.setOrigin(aerostat.getWidth() * 0.5f, aerostat.getHeight() * 0.7f);
		aerostat.setTouchable(Touchable.disabled);
		// The scissors can't be picked up yet; lighting the flame enables them, so ballasts can
		// only be cut once the balloon is burning.
		scissors.setTouchable(Touchable.disabled);

		// The flame stays hidden and transparent until the zippo step fades it in. Its origin near
		// the base (20% of its height) makes the flicker scaling stretch upward from the burner.
		flame.hide();
		flame.setAlpha(0f);
		flame.setOrigin(flame.getWidth() * 0.5f, flame.getHeight() * 0.2f);
		
		trigger.addListener(new TapListener() {

			@Override
			public void clicked(Event event, float x, float y) {
				// With the burner selected, a tap on the balloon area moves the burner into the
				// balloon group at local (214, 96) and makes it untouchable. Its parent being the
				// group is what the zippo branch tests next.
				if (getInventory().isSelected(getBurner(Level052.this))) {
					getInventory().removeSelected();
					SoundManager.getInstance().playClick();
					getStage(Level052.this).addActor(getBurner(Level052.this));
					getBurner(Level052.this).setPosition(214, 96);
					getBurner(Level052.this).setTouchable(Touchable.disabled);

				} else if (getInventory().isSelected(getZippo(Level052.this))) {
					// The zippo only lights the flame once the burner is mounted on the balloon
					if (getBurner(Level052.this).getParent().equals(getStage(Level052.this))) {
						getInventory().removeSelected();
						SoundManager.getInstance().play("sfx/levels/flame.mp3");
						// Removing the trigger stops further taps on the balloon, so the lighting
						// can't be repeated.
						getTrigger(Level052.this).remove();
						getScissors(Level052.this).setTouchable(Touchable.enabled);
						
						getFlame(Level052.this).fadeIn(0.5f);
						// Both flicker cycles last 2 s (alpha 0.5+0.3+0.4+0.8, scale 4×0.5), so
						// the parallel pair stays in step on each repeat.
						getFlame(Level052.this).addAction(Actions.forever(
							Actions.parallel(Actions.sequence(
									Actions.alphaTo(0.8f, 0.5f, Easing.smooth), 
									Actions.alphaTo(0.9f, 0.3f, Easing.smooth), 
									Actions.alphaTo(0.7f, 0.4f, Easing.smooth), 
									Actions.alphaTo(1f, 0.8f, Easing.smooth)),
							Actions.sequence(
									Actions.scaleTo(1.1f, 0.9f, 0.5f, Easing.smooth), 
									Actions.scaleTo(1f, 1.1f, 0.5f, Easing.smooth), 
									Actions.scaleTo(1.1f, 1f, 0.5f, Easing.smooth), 
									Actions.scaleTo(1f, 1f, 0.5f, Easing.smooth)))));
					
						getStage(Level052.this).addAction(Actions.forever(Actions.sequence(
								Actions.rotateTo(-2f, 1f, Easing.smooth), 
								Actions.rotateTo(2f, 1f, Easing.smooth))));

						// This first lift is 150 over 4 s. Each ballast cut adds 100 and the last
						// one a further 300, 650 in total.
						getStage(Level052.this).addAction(Actions.moveBy(0, 150, 4f, Easing.linear));
					}
				}
			};

		});
		
		ballast1.addListener(new TapListener() {
			
			@Override
			public void clicked(Event event, float x, float y) {
				if (getInventory().isSelected(getScissors(Level052.this))) {
					// Detach the ballast from the balloon, keeping its place on screen
					Level052.this.addActor(getBallast1(Level052.this));
					// Re-adding the ballast to the level takes it out of the balloon group, so it
					// no longer rises with the balloon. Disabling touch means a second tap can't
					// count the same ballast twice.
					getBallast1(Level052.this).setTouchable(Touchable.disabled);
					// The group's position is added to the ballast's local one to give level
					// coordinates. For example, a group at (0, 150) and a ballast at (97, 17)
					// place it at (97, 167).
					getBallast1(Level052.this).setPosition(
							getStage(Level052.this).getX() + getBallast1(Level052.this).getX(),
							getStage(Level052.this).getY() + getBallast1(Level052.this).getY());
					SoundManager.getInstance().playClick();
					// The ballast falls straight down to y 20 in 0.5 s, and the fall sound plays
					// only when it lands.
					getBallast1(Level052.this).addAction(Actions.sequence(
							Actions.moveTo(getBallast1(Level052.this).getX(), 20, 0.5f, Easing.easeIn),
							Actions.run(new Runnable() {

								@Override
								public void run() {
									SoundManager.getInstance().playFall();
								}
							})));
					// Each cut lifts the balloon another 100 over 3 s.
					getStage(Level052.this).addAction(Actions.moveBy(0, 100, 3f, Easing.linear));
					// Counts one ballast as gone; on the second cut this call finishes the level.
					releaseBallastFrom(Level052.this, 1);
				}
			}
		});
		
		ballast2.addListener(new TapListener() {
			
			@Override
			public void clicked(Event event, float x, float y) {
				if (getInventory().isSelected(getScissors(Level052.this))) {
					// Detach the ballast from the balloon, keeping its place on screen
					Level052.this.addActor(getBallast2(Level052.this));
					getBallast2(Level052.this).setTouchable(Touchable.disabled);
					getBallast2(Level052.this).setPosition(
							getStage(Level052.this).getX() + getBallast2(Level052.this).getX(),
							getStage(Level052.this).getY() + getBallast2(Level052.this).getY());
					SoundManager.getInstance().playClick();
					// Works like the first ballast's handler, but this ballast lands at y -10 and
					// the balloon's 100 lift uses smooth easing.
					getBallast2(Level052.this).addAction(Actions.sequence(
							Actions.moveTo(getBallast2(Level052.this).getX(), -10, 0.5f, Easing.easeIn),
							Actions.run(new Runnable() {

								@Override
								public void run() {
									SoundManager.getInstance().playFall();
								}
							})));
					getStage(Level052.this).addAction(Actions.moveBy(0, 100, 3f, Easing.smooth));
					releaseBallastFrom(Level052.this, 1);
				}
			}
		});
	}

	@Override
	public void onComplete() {
		// Plays the success sound and makes the door scene touchable; releaseBallast also enables
		// it just before calling complete().
		SoundManager.getInstance().playSuccess();
		doorScene.setTouchable(Touchable.enabled);
	}

	/**
	 * Static entry point so the anonymous listeners can call releaseBallast on the level.
	 */
	public static void releaseBallastFrom(Level052 instance, int ballast) {
		instance.releaseBallast(ballast);
	}
	
	
	/**
	 * Subtracts the given count from ballastsLeft; at 0 or below, the balloon rises 300 over 5 s,
	 * the doors become touchable and complete() runs. With 2 left, the first cut leaves 1 and does
	 * nothing more, and the second reaches 0 and ends the level.
	 */
	public final void releaseBallast(int ballast) {
		ballastsLeft = ballastsLeft - ballast;
		if (ballastsLeft <= 0) {
			stage.addAction(Actions.moveBy(0, 300, 5f, Easing.smooth));
			doorScene.setTouchable(Touchable.enabled);
			complete();
		}
	}

	@Override
	public boolean hasCustomDoors() {
		return true;
	}

	public static Sprite getFlame(Level052 instance) {
		return instance.flame;
	}

	public static Item getScissors(Level052 instance) {
		return instance.scissors;
	}

	public static ActorGroup getStage(Level052 instance) {
		return instance.stage;
	}

	public static Sprite getBallast1(Level052 instance) {
		return instance.ballast1;
	}

	public static Sprite getBallast2(Level052 instance) {
		return instance.ballast2;
	}
	
	public static Button getTrigger(Level052 instance) {
		return instance.trigger;
	}

	public static Item getZippo(Level052 instance) {
		return instance.zippo;
	}

	public static Item getBurner(Level052 instance) {
		return instance.burner;
	}

}
