/*
 * Runs a puzzle in which a tilted car must be levelled, cleaned, fitted with its engine and
 * started before the entrance opens. resetCompleted calls createActors and then setupListeners,
 * and the order matters because the second uses every field the first builds. createActors builds
 * and positions the actors and nests the car parts inside carGroup. setupListeners hides the
 * later-stage parts and wires listeners so that each solved step reveals or enables the next: the
 * wheel, then the soapy sponge, then rubbing off the rust, then the engine and keys. The car's
 * drive-off action ends by calling tryComplete. The hintTask field is run from both the dish-soap
 * click and the wheel fix, so the hand hint starts only once both have happened, in either order.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import anim.Easing;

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
import app.scene3.EntityClickListener;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.HideOnClickListener;
import app.scene3.TutorialHint;
import audio.SoundManager;

public class Level053 extends LevelBase {
	private Entrance background;
	private FadeImage bricks;
	private FadeImage carBody, carBodyRust, hoodClosed, hoodOpened, carShadow, doorClosed, doorOpened;
	private FadeImage engine, enginePlaced, sponge, wheelPlaced;
	private Entity dishSoap, engineInventory, keys, spongeDishSoap, wheelSpanner;
	private DebugRegion wheelHotArea, engineHotArea, ignitionHotArea;
	private Group carGroup;

	private TutorialHint cursor;
	private boolean hintShown;
	private Runnable hintTask;

	/**
	 * Registers with hintManager the background and door textures and the engine sound used by
	 * this level.
	 */
	public Level053() {
		levelId = 53;
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/car_engine_starting_idle.mp3");
	}

	private void createActors() {
		BackgroundImage bg = new BackgroundImage("gfx/game/stages/06/bg.jpg");
		background = new Entrance(levelId, "gfx/game/stages/06/");
		bricks = new FadeImage(levelId, "bricks.png");
		carBody = new FadeImage(levelId, "car_body.png");
		carBodyRust = new FadeImage(levelId, "car_body_rust.png");
		hoodClosed = new FadeImage(levelId, "car_hood_closed.png");
		hoodOpened = new FadeImage(levelId, "car_hood_opened.png");
		carShadow = new FadeImage(levelId, "car_shadow.png");
		doorClosed = new FadeImage(levelId, "door_closed.png");
		doorOpened = new FadeImage(levelId, "door_opened.png");
		engine = new FadeImage(levelId, "engine.png");
		enginePlaced = new FadeImage(levelId, "engine_placed.png");
		sponge = new FadeImage(levelId, "sponge.png");
		wheelPlaced = new FadeImage(levelId, "wheel_placed.png");
		// This click relies on hintTask, which setupListeners assigns, so setupListeners must run
		// after createActors and before any tap.
		dishSoap = new Entity(levelId, "dish_soap.png", new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				getInputHandler().select(dishSoap);
				hintTask.run();
			}
		});
		engineInventory = new Entity(levelId, "engine_inv.png");
		keys = new Entity(levelId, "keys.png");
		spongeDishSoap = new Entity(levelId, "sponge_dish_soap.png");
		// The soapy sponge is never picked up from the scene; the sponge handler puts it in the
		// hand directly with select.
		spongeDishSoap.interactive = false;
		wheelSpanner = new Entity(levelId, "wheel_spanner.png");
		// The hot areas become children of carGroup, so their rectangles are in the car's local
		// coordinates and move and rotate with the car.
		wheelHotArea = new DebugRegion(45, -5, 120, 130);
		engineHotArea = new DebugRegion(60, 130, 150, 100);
		ignitionHotArea = new DebugRegion(194, 98, 100, 100);

		carGroup = new Group();

		// setup all elements on their positions
		background.layout(117, 120, 238, 120);
		bricks.setPosition(156, 0);
		carBody.setPosition(0, 0);
		carBodyRust.setPosition(0, 0);
		hoodClosed.setPosition(43, 114);
		hoodOpened.setPosition(95, 167);
		carShadow.setPosition(getWidth() - carShadow.getWidth() - 5, -15);
		doorClosed.setPosition(211, 56);
		doorOpened.setPosition(185, 7);
		engine.setPosition(304, 92);
		enginePlaced.setPosition(109, 156);
		sponge.setPosition(171, -6);
		wheelPlaced.setPosition(44, -6);
		dishSoap.setPosition(331, 244);
		engineInventory.setPosition(297, 95);
		keys.setPosition(281, 155);
		spongeDishSoap.setPosition(171, 19);
		wheelSpanner.setPosition(288, 5);

		carGroup.setSize(carBody.getWidth(), carBody.getHeight());
		// Right-aligns the car group to the level, 15 units above the bottom.
		carGroup.setPosition(getWidth() - carBody.getWidth(), 15);

		cursor = new TutorialHint(TutorialHint.HintTarget.HAND);
		hintShown = false;

		// Child order sets both drawing and hit order, because scene2d tests children from last to
		// first. The rust layer covers the doors, and the three hot areas, added last, get taps
		// before the parts beneath them.
		carGroup.addActor(carShadow);
		carGroup.addActor(carBody);
		carGroup.addActor(enginePlaced);
		carGroup.addActor(engine);
		carGroup.addActor(engineInventory);
		carGroup.addActor(hoodClosed);
		carGroup.addActor(hoodOpened);
		carGroup.addActor(keys);
		carGroup.addActor(doorClosed);
		carGroup.addActor(doorOpened);
		carGroup.addActor(carBodyRust);
		carGroup.addActor(wheelPlaced);
		carGroup.addActor(dishSoap);
		carGroup.addActor(wheelHotArea);
		carGroup.addActor(engineHotArea);
		carGroup.addActor(ignitionHotArea);

		addActor(bg);
		addActor(background);
		addActor(sponge);
		addActor(spongeDishSoap);
		addActor(bricks);
		addActor(wheelSpanner);
		addActor(carGroup);
		// The cursor is added last so the hand hint draws over everything, including the car.
		addActor(cursor);
	}

	private void setupListeners() {
		carBody.hide();
		doorClosed.hide();
		doorOpened.hide();
		hoodClosed.hide();
		hoodOpened.hide();
		keys.hide();
		engine.hide();
		engineInventory.hide();
		enginePlaced.hide();
		spongeDishSoap.hide();
		wheelPlaced.hide();
		// Invisible actors are not hit in scene2d, so these two areas stay inert until a later
		// step shows them.
		engineHotArea.setVisible(false);
		ignitionHotArea.setVisible(false);

		// The group itself ignores touches, but its children still receive them.
		carGroup.setTouchable(Touchable.childrenOnly);
		sponge.disableTouch();
		carBodyRust.disableTouch();
		carShadow.disableTouch();

		// The car tilts 2 degrees about its bottom-right corner, and the wheel fix later rotates
		// it back to 0 about the same point.
		carGroup.setOrigin(carGroup.getWidth(), 0);
		carGroup.setRotation(-2);
		// Centring the wheel's origin makes the drive-off rotateBy spin it in place.
		wheelPlaced.centerOrigin();

		// shows the hint once, as soon as the dish soap is in the inventory and the sponge can be used
		hintTask = new Runnable() {
			@Override
			public void run() {
				if (!hintShown) {
					// An index of -1 means the dish soap is not in the inventory. The sponge
					// becomes touchable only after the wheel fix.
					final int index = getInputHandler().indexOf(dishSoap);
					if (index != -1 && sponge.isTouchable()) {
						hintShown = true;
						// The hand alternates between the soap's slot at x = 70 + index * 100
						// (slot 2 gives 270) and a fixed point, 1.75 s each. The loop has no end
						// of its own.
						cursor.addAction(Actions.forever(Actions.sequence(
								Actions.run(new Runnable() {
									@Override
									public void run() {
										cursor.playGesture(70 + index * 100, 0, TutorialHint.HintGesture.POINT_INVENTORY);
									}
								}), Actions.delay(1.75f),
								Actions.run(new Runnable() {
									public void run() {
										cursor.playGesture(210, 45, TutorialHint.HintGesture.POINT_INVENTORY);
									}
								}), Actions.delay(1.75f))));
					}
				}
			}
		};

		// Removing the area keeps the fix from firing twice. The car settles level over 1 s, and
		// hintTask runs again because the sponge is now touchable.
		wheelHotArea.addListener(new EntityClickListener(wheelSpanner) {
			@Override
			protected void onHit() {
				SoundManager.getInstance().playClickSound();
				wheelHotArea.remove();
				carGroup.addAction(Actions.rotateTo(0, 1, Easing.settle));
				wheelPlaced.show();
				bricks.hide();
				sponge.enableTouch();
				hintTask.run();
			}
		});

		sponge.addListener(new EntityClickListener(dishSoap) {
			@Override
			protected void onHit() {
				// Replaces the first hint loop with one that alternates the first slot (x = 70)
				// and an erasing gesture, waiting 1.75 s and then 4 s.
				cursor.hideAnimated(true);
				cursor.addAction(Actions.forever(Actions.sequence(
						Actions.run(new Runnable() {
							@Override
							public void run() {
								cursor.playGesture(70, 0, TutorialHint.HintGesture.POINT_INVENTORY);
							}
						}), Actions.delay(1.75f),
						Actions.run(new Runnable() {
							public void run() {
								cursor.playGesture(330, -10, TutorialHint.HintGesture.ERASING);
							}
						}), Actions.delay(4))));
				sponge.hide();
				// The plain sponge leaves the scene and its soapy version goes to the hand, while
				// the hidden car parts appear and the rust becomes rubbable.
				getInputHandler().select(spongeDishSoap);
				carBody.show();
				doorClosed.show();
				hoodClosed.show();
				keys.show();
				engine.show();
				carBodyRust.enableTouch();
			}
		});

		carBodyRust.addListener(new DragListener() {
			@Override
			public void dragStart(InputEvent event, float x, float y, int pointer) {
				// Cancels the drag unless the soapy sponge is usable, so rubbing with an empty
				// hand does nothing.
				if (!getInputHandler().canUse(spongeDishSoap)) {
					cancel();
				}
			}

			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				// Each drag event lowers alpha by 0.01, so from full opacity about 80 events bring
				// it to 0.2. At that point the rust is hidden, the hand is cleared and the drag
				// stops.
				if (carBodyRust.getAlpha() > 0.2f) {
					carBodyRust.getColor().a -= 0.01f;
				} else {
					cursor.hideAnimated(false);
					getInputHandler().deselect();
					carBodyRust.hide();
					cancel();
					SoundManager.getInstance().playExcellentSound();
				}
			}
		});

		doorClosed.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.getInstance().playClickSound();
				// Opening the door only changes the picture; no later step checks it.
				doorClosed.crossFade(doorOpened, 0.5f, null, null);
			}
		});

		hoodClosed.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.getInstance().playClickSound();
				hoodClosed.crossFade(hoodOpened, 0.5f, null, null);
				// The engine area appears only once the hood is open and the engine is no longer
				// visible. This check and the one in the engine listener cover both orders of
				// those two actions.
				if (!engineHotArea.isVisible() && !engine.isVisible()) {
					engineHotArea.setVisible(true);
				}
			}
		});

		engine.addListener(new HideOnClickListener(engineInventory) {
			@Override
			public void fire() {
				if (!engineHotArea.isVisible() && hoodOpened.isVisible()) {
					engineHotArea.setVisible(true);
				}
			}
		});

		// Inserting at index 0 makes this listener run before the keys' other listeners, so the
		// ignition area becomes hittable as the keys are taken.
		keys.insertListener(0, new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				ignitionHotArea.setVisible(true);
			}
		});

		engineHotArea.addListener(new EntityClickListener(engineInventory) {
			@Override
			protected void onHit() {
				SoundManager.getInstance().playClickSound();
				enginePlaced.show();
			}
		});

		ignitionHotArea.addListener(new EntityClickListener(keys, false) {
			@Override
			protected void onHit() {
				// The keys do nothing on the ignition until the engine has been placed.
				if (enginePlaced.isVisible()) {
					SoundManager.getInstance().playClickSound();
					SoundManager.getInstance().playSoundFile("sfx/levels/car_engine_starting_idle.mp3");
					getInputHandler().deselect();

					// The car bounces 2 units up and down every 0.1 s while it accelerates 400
					// units to the right over 3 s. tryComplete runs when the move ends.
					carGroup.addAction(Actions.parallel(
							Actions.forever(Actions.sequence(
									Actions.moveBy(0, 2, 0.1f, Easing.wobble),
									Actions.moveBy(0, -2, 0.1f, Easing.wobble))),
							Actions.sequence(
									Actions.moveBy(400, 0, 3, Easing.accelerate),
									Actions.run(new Runnable() {
										@Override
										public void run() {
											tryComplete();
										}
									}))));

					// The wheel turns -300 degrees over the same 3 s with the same easing, keeping
					// pace with the car.
					wheelPlaced.addAction(Actions.rotateBy(-300, 3, Easing.accelerate));
				}
			}
		});
	}

	@Override
	protected void onComplete() {
		// Stops the hint before opening the entrance.
		cursor.hideAnimated(false);
		background.open();
	}

	@Override
	protected boolean checkSolved() {
		// Always solved; completion is driven by the tryComplete call at the end of the drive-off.
		return true;
	}

	@Override
	public void resetCompleted() {
		super.resetCompleted();
		// Each reset builds fresh actors and listeners.
		createActors();
		setupListeners();
	}
}
