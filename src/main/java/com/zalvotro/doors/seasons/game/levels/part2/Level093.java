/*
 * Builds a one-room scene whose door opens after a chain of item uses. resetCompleted creates the
 * actors in draw order and then calls setupScene, which resets state and wires all listeners. The
 * chain runs: trash gives the umbrella, then the sausage; the umbrella is placed on the handle and
 * opened; the drawer is dragged past 250; the ladder is collected and placed in ladderZone; the
 * sausage is dropped on sausageZone; the key falls; the key is used on the lock. The lock
 * animation ends in tryComplete. The step field links the ladder and sausage listeners: 2 means
 * the ladder stands in ladderZone.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entity;
import app.scene3.EntityClickListener;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.util.Easing;
import app.util.MathUtil;
import audio.SoundManager;
import audio.VibrationManager;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

public class Level093 extends LevelBase {

	private Entrance room;

	private FadeImage cat;
	private FadeImage grate;
	private FadeImage hole;
	private FadeImage trash;
	private FadeImage umbrellaOpened;

	private FadeImage lock;

	private Entity ladder;
	private Entity sausage;
	private Entity umbrella;
	private Entity key;

	private DebugRegion handle;
	private DebugRegion ladderZone;
	private DebugRegion catZone;
	private DebugRegion sausageZone;

	private Group drawer;

	private int step;

	public Level093() {
		levelId = 93;
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/key.png");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/lock.png");
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/cat_meow.mp3");
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/plastic_bottle_movement_03.mp3");
	}

	private void setupScene() {
		// Keeps the sausage drop in sausageZone refused until ladderZone sets this to 2.
		step = 0;

		sausage.hide();
		umbrellaOpened.hide();

		cat.disableTouch();
		umbrella.disableTouch();
		umbrellaOpened.disableTouch();

		grate.disableTouch();

		ladder.disableTouch();
		key.disableTouch();

		umbrella.setScale(.7f);
		cat.setOriginRatio(.5f, 0f);
		key.centerOrigin();
		lock.centerOrigin();

		lock.resizeTo(100, 100);
		// Adds 100 to the trash's height, which scene2d's default hit test uses, so taps just
		// above its image also register.
		trash.resizeTo(trash.getWidth(), trash.getHeight() + 100);

		getScreenState().add(lock).lock().apply();

		getScreenState().add(drawer).link(handle).setSpeed(2).apply();

		trash.addListener(new ClickListener() {
			// The two flags let the trash hand out the umbrella on the first tap and the sausage
			// on the second, then go untouchable.
			private boolean firstUse;
			private boolean secondUse;

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (!firstUse) {
					firstUse = true;
					getInputHandler().useItem(umbrella);

				} else if (!secondUse) {
					secondUse = true;
					getInputHandler().useItem(sausage);
					trash.setTouchable(Touchable.disabled);
				}
			}

		});

		handle.addListener(new ClickListener() {

			private boolean umbrellaPicked = false;

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The first tap while the umbrella can be used places it on the handle at full
				// scale; umbrellaPicked then turns later taps into opening it.
				if (getInputHandler().canUseItem(umbrella)) {
					getInputHandler().clearSelection();
					SoundManager.getInstance().playClickSound();
					umbrella.setScale(1);
					self().addInteractiveActor(umbrella, 79, -185, false);
					// Puts the umbrella at the drawer's depth so it draws just beneath the drawer's images.
					umbrella.setZIndex(drawer.getZIndex());
					umbrellaPicked = true;

				} else if (umbrellaPicked && !umbrellaOpened.isVisible()) {
					SoundManager.getInstance().playSoundFile("sfx/levels/plastic_bottle_movement_03.mp3");
					umbrella.fadeOutAndHide(.3f);
					umbrellaOpened.fadeIn(.3f);
				}

			}

		});

		final DragListener listener = new DragListener() {

			private void playBreak() {
				SoundManager.getInstance().playBreakSound();
			}

			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				// Moves the drawer by the drag delta but keeps its Y within 0 to 400, e.g. Y 380
				// plus a delta of 50 gives 400, not 430.
				float y2 = MathUtil.clamp(drawer.getY() + getDeltaY(), 0, 400);
				drawer.setY(y2);
				super.drag(event, x, y, pointer);
			}

			@Override
			public void dragStop(InputEvent event, float x, float y, int pointer) {
				// Past 250 the drawer counts as open: the ladder becomes collectible from the
				// handle, the drag listener is dropped, and the drawer slides away and hides.
				// Anything lower springs back to 0,0 with a break sound.
				if (drawer.getY() > 250) {
					SoundManager.getInstance().playExcellentSound();
					ladder.activate();
					handle.clearListeners();
					handle.addListener(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							handle.remove();
							getInputHandler().useItem(ladder);
						}
					});
					drawer.addAction(Actions.sequence(Actions.moveBy(-200, -50, .5f, Easing.EASE_IN_OUT), Actions.hide()));

				} else {
					drawer.addAction(Actions.sequence(
						Actions.moveTo(0, 0, .3f, Easing.EASE_OUT),
						Actions.run(() -> playBreak())
					));
				}

				super.dragStop(event, x, y, pointer);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Returning false refuses the touch, so no drag can start before the umbrella is
				// open or while the drawer is still animating.
				return umbrellaOpened.isVisible() && drawer.getActions().size <= 0 ? super.touchDown(event, x, y, pointer, button) : false;
			}

		};
		// A tap square of 1 makes drag handling begin after almost any movement.
		listener.setTapSquareSize(1);
		handle.addListener(listener);

		ladder.setClickListener(0, new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Clicking the ladder resets step, so the sausage can't be dropped until
				// ladderZone places the ladder again.
				step = 0;
			}
		});

		ladderZone.addListener(new EntityClickListener(ladder) {
			@Override
			protected void onHit() {
				SoundManager.getInstance().playClickSound();
				step = 2;
				self().addInteractiveActor(ladder, 302, 70, false);
				ladder.setZIndex(catZone.getZIndex());
			}
		});

		catZone.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The one-second delay added below serves as a cooldown; taps while it runs are
				// ignored.
				if (catZone.getActions().size == 0) {
					SoundManager.getInstance().playSoundFile("sfx/levels/cat_meow.mp3");
					cat.addAction(Actions.sequence(
						Actions.rotateTo(2, .3f, Easing.LINEAR),
						Actions.rotateTo(-2, .3f, Easing.LINEAR),
						Actions.rotateTo(0, .3f, Easing.LINEAR)
					));
					catZone.addAction(Actions.delay(1));
				}
			}
		});

		sausageZone.addListener(new EntityClickListener(sausage, false) {

			private void playBreak() {
				SoundManager.getInstance().playBreakSound();
			}

			@Override
			protected void onHit() {
				// The sausage is only accepted while the ladder stands in ladderZone. Removing
				// catZone ends the meow taps, and the cat walks to x 350.
				if (step == 2) {
					getInputHandler().clearSelection();
					SoundManager.getInstance().playClickSound();
					SoundManager.getInstance().playSoundFile("sfx/levels/cat_meow.mp3");
					catZone.remove();
					self().addInteractiveActor(sausage, 370, 515, false);
					cat.addAction(Actions.moveTo(350, cat.getY() + 5, 1, Easing.LINEAR));
					cat.addAction(Actions.sequence(
						Actions.rotateTo(2, .3f, Easing.LINEAR),
						Actions.rotateTo(-2, .3f, Easing.LINEAR),
						Actions.rotateTo(0, .3f, Easing.LINEAR)
					));
					// The key drops to 100,40 while turning -210 degrees, and only becomes
					// touchable after landing, so it can't be taken mid-fall.
					key.addAction(Actions.sequence(
						Actions.parallel(
							Actions.moveTo(100, 40, 1, Easing.EASE_OUT),
							Actions.rotateBy(-210, 1, Easing.EASE_OUT)
						),
						Actions.touchable(Touchable.enabled),
						Actions.run(() -> playBreak())
					));
				}
			}
		});

		lock.addListener(new EntityClickListener(key) {

			private void finish() {
				SoundManager.getInstance().playBreakSound();
				VibrationManager.getInstance().vibrateDefault();
				tryComplete();
			}

			@Override
			protected void onHit() {
				SoundManager.getInstance().playLockOpenSound();
				// Disabling touch first keeps a second hit from restarting the lock animation.
				lock.disableTouch();
				lock.addAction(Actions.sequence(Actions.parallel(
					Actions.moveTo(lock.getX() + 10, 70, .7f, Easing.EASE_IN_OUT),
					Actions.rotateTo(-60, .7f, Easing.EASE_IN_OUT)
				), Actions.run(() -> finish())));
			}
		});

	}

	@Override
	protected void onComplete() {
		catZone.setTouchable(Touchable.disabled);
		ladderZone.setTouchable(Touchable.disabled);
		trash.disableTouch();
		room.open();
	}

	@Override
	protected boolean checkSolved() {
		// Always true, so completion is gated only by the single tryComplete call at the end of
		// the lock animation.
		return true;
	}

	@Override
	public void resetCompleted() {
		super.resetCompleted();

		addActor(new BackgroundImage("gfx/game/stages/10/bg.jpg"));

		room = new Entrance(levelId, "gfx/game/stages/10/");
		room.layout(122, 125, 244, 125);
		addActor(room);

		drawer = new Group();

		// Actors added to this draw in creation order; later ones draw over earlier ones and are
		// hit-tested first.
		umbrella = new Entity(levelId, "umbrella.png", 50, 80, this);

		trash = new FadeImage(levelId, "trash.png", -18, 68, this);

		sausage = new Entity(levelId, "sausage.png", 2, 85, this);
		hole = new FadeImage(levelId, "hole.png", 0, 0, this);
		ladder = new Entity(levelId, "ladder.png", -16, -414, this);

		// umbrellaOpened and grate are children of drawer, so they move with every drag and hide
		// with it.
		umbrellaOpened = new FadeImage(levelId, "umbrella_opened.png", 40, -155, drawer);
		grate = new FadeImage(levelId, "grate.png", 8, -3, drawer);
		cat = new FadeImage(levelId, "cat.png", 35, 512, this);

		key = new Entity("gfx/game/stages/10/key.png", 45, 483, this);

		handle = new DebugRegion(0, 0, 200, 80, this);
		ladderZone = new DebugRegion(200, 0, 280, 500, this);
		catZone = new DebugRegion(35, 480, 100, 120, this);
		sausageZone = new DebugRegion(330, 460, 140, 140, this);

		// The drawer is added after the zones, so it draws above them; the lock is added after it,
		// so it sits above the drawer.
		addActor(drawer);

		lock = new FadeImage("gfx/game/stages/10/lock.png", 220, 209, this);

		// setupScene dereferences every actor built above, so it must run last.
		setupScene();
	}

}
