/*
 * Builds level 51's scene and runs its two-step puzzle. Dragging the curtain region pulls the sign
 * group down until the key fades in. When the lock's key-bound listener fires onHit, the lock
 * swings away and tryComplete is called, and onComplete then opens the door. The constructor only
 * queues textures. resetCompleted recreates every actor and listener, so all per-attempt state
 * lives in those new objects and in the drag listener's own flag.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import math.Easing;
import math.MathUtil;

import app.assets2.AssetType;
import app.scene3.DebugRegion;
import app.scene3.Entity;
import app.scene3.EntityClickListener;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.BackgroundImage;
import app.scene3.TutorialHint;
import app.scene3.TutorialHint.HintGesture;
import app.scene3.TutorialHint.HintTarget;
import audio.SoundManager;
import tween.ActorActionEffect.ActionType;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

public class Level051 extends LevelBase {
	private Entrance mainDoor;
	private FadeImage welcomeSign, roof, lock;
	private Entity key;
	/**
	 * Hit area inside the sign group that takes the drag gesture; it moves with the group and is
	 * removed once the key is revealed.
	 */
	private DebugRegion curtain;
	private TutorialHint hand;

	/**
	 * Only registers texture paths here; no actors exist until resetCompleted runs.
	 */
	public Level051() {
		this.levelNumber = 51;

		this.assets.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
		this.assets.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
		this.assets.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");
		this.assets.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/lock.png");
	}

	@Override
	protected void onComplete() {
		this.mainDoor.open();
	}

	@Override
	protected boolean checkSolved() {
		// Checks no extra state; whether the level is finished depends only on when the lock
		// animation calls tryComplete.
		return true;
	}

	@Override
	public void resetCompleted() {
		// Runs the base reset first; every actor and listener below is then built fresh for this
		// attempt.
		super.resetCompleted();

		var background = new BackgroundImage("gfx/game/stages/06/bg.jpg");

		// animated door
		this.mainDoor = new Entrance(this.levelNumber, "gfx/game/stages/06/");
		this.mainDoor.layout(117, 120, 238, 120);

		// static bg sprites
		this.welcomeSign = new FadeImage(this.levelNumber, "welcome.png");
		this.welcomeSign.setPosition(30, 430);

		this.roof = new FadeImage(this.levelNumber, "roof.png");
		this.roof.setPosition(0, 466);

		this.lock = new FadeImage("gfx/game/stages/06/lock.png");
		this.lock.setPosition(219, 196);
		this.getScreenState().effect(this.lock).scaled().looped();

		// entities
		this.key = new Entity(this.levelNumber, "key.png");
		this.key.setPosition(340, 283);

		this.curtain = new DebugRegion(160, 390, 150, 150);

		this.hand = new TutorialHint(HintTarget.HAND);
		this.hand.playGesture(310, 310, HintGesture.SLIDE);

		// group
		Group backside = new Group();
		backside.addActor(this.welcomeSign);
		backside.addActor(this.curtain);

		// actors
		this.addActor(background);
		this.addActor(this.mainDoor);
		this.addActor(backside);
		this.addActor(this.roof);
		this.addActor(this.key);
		this.addActor(this.lock);
		this.addActor(this.hand);

		// key
		this.key.hide();
		this.key.openAfter(0);
		// Centering the origin makes the endless ±5 degree wobble, 0.3 s each way, pivot around
		// the key's middle.
		this.key.centerOrigin();
		this.key.addAction(forever(sequence(
				rotateTo(-5, 0.3f, Easing.smooth), rotateTo(5, 0.3f, Easing.smooth))));

		// dragging the sign group down reveals the key
		DragListener drag = new DragListener() {
			// Cleared once the key is revealed, so later drags are ignored and the reveal cannot
			// run twice.
			private boolean active = true;

			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				if (this.active) {
					// The curtain moves with the group, so the local delta tracks the finger:
					// group at 0, touch down at y 100, drag at y 60 gives -40. A pull of -250 is
					// clamped to -180.
					float y2 = MathUtil.clamp(backside.getY() + (y - this.getTouchDownY()), -180, 0);
					backside.setY(y2);

					// The threshold lies inside the clamp range, so a full pull to -180 always
					// reaches it.
					if (y2 < -170) {
						this.active = false;
						SoundManager.getInstance().playExcellentSound();
						Level051.this.key.fadeIn(0.5f);
						Level051.this.hand.remove();
						Level051.this.curtain.remove();
					}
				}
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				SoundManager.getInstance().playClickSound();
				return super.touchDown(event, x, y, pointer, button);
			}
		};
		// Lets the drag begin after about 2 pixels of movement rather than the larger default tap
		// square.
		drag.setTapSquareSize(2);
		this.curtain.addListener(drag);

		this.getScreenState().effect(backside)
		.type(ActionType.Move)
		.vertical().offset(-5);

		// lock
		this.welcomeSign.setTouchable(Touchable.disabled);

		this.lock.setTouchSize(100, 100);
		this.lock.centerOrigin();
		// The listener is tied to the key entity, and onHit holds the unlock sequence.
		this.lock.addListener(new EntityClickListener(this.key) {
			@Override
			protected void onHit() {
				SoundManager.getInstance().playLockOpenSound();

				Level051.this.welcomeSign.addAction(
						Actions.moveBy(0, 80, 1, Easing.easeOut));
				// Disabled before the animation starts so a second hit cannot replay the unlock.
				Level051.this.lock.setTouchable(Touchable.disabled);

				// The rotate and the drop run together for 0.5 s; the break sound and tryComplete
				// wait until the lock has fallen.
				Level051.this.lock.addAction(sequence(
						parallel(
								Actions.rotateBy(-80, 0.5f, Easing.easeIn),
								Actions.moveBy(0, -140, 0.5f, Easing.easeOut)),
						run(new Runnable() {
							@Override
							public void run() {
								SoundManager.getInstance().playBreakSound();
								Level051.this.tryComplete();
							}
						})));
			}
		});
	}
}
