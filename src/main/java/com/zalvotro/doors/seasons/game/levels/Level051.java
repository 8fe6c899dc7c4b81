/*
 * Builds a lock puzzle: the player drags a sign down by its handle, which reveals a swinging key,
 * then uses the key on the lock to finish the level. create() builds and adds the actors. The drag
 * listener on the handle decides when the key appears, and the lock's listener plays the closing
 * animation that calls complete(). onComplete then opens the door scene. The anonymous listeners
 * reach the level's actors through the static getters at the end.
 */
package com.zalvotro.doors.seasons.game.levels;

import app.engine.runtime.math.Easing;
import app.engine.runtime.math.MathUtils;
import app.engine.runtime.scenes.scene.ActorGroup;
import app.engine.runtime.scenes.scene.Event;
import app.engine.runtime.scenes.scene.Touchable;
import app.engine.runtime.scenes.scene.actions.Actions;
import app.engine.runtime.scenes.scene.input.DragListener;
import app.game.main.common.core.assets.AssetType;
import app.game.main.common.core.audio.SoundManager;
import app.game.main.common.core.screens.levels.BaseLevel;
import app.game.main.common.ui.actors.Background;
import app.game.main.common.ui.actors.Background2;
import app.game.main.common.ui.actors.Button;
import app.game.main.common.ui.actors.ClickListener;
import app.game.main.common.ui.actors.Hint;
import app.game.main.common.ui.actors.Item;
import app.game.main.common.ui.actors.Sprite;

public class Level051 extends BaseLevel {

	public Sprite welcomeSign, roof, lock;
	public Background2 doorScene;
	public Item key;
	public Button handle;
	public Hint hand;

	public Level051() {
		super();
		id = 51;
		
		// These textures are registered in the constructor, before create() builds the sprites
		// that use the same paths.
		Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
		Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
		Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");
		Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/06/lock.png");
	}
	
	@Override
	public void create() {
		super.create();

		Background background = new Background("gfx/game/stages/06/bg.jpg");
		doorScene = new Background2(id, "gfx/game/stages/06/");
		doorScene.setDoorPositions(117, 120, 238, 120);
		welcomeSign = new Sprite(id, "welcome.png");
		welcomeSign.setPosition(30, 430);
		roof = new Sprite(id, "roof.png");
		roof.setPosition(0, 466);
		lock = new Sprite("gfx/game/stages/06/lock.png");
		lock.setPosition(219, 196);
		key = new Item(id, "key.png");
		key.setPosition(340, 283);
		handle = new Button(160, 390, 150, 150);
		hand = new Hint(Hint.Kind.HAND);
		hand.show(310, 310, Hint.Motion.SLIDE);
		
		// The sign and its handle move together when dragged
		final ActorGroup group = new ActorGroup();
		group.addActor(welcomeSign);
		group.addActor(handle);
		
		addActor(background);
		addActor(doorScene);
		addActor(group);
		addActor(roof);
		addActor(key);
		addActor(lock);
		addActor(hand);

		// The key starts hidden and fully transparent, so it only shows when the finished drag
		// fades it in. Its origin is centred so the endless swing between -5° and 5°, 0.3 s each
		// way, pivots about its middle.
		key.hide();
		key.setAlpha(0f);
		key.centerOrigin();
		key.addAction(Actions.forever(Actions.sequence(
			Actions.rotateTo(-5f, 0.3f, Easing.smooth), 
			Actions.rotateTo(5f, 0.3f, Easing.smooth))));
		
		final DragListener listener = new DragListener() {

			// Cleared after the first drag past the threshold, so the success sound, key fade-in
			// and removals run once even if dragging goes on.
			public boolean active = true;
			
			@Override
			public boolean touchDown(Event event, float x, float y, int pointer, int button) {
				SoundManager.getInstance().playClick();
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void touchUp(Event event, float x, float y, int pointer, int button) {
				SoundManager.getInstance().playClick();
				super.touchUp(event, x, y, pointer, button);
			}
			
			@Override
			public void touchDragged(Event event, float x, float y, int pointer) {
				if (active) {
					// Slide the sign down, reveal the key once it is almost fully lowered
					float angle = MathUtils.clamp(group.getY() + (y - getTouchDownY()), -180f, 0f);
					group.setY(angle);
					// The new group offset is clamped to -180..0, so the sign never rises above
					// its start or drops more than 180. For example, a group at -150 dragged 25
					// below the touch-down point gives -175, which passes this test, while -160
					// leaves the sign still draggable.
					if (angle < -170f) {
						active = false;
						SoundManager.getInstance().playSuccess();
						getKey(Level051.this).fadeIn(0.5f);
						getHand(Level051.this).remove();
						getHandle(Level051.this).remove();
					}
				}
			}
		};
		listener.setTapSquareSize(2);
		handle.addListener(listener);
		// The sign ignores touches, so drags are only picked up by the handle button that moves
		// with it.
		welcomeSign.setTouchable(Touchable.disabled);
		
		// The fixed 100x100 size and centred origin make the lock tip about its middle when it
		// falls.
		lock.setSize(100, 100);
		lock.centerOrigin();
		lock.addListener(new ClickListener(key) {

			// The sign rises 80 over 1 s while the lock tips -80° and drops 140 in 0.5 s. Only
			// after that pair finishes does the run step play the fall sound and call complete().
			@Override
			public void onItemUsed() {
				SoundManager.getInstance().playClick();
				getWelcomeSign(Level051.this).addAction(Actions.moveBy(0, 80, 1f, Easing.easeOut));
				getLock(Level051.this).addAction(Actions.sequence(
					Actions.parallel(Actions.rotateBy(-80, 0.5f, Easing.easeIn), Actions.moveBy(0, -140, 0.5f, Easing.easeOut)),
					Actions.run(new Runnable() {

						@Override
						public void run() {
							SoundManager.getInstance().playFall();
							Level051.this.complete();
						}
					})));
			};

		});
	}

	/**
	 * Opens the door scene that create() set up with its two door positions.
	 */
	@Override
	public void onComplete() {
		doorScene.open();
	}

	@Override
	public boolean hasCustomDoors() {
		return true;
	}

	/**
	 * These static getters give the anonymous listeners and runnables access to the level's actors
	 * through the instance.
	 */
	public static Hint getHand(Level051 instance) {
		return instance.hand;
	}

	public static Button getHandle(Level051 instance) {
		return instance.handle;
	}
	
	public static Sprite getWelcomeSign(Level051 instance) {
		return instance.welcomeSign;
	}

	public static Sprite getLock(Level051 instance) {
		return instance.lock;
	}

	public static Item getKey(Level051 instance) {
		return instance.key;
	}
}
