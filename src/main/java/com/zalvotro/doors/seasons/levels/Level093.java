/*
 * Builds a door level whose door opens after a chain of item uses. The trash can gives an umbrella
 * and then a sausage. The umbrella, placed and opened in the hole, lets the grate group be dragged
 * up and thrown away, which makes the ladder usable. The ladder placed on its region lets the
 * sausage lure the cat off the key, and the key used on the lock drops the lock and calls
 * checkSuccess. create builds every actor and then createLogic wires the listeners, which share
 * ladderPos and the inventory. checkRequirement returns true, so only the lock animation's
 * callback asks for success.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.InventoryListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level093 extends GameScene {

	private Entry entry;
	private Sprite grate, cat, lock;
	private Entity key, ladder, sausage, umbrella;
	private Sprite trash, hole, umbrellaOpened;
	private Group grateGroup;
	/**
	 * 2 while the ladder stands on ladderRegion1 and 0 again once the ladder is clicked; the
	 * sausage only works at 2.
	 */
	private int ladderPos;
	private Region holeRegion, catRegion, sausageRegion, ladderRegion1;

	/**
	 * Registers the stage textures, the key and lock images and the meow sound under the same
	 * paths that create and the listeners use.
	 */
	public Level093() {
		super();

		levelNumber = 93;

		resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/10/bg.jpg");
		resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/10/door1.jpg");
		resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/10/door2.jpg");
		resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/10/key.png");
		resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/10/lock.png");
		resources.put(ResManager.ResourceType.SOUND, "sfx/levels/cat_meow.mp3");
	}

	@Override
	public void create() {
		super.create();

		Background background = new Background("gfx/game/stages/10/bg.jpg");
		addActor(background);

		entry = new Entry(levelNumber, "gfx/game/stages/10/");
		entry.setPosition(122, 125, 244, 125);
		addActor(entry);

		// Holds the grate and the opened umbrella, so that dragging and throwing the group moves
		// both of them together.
		grateGroup = new Group();
		umbrella = new Entity(levelNumber, "umbrella.png", 50, 80, this);
		trash = new Sprite(levelNumber, "trash.png", -18, 68, this);
		sausage = new Entity(levelNumber, "sausage.png", 2, 85, this);
		hole = new Sprite(levelNumber, "hole.png", 0, 0, this);
		ladder = new Entity(levelNumber, "ladder.png", -16, -414, this);
		umbrellaOpened = new Sprite(levelNumber, "umbrella_opened.png", 40, -155, grateGroup);
		grate = new Sprite(levelNumber, "grate.png", 8, -3, grateGroup);
		cat = new Sprite(levelNumber, "cat.png", 35, 512, this);
		lock = new Sprite("gfx/game/stages/10/lock.png", 220, 209, this);
		key = new Entity("gfx/game/stages/10/key.png", 45, 483, this);
		holeRegion = new Region(0, 0, 200, 70, this);
		ladderRegion1 = new Region(350, 100, 100, 400, this);
		catRegion = new Region(35, 480, 100, 120, this);
		sausageRegion = new Region(350, 480, 100, 100, this);

		// Added after the other actors, so the grate group is drawn above them.
		addActor(grateGroup);

		createLogic();
	}

	@Override
	protected boolean checkRequirement() {
		return true;
	}

	@Override
	protected void onSuccess() {
		// Blocks the remaining interactive spots so nothing else can be triggered while the door
		// opens.
		catRegion.setTouchable(Touchable.disabled);
		ladderRegion1.setTouchable(Touchable.disabled);
		trash.touchableOff();

		entry.open();
	}

	private void createLogic() {
		// Must run after create has built every actor, because each listener refers to them. The
		// sausage and the opened umbrella stay hidden until they are earned, and items that become
		// usable later start with touch off.
		ladderPos = 0;
		sausage.hide();
		umbrellaOpened.hide();

		cat.touchableOff();
		umbrella.touchableOff();
		umbrellaOpened.touchableOff();
		grate.touchableOff();
		ladder.touchableOff();
		key.touchableOff();

		umbrella.setScale(0.7f);
		cat.setOriginRelative(0.5f, 0);
		key.setOriginToCenter();
		lock.setOriginToCenter();
		lock.setTouchRegionSize(150, 150);

		trash.addListener(new ClickListener() {

			// The first click gives the umbrella and the second the sausage; the trash then stops
			// taking touches, so each item is pushed only once.
			private boolean isUmbrellaPickUp, isSausagePickUp;

			public void clicked(InputEvent event, float x, float y) {
				if (!isUmbrellaPickUp) {
					isUmbrellaPickUp = true;
					inventory.push(umbrella);
				} else if (!isSausagePickUp) {
					isSausagePickUp = true;
					inventory.push(sausage);
					trash.setTouchable(Touchable.disabled);
				}
			}
		});

		holeRegion.addListener(new ClickListener() {

			// Set once the umbrella is in the hole; a later click with no umbrella selected swaps
			// it for the opened one, and the isVisible check stops that from repeating.
			private boolean isUmbrellaPlaced = false;

			public void clicked(InputEvent event, float x, float y) {
				if (inventory.isActiveEntityEquals(umbrella)) {
					inventory.removeActiveEntity();
					AudioManager.instance().playClick();
					umbrella.setScale(1);
					self().addActor(umbrella, 79, -185, false);
					// Takes grateGroup's z-index to sit at that place in the draw order, behind
					// the grate.
					umbrella.setZIndex(grateGroup.getZIndex());
					isUmbrellaPlaced = true;
				} else if (isUmbrellaPlaced && !umbrellaOpened.isVisible()) {
					AudioManager.instance().playClick();
					umbrella.hide(0.3f);
					umbrellaOpened.show(0.3f);
				}
			}
		});

		DragListener holeDragListener = new DragListener() {

			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// A drag may start only when the opened umbrella shows and no snap-back or throw
				// is running on grateGroup; returning false refuses the touch.
				if (umbrellaOpened.isVisible() && grateGroup.getActions().size <= 0) {
					return super.touchDown(event, x, y, pointer, button);
				} else {
					return false;
				}
			}

			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				// The grate follows the pointer's vertical motion and stays between 0
				// and 400.
				float targetY = MathUtils.clamp(grateGroup.getY() + getDeltaY(), 0, 400);
				grateGroup.setY(targetY);

				super.drag(event, x, y, pointer);
			}

			@Override
			public void dragStop(InputEvent event, float x, float y, int pointer) {
				// Released above 250 of its 0–400 range, the group swings off and hides for good.
				// holeRegion is removed so neither of its listeners fires again. A release at,
				// say, 180 slides back to 0 in 0.3 s and plays the break sound on landing.
				if (grateGroup.getY() > 250) {
					AudioManager.instance().playExcellent();

					ladder.touchableOn();
					holeRegion.remove();

					grateGroup.addAction(Actions.sequence(Actions.moveBy(-200, -50, 0.5f, Interpolation.swingIn), Actions.hide()));
				} else {
					grateGroup.addAction(Actions.sequence(Actions.moveTo(0, 0, 0.3f, Interpolation.pow3In), Actions.run(new Runnable() {
						@Override
						public void run() {
							AudioManager.instance().playBreak();
						}
					})));
				}

				super.dragStop(event, x, y, pointer);
			}
		};
		// With a tap square of 1, dragging begins after about a pixel of movement instead of the
		// default distance.
		holeDragListener.setTapSquareSize(1);
		holeRegion.addListener(holeDragListener);

		// Put at index 0 of the ladder's listeners; clicking the ladder resets ladderPos, so a
		// ladder taken back no longer counts as placed.
		ladder.insertListener(0, new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				ladderPos = 0;
			}
		});
		// Using the ladder here stands it at (302, 70) and records position 2; it takes
		// catRegion's z-index to sit at that place in the draw order.
		ladderRegion1.addListener(new InventoryListener(ladder) {
			@Override
			protected void onAction() {
				AudioManager.instance().playClick();
				ladderPos = 2;
				self().addActor(ladder, 302, 70, false);
				ladder.setZIndex(catRegion.getZIndex());
			}
		});

		catRegion.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// The one-second delay on catRegion acts as a cooldown. While it runs, the action
				// count is nonzero and clicks are ignored, so the 0.9 s wobble cannot stack.
				if (catRegion.getActions().size == 0) {
					AudioManager.instance().play("sfx/levels/cat_meow.mp3");
					cat.addAction(Actions.sequence(Actions.rotateTo(2, 0.3f, Interpolation.sine), Actions.rotateTo(-2, 0.3f, Interpolation.sine), Actions.rotateTo(0, 0.3f, Interpolation.sine)));
					catRegion.addAction(Actions.delay(1));
				}
			}
		});

		sausageRegion.addListener(new InventoryListener(sausage, false) {
			@Override
			protected void onAction() {
				// Without the ladder in place, using the sausage here does nothing.
				if (ladderPos == 2) {
					inventory.removeActiveEntity();
					AudioManager.instance().playClick();
					AudioManager.instance().play("sfx/levels/cat_meow.mp3");
					// Removing catRegion ends the petting clicks once the cat walks to x 350
					// toward the sausage.
					catRegion.remove();
					self().addActor(sausage, 370, 515, false);
					cat.addAction(Actions.moveTo(350, cat.getY() + 5, 1, Interpolation.sine));
					cat.addAction(Actions.sequence(Actions.rotateTo(2, 0.3f, Interpolation.sine), Actions.rotateTo(-2, 0.3f, Interpolation.sine), Actions.rotateTo(0, 0.3f, Interpolation.sine)));
					// The key falls to (100, 40), spinning by -210 degrees over one second, and
					// becomes touchable only on landing, so it cannot be taken mid-fall.
					key.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(100, 40, 1, Interpolation.pow3In), Actions.rotateBy(-210, 1, Interpolation.pow3In)), Actions.touchable(Touchable.enabled), Actions.run(new Runnable() {
						@Override
						public void run() {
							AudioManager.instance().playBreak();
						}
					})));
				}
			}
		});

		lock.addListener(new InventoryListener(key) {
			@Override
			protected void onAction() {
				AudioManager.instance().playLockOpening();
				// Touch goes off before the 0.7 s fall so the key cannot be applied twice;
				// checkSuccess runs only after the lock lands.
				lock.touchableOff();
				lock.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(lock.getX() + 10, 70, 0.7f, Interpolation.swingIn), Actions.rotateTo(-60, 0.7f, Interpolation.swingIn)), Actions.run(new Runnable() {
					@Override
					public void run() {
						AudioManager.instance().playBreak();
						VibrateManager.instance().vibrate();
						checkSuccess();
					}
				})));
			}
		});
	}
}
