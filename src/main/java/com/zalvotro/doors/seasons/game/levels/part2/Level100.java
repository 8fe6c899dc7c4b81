/*
 * Stacks three screen-high layers inside one scrolling group and runs a rocket puzzle across them.
 * The inner Rocket class gathers four one-way flags from its three hotspots and its fuel listener,
 * then launches once all are set. Launching scrolls the whole stack down two screen heights to
 * reveal the top layer. There, hitting the switch area with the reactor item removes the area,
 * shows the glow and calls tryComplete. onComplete plays the rocket's idle animation and brings in
 * lights, labels and the gift panel on staggered timers. resetCompleted builds every actor and
 * ends with wireUp.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import animation.Easing;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetType;

import audio.SoundManager;
import audio.VibrationManager;

import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entity;
import app.scene3.EntityClickListener;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.GiftPickup;
import app.scene3.HideOnClickListener;

public class Level100 extends LevelBase {

	/**
	 * Parent of all three layers, so moving this one group scrolls them together.
	 */
	private Group scene;
	private Group baseLayer;
	private Group middleLayer;
	private Group topLayer;

	private GiftPickup panel;
	private Entrance doors;

	private FadeImage middleBackground;
	private FadeImage topBackground;
	private FadeImage stand;

	private FadeImage reactorScene;
	private FadeImage reactorGlow;

	private FadeImage entryBackground;
	private FadeImage labelLeft;
	private FadeImage labelRight;

	private FadeImage lights;

	private DebugRegion switchArea;
	private Entity fuelItem;
	private Entity reactorItem;

	private Rocket rocket;

	public Level100() {
		levelId = 100;

		// Preload assets
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/water_flow_2.mp3");
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/flame.mp3");
	}

	/**
	 * Sets the start state of the decorative top-layer images and attaches both click listeners;
	 * it runs last in resetCompleted because every field it touches is created there.
	 */
	private void wireUp() {
		// Disable touch
		lights.disableTouch();
		labelLeft.disableTouch();
		labelRight.disableTouch();
		entryBackground.disableTouch();

		// Hide
		lights.hideWithAlpha(true);
		labelLeft.hideWithAlpha(true);
		labelRight.hideWithAlpha(true);
		entryBackground.hideWithAlpha(true);

		// These origins make the scaleTo(1, 1) steps in onComplete grow labelLeft from its bottom
		// centre, labelRight from its top centre and entryBackground from its middle.
		labelLeft.setOriginRatio(.5f, 0);
		labelRight.setOriginRatio(.5f, 1f);
		entryBackground.centerOrigin();

		reactorGlow.hide();

		reactorScene.addListener(new HideOnClickListener(reactorItem));
		// Runs when the reactor item hits the switch area; removing the region first takes it off
		// the stage so the hit cannot happen a second time.
		switchArea.addListener(new EntityClickListener(reactorItem) {
			@Override
			protected void onHit() {
				switchArea.remove();
				SoundManager.getInstance().playExcellentSound();
				reactorGlow.show();
				tryComplete();
			}
		});
	}

	@Override
	protected void onComplete() {
		rocket.playIdle();

		// Shows the lights and fades them in over one second, then flickers them forever between
		// alpha 0.8 and 1 on a 0.35 second cycle.
		lights.addAction(Actions.sequence(
			Actions.show(),
			Actions.fadeIn(1f, Easing.y),
			Actions.forever(Actions.sequence(
				Actions.alpha(.8f, .2f, Easing.x),
				Actions.alpha(1f, .15f, Easing.x)
			))
		));

		// Three seconds in, the entry background and left label fade in, and the right label
		// follows half a second later; each then pulses its alpha forever, for example the left
		// label swings from 0.7 to 0.9 and back every 0.9 seconds.
		addAction(Actions.delay(3f, Actions.run(new Runnable() {
			@Override
			public void run() {
				entryBackground.addAction(Actions.sequence(
					Actions.parallel(
						Actions.show(),
						Actions.scaleTo(1, 1, 2, Easing.z),
						Actions.fadeIn(2f, Easing.z)
					),
					Actions.forever(Actions.sequence(
						Actions.alpha(.7f, .9f, Easing.x),
						Actions.alpha(1f, .7f, Easing.x)
					))
				));

				labelLeft.addAction(Actions.sequence(
					Actions.parallel(
						Actions.show(),
						Actions.scaleTo(1, 1, 1, Easing.O),
						Actions.fadeIn(1f, Easing.y)
					),
					Actions.forever(Actions.sequence(
						Actions.alpha(.7f, .5f, Easing.x),
						Actions.alpha(.9f, .4f, Easing.x)
					))
				));

				labelRight.addAction(Actions.sequence(
					Actions.delay(.5f),
					Actions.parallel(
						Actions.show(),
						Actions.scaleTo(1, 1, .8f, Easing.O),
						Actions.fadeIn(.8f, Easing.y)
					),
					Actions.forever(Actions.sequence(
						Actions.alpha(.6f, .3f, Easing.x),
						Actions.alpha(.8f, .4f, Easing.x)
					))
				));
			}
		})));

		// Five seconds in, two seconds after the labels start, the gift panel becomes visible.
		addAction(Actions.delay(5f, Actions.run(new Runnable() {
			@Override
			public void run() {
				panel.setVisible(true);
			}
		})));
	}

	@Override
	protected boolean checkSolved() {
		return true;
	}

	@Override
	public void resetCompleted() {
		super.resetCompleted();

		baseLayer = new Group();
		middleLayer = new Group();
		topLayer = new Group();

		baseLayer.setPosition(0, 0);
		// Each layer sits one level height above the last, so scrolling the scene down by twice
		// the height brings topLayer to y = 0; with a height of 800 the layers start at 0, 800 and
		// 1600.
		middleLayer.setPosition(0, getHeight());
		topLayer.setPosition(0, getHeight() * 2);

		scene = new Group();
		scene.addActor(baseLayer);
		scene.addActor(middleLayer);
		scene.addActor(topLayer);
		addActor(scene);

		// Gift panel
		panel = new GiftPickup(levelId);
		panel.setSize(300, 300);
		panel.setPosition(90, 210);

		// Background
		BackgroundImage background = new BackgroundImage("gfx/game/stages/10/bg.jpg");

		// Game entrance
		doors = new Entrance(levelId, "gfx/game/stages/10/");
		doors.layout(122, 125, 244, 125);

		baseLayer.addActor(background);
		baseLayer.addActor(doors);
		fuelItem = new Entity(levelId, "fuel.png", 5, 82, baseLayer);
		stand = new FadeImage(levelId, "stand.png", 33, 0, baseLayer);
		reactorScene = new FadeImage(levelId, "reactor_scene-0.png", 13, 514, baseLayer);

		middleBackground = new FadeImage(levelId, "bg-1.jpg", 0, 0, middleLayer);
		topBackground = new FadeImage(levelId, "bg-2.jpg", 0, 0, topLayer);
		entryBackground = new FadeImage(levelId, "entry_bg.png", 6, 133, topLayer);
		topLayer.addActor(panel);
		labelRight = new FadeImage(levelId, "label-1.png", 77, 218, topLayer);
		labelLeft = new FadeImage(levelId, "label-0.png", 46, 317, topLayer);
		reactorGlow = new FadeImage(levelId, "reactor_scene-2.png", 365, 244, topLayer);
		lights = new FadeImage(levelId, "lights.png", 0, 208, topLayer);
		switchArea = new DebugRegion(318, 198, 150, 150, topLayer);

		// The rocket adds itself to the level rather than to a layer, and after the scene, so it
		// draws above the scene and does not move when the scene scrolls.
		rocket = new Rocket(190, 85, this);

		wireUp();
	}

	/**
	 * All four flags start false and only the hit handlers set them, never clearing them. Each
	 * handler calls launchIfReady, so the parts can be added in any order.
	 */
	private class Rocket extends Group {

		private boolean wingAttached;
		private boolean finAttached;
		private boolean nozzleAttached;
		private boolean waterPoured;

		private FadeImage topItem;

		private FadeImage body;
		private Entity leftItem;
		private Entity rightItem;

		private DebugRegion leftHotspot;
		private DebugRegion rightHotspot;
		private DebugRegion centerHotspot;

		private void launchIfReady() {
			if (wingAttached && finAttached && nozzleAttached && waterPoured) {
				launch();
			}
		}

		/**
		 * Shakes the rocket for four seconds with no net movement, since 20 cycles of 0.2 s move
		 * down 2 and back up 2. The top item runs 1 s in, 14 × 0.8 = 11.2 s of pulsing and 2 s
		 * out, 14.2 s in all. One second in, the rocket starts wobbling, flying and scrolling the
		 * scene.
		 */
		public void launch() {
			VibrationManager.getInstance().vibrate(150);
			SoundManager.getInstance().playSoundFile("sfx/levels/flame.mp3");
			self().addAction(Actions.repeat(20, Actions.sequence(
				Actions.moveBy(0, -2, .1f, Easing.x),
				Actions.moveBy(0, 2, .1f, Easing.x)
			)));

			topItem.addAction(Actions.sequence(
				Actions.show(),
				Actions.parallel(
					Actions.fadeIn(1f, Easing.y),
					Actions.scaleTo(1, 1, 1, Easing.O)
				),
				Actions.repeat(14, Actions.sequence(
					Actions.scaleTo(.9f, 1, .4f, Easing.x),
					Actions.scaleTo(1, .9f, .4f, Easing.x)
				)),
				Actions.parallel(
					Actions.scaleTo(0, 0, 2, Easing.y),
					Actions.fadeOut(2f, Easing.y)
				),
				Actions.hide()
			));

			addAction(Actions.delay(1f, Actions.run(new Runnable() {
				@Override
				public void run() {
					// Six swings of 1.2 s plus a 0.2 s return to level take 7.4 seconds, pivoting
					// on the origin set in the constructor.
					addAction(Actions.sequence(
						Actions.repeat(6, Actions.sequence(
							Actions.rotateTo(1, .6f, Easing.x),
							Actions.rotateTo(-1, .6f, Easing.x)
						)),
						Actions.rotateTo(0, .2f, Easing.x)
					));
					// The net move after 12 seconds is (-10, +90). Only then is the reactor item
					// given touch and passed to addActorAt2, offset by the rocket's position.
					addAction(Actions.sequence(
						Actions.moveBy(-10, 400, 6, Easing.m),
						Actions.moveBy(0, -310, 6, Easing.m),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								reactorItem.enableTouch();
								self().addActorAt2(reactorItem, rocket.getX() + reactorItem.getX(), rocket.getY() + reactorItem.getY());
							}
						})
					));

					// Starts two seconds after launch, one after this runnable, and moves every
					// layer down by twice the height over ten seconds.
					scene.addAction(Actions.sequence(
						Actions.delay(1f),
						Actions.moveBy(0, -self().getHeight() * 2, 10f, Easing.x)
					));
				}
			})));
		}

		/**
		 * Uses the same flame sound and a mirrored four-second shake, but a 10-cycle pulse, so the
		 * top item animates for 1 + 8 + 2 = 11 seconds. The rocket rises 1.5 heights over five
		 * seconds with no scene scroll, and it is hidden ten seconds after the call.
		 */
		public void playIdle() {
			VibrationManager.getInstance().vibrate(150);
			SoundManager.getInstance().playSoundFile("sfx/levels/flame.mp3");
			self().addAction(Actions.repeat(20, Actions.sequence(
				Actions.moveBy(0, 2, .1f, Easing.x),
				Actions.moveBy(0, -2, .1f, Easing.x)
			)));

			topItem.addAction(Actions.sequence(
				Actions.show(),
				Actions.parallel(
					Actions.fadeIn(1f, Easing.y),
					Actions.scaleTo(1, 1, 1, Easing.O)
				),
				Actions.repeat(10, Actions.sequence(
					Actions.scaleTo(.9f, 1, .4f, Easing.x),
					Actions.scaleTo(1, .9f, .4f, Easing.x)
				)),
				Actions.parallel(
					Actions.scaleTo(0, 0, 2, Easing.y),
					Actions.fadeOut(2f, Easing.y)
				),
				Actions.hide()
			));

			addAction(Actions.delay(1f, Actions.run(new Runnable() {
				@Override
				public void run() {
					addAction(Actions.sequence(
						Actions.repeat(6, Actions.sequence(
							Actions.rotateTo(1, .6f, Easing.x),
							Actions.rotateTo(-1, .6f, Easing.x)
						)),
						Actions.rotateTo(0, .2f, Easing.x)
					));
					addAction(Actions.sequence(
						Actions.moveBy(0, self().getHeight() * 1.5f, 5, Easing.m)
					));
				}
			})));

			addAction(Actions.delay(10, Actions.hide()));
		}

		private Rocket(float x, float y, Group artist) {
			setPosition(x, y);
			artist.addActor(this);

			topItem = new FadeImage(levelId, "rocket_item-2.png", -60, -340, this);
			body = new FadeImage(levelId, "rocket_body.png", 0, 0, this);
			leftItem = new Entity(levelId, "rocket_item-0.png", 445, -60, self());
			rightItem = new Entity(levelId, "rocket_item-1.png", -17, -60, self());
			reactorItem = new Entity(levelId, "reactor.png", 13, 514, self());
			reactorItem.hide();

			// The rotation pivot is centred across the body at 30 percent of its height, so the
			// wobble rocks about a low point.
			setOrigin(body.getWidth() / 2, body.getHeight() * .3f);
			topItem.setOrigin(125, 337);
			// The top item starts hidden at zero scale and alpha, so the show, fadeIn and
			// scaleTo(1, 1) steps grow it from nothing about (125, 337).
			topItem.setScale(0);
			topItem.setAlpha(0);
			topItem.hide();

			leftHotspot = new DebugRegion(-60, -50, 100, 200, this, new EntityClickListener(leftItem) {
				@Override
				protected void onHit() {
					SoundManager.getInstance().playClickSound();
					wingAttached = true;
					addActor(leftItem);
					// Taking the body's z-index puts the wing in the body's slot and pushes the
					// body one place up, so the wing draws behind the body.
					leftItem.setZIndex(body.getZIndex());
					leftItem.setPosition(-35, -40);
					leftItem.setTouchable(Touchable.disabled);
					// An invisible actor receives no hits, so hiding the hotspot lets this part
					// attach only once.
					leftHotspot.setVisible(false);

					launchIfReady();
				}
			});
			rightHotspot = new DebugRegion(80, -50, 100, 200, this, new EntityClickListener(rightItem) {
				@Override
				protected void onHit() {
					SoundManager.getInstance().playClickSound();
					finAttached = true;
					addActor(rightItem);
					rightItem.setZIndex(body.getZIndex());
					rightItem.setPosition(102, -38);
					rightItem.setTouchable(Touchable.disabled);
					rightHotspot.setVisible(false);

					launchIfReady();
				}
			});
			centerHotspot = new DebugRegion(10, 210, 100, 100, this, new EntityClickListener(reactorItem) {
				@Override
				protected void onHit() {
					SoundManager.getInstance().playClickSound();
					nozzleAttached = true;
					addActor(reactorItem);
					reactorItem.setPosition(29, 212);
					reactorItem.disableTouch();
					centerHotspot.setVisible(false);

					launchIfReady();
				}
			});

			// The fuel listener sits on the whole rocket group, not on a hotspot, so a fuel hit
			// anywhere on the rocket sets the flag.
			addListener(new EntityClickListener(fuelItem) {
				@Override
				protected void onHit() {
					SoundManager.getInstance().playClickSound();
					SoundManager.getInstance().playSoundFile("sfx/levels/water_flow_2.mp3");
					waterPoured = true;

					launchIfReady();
				}
			});
		}
	}
}
