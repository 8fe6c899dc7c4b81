/*
 * Runs a level where the player brings down three boards by dragging a small fish across them.
 * Using the fish item on the nail starts the sawing phase. A handsaw swings endlessly across the
 * top; clicking it during that phase drops it and checks whether its tip lands over the fish.
 * Using the lifebuoy on the nail during sawing sets the nailed flag, so the next hit hands out the
 * small fish item; without the lifebuoy a hit just ends the phase and re-enables the bucket. The
 * flags sawing, nailed and nailRemoved carry this state between listeners, and checkSolved passes
 * once every board has become untouchable.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import math.Easing;
import math.MathUtil;
import math.Point;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetType;
import audio.ResourceManager;
import audio.SoundManager;
import audio.Tracker;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entity;
import app.scene3.EntityClickListener;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.HideOnClickListener;
import app.settings.GameSettings;
import sound.SoundHandle;

public class Level078 extends LevelBase
{
	private Entrance stage;

	private FadeImage bucket;

	private Entity fish;
	private Entity smallFish;
	private Entity lifebuoy;
	private FadeImage spareFish;
	private FadeImage lifebuoyScene;
	private FadeImage nail;
	private FadeImage waterCover;

	private FadeImage handsaw;

	private Board topBoard;
	private Board middleBoard;
	private Board bottomBoard;

	/**
	 * True from the moment the fish is placed at the nail until a handsaw hit without the
	 * lifebuoy; it gates both the lifebuoy use and digAtHandsaw.
	 */
	private boolean sawing;
	private boolean nailed;
	private boolean nailRemoved;

	/**
	 * Where the fish hangs at the nail; digAtHandsaw tests the drop point against the fish's
	 * horizontal span starting here.
	 */
	private Point fishSpot;

	/**
	 * A single pause reused to throttle the saw sound; see playSawSound.
	 */
	private DelayAction delayAction;

	private SoundHandle sawSound;

	private DebugRegion guide;

	public Level078()
	{
		super();
		levelId = 78;
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/handsaw.mp3");
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/water_splash_0.mp3");
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/shovel.mp3");
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/rock_hit_dirt.mp3");
	}

	/**
	 * Runs after resetCompleted has built every actor, so it can reset the flags and wire
	 * listeners for a fresh attempt.
	 */
	private void initScene()
	{
		sawing = false;
		nailed = false;
		nailRemoved = false;

		waterCover.disableTouch();

		fishSpot = new Point(188, 362);

		fish.setOrigin(52, 85);
		fish.scaleUniform(100);
		fish.hide();
		// resetFish undoes the move, shrink and fade that digAtHandsaw applies to the fish.
		fish.addTrigger(this::resetFish);

		handsaw.centerOrigin();

		smallFish.centerOrigin();
		smallFish.setRotation(90);
		smallFish.disableTouch();
		smallFish.hide();

		spareFish.centerOrigin();
		spareFish.setRotation(70);
		spareFish.disableTouch();
		spareFish.hide();

		lifebuoyScene.setOrigin(70, 182);
		lifebuoyScene.hide();

		nail.resizeTo(200, 200);

		delayAction = Actions.delay(0.5f);
		sawSound = ResourceManager.getInstance().getSound("sfx/levels/handsaw.mp3");

		handsaw.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				SoundManager.getInstance().playClickSound();
				// Outside the sawing phase a click only plays the click sound.
				if (sawing)
				{
					dropHandsaw();
				}
			}
		});

		bucket.addListener(new HideOnClickListener(fish, false, true));

		// Using the fish on the nail starts the sawing phase; setting the fish to the nail's z
		// index pushes the nail one step up, so the fish draws just beneath it.
		nail.addListener(new EntityClickListener(fish)
		{
			@Override
			protected void onHit()
			{
				SoundManager.getInstance().playClickSound();

				sawing = true;

				addActor(fish);
				fish.setZIndex(nail.getZIndex());
				fish.setPosition(fishSpot.x, fishSpot.y);
				fish.disableTouch();
				fish.show();
				fish.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(4, 0.8f, Easing.sine), Actions.rotateTo(-4, 0.8f, Easing.sine))));

				// The bucket stays off until a handsaw hit without the lifebuoy turns it back on.
				bucket.disableTouch();
			}
		});

		nail.addListener(new EntityClickListener(lifebuoy, false)
		{
			@Override
			protected void onHit()
			{
				SoundManager.getInstance().playClickSound();
				// The lifebuoy only fits once the fish hangs at the nail.
				if (!sawing)
				{
					return;
				}

				nailed = true;

				getInputHandler().removeSelected();

				addActor(lifebuoyScene);
				// Same index step as the fish, so the lifebuoy draws just below the fish.
				lifebuoyScene.setZIndex(fish.getZIndex());
				lifebuoyScene.disableTouch();
				lifebuoyScene.show();
				lifebuoyScene.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(2, 1.1f, Easing.sine), Actions.rotateTo(-2, 1.1f, Easing.sine))));
			}
		});

		swingHandsaw();

		addListener(new DragListener()
		{
			// Offsets from the pointer: spareFish is drawn at (x - 220, y - 50), and the board
			// test uses the point (x + 120, y + 220).
			private float originX = -220;
			private float originY = -50;
			private float probeX = 120;
			private float probeY = 220;

			@Override
			public void drag(InputEvent event, float x, float y, int pointer)
			{
				spareFish.setPosition(originX + x, originY + y);

				// a board under the dragged item gets sawed a little
				Actor hit = hit(x + probeX, y + probeY, true);

				// hit with touchable set to true skips boards that have already fallen, because
				// wobble disables their touch.
				if (hit != null && hit instanceof Board)
				{
					((Board) hit).wobble();
				}
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				// Only with the small fish selected does the call reach DragListener.touchDown,
				// which is what lets drag events follow; otherwise the touch is consumed and
				// nothing is dragged.
				if (getInputHandler().isSelected(smallFish) && !isCompleted())
				{
					spareFish.show();
					spareFish.setPosition(originX + x, originY + y);
					SoundManager.getInstance().playSoundFile("sfx/levels/rock_hit_dirt.mp3");
					return super.touchDown(event, x, y, pointer, button);
				}

				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				spareFish.hide();
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}

	/**
	 * Clears the endless swing and tips the saw 90 degrees toward the way it faces (scaleX 1 or
	 * -1) while lowering it to y 300. It then checks for a hit, lifts the saw back to y -70 and
	 * restarts the swing from where it stopped.
	 */
	private void dropHandsaw()
	{
		SoundManager.getInstance().playSoundFile("sfx/levels/water_splash_0.mp3");
		// Touch stays off for the whole drop so a second click cannot stack another drop;
		// swingHandsaw turns it back on.
		handsaw.disableTouch();
		handsaw.clearActions();
		handsaw.addAction(
				Actions.sequence(
						Actions.parallel(
								Actions.rotateTo(90f * handsaw.getScaleX(), 1, Easing.pow3Out),
								Actions.moveTo(handsaw.getX(), 300, 1, Easing.sine)
						),
						Actions.run(() -> digAtHandsaw()),
						Actions.parallel(Actions.rotateTo(0, 1, Easing.pow3In), Actions.moveTo(handsaw.getX(), -70, 1, Easing.sine)),
						Actions.run(() -> swingHandsaw())
				)
		);
	}

	/**
	 * Moves the saw from fully off one side to fully off the other and back, flipping scaleX
	 * before each leg so it faces its travel direction; the legs take 2, 3.5, 4 and 3.5 seconds.
	 */
	private void swingHandsaw()
	{
		handsaw.enableTouch();

		float scaleX = handsaw.getScaleX();

		float startX = -handsaw.getWidth();
		float endX = getWidth() + handsaw.getWidth();

		// A saw facing left starts its loop heading to the left edge, so the two ends swap.
		if (scaleX == -1)
		{
			float temp = startX;
			startX = endX;
			endX = temp;
		}

		handsaw.addAction(
				Actions.forever(
						Actions.sequence(
								Actions.scaleTo(scaleX, 1),
								Actions.moveTo(endX, -70, 2, Easing.sine),
								Actions.scaleTo(-scaleX, 1),
								Actions.moveTo(startX, -70, 3.5f, Easing.sine),
								Actions.scaleTo(scaleX, 1),
								Actions.moveTo(endX, -70, 4, Easing.sine),
								Actions.scaleTo(-scaleX, 1),
								Actions.moveTo(startX, -70, 3.5f, Easing.sine)
						)
				)
		);
	}

	private void resetFish()
	{
		fish.clearActions();
		fish.setPosition(109, 89);
		fish.setAlpha(1);
		fish.setScale(1);
	}

	/**
	 * Runs at the bottom of each drop; a hit needs the sawing phase and a drop point strictly
	 * inside the fish's horizontal span.
	 */
	private void digAtHandsaw()
	{
		if (!sawing)
		{
			return;
		}

		// the point that hits the fish depends on the facing direction
		float posX = handsaw.getX() + (handsaw.getScaleX() == 1 ? 278 : 245);
		Tracker.getInstance().trackDepth(posX);

		if (GameSettings.isDebug)
		{
			guide.setX(posX);
		}

		// Example: a saw at x -50 facing right gives posX 228, which counts as a hit whenever the
		// fish is wider than 40, since the span starts at 188.
		if (posX > fishSpot.x && posX < fishSpot.x + fish.getWidth())
		{
			SoundManager.getInstance().playSoundFile("sfx/levels/shovel.mp3");

			fish.clearActions();
			fish.addAction(
					Actions.sequence(
							Actions.parallel(
									Actions.moveBy(0, -100, 0.4f, Easing.sineIn),
									Actions.scaleTo(0.7f, 0.7f, 0.4f, Easing.sineIn),
									Actions.fadeOut(0.4f, Easing.sineIn)
							),
							Actions.hide()
					)
			);

			// With the lifebuoy in place, the hit ends the nail stage and hands out the small fish
			// for the board stage; without it, sawing ends and the bucket reopens so the fish can
			// be fetched again.
			if (nailed)
			{
				nailRemoved = true;
				nail.disableTouch();
				// Moves the nail under the top board so it no longer covers the boards being
				// sawed.
				nail.setZIndex(topBoard.getZIndex());
				handsaw.hide();
				lifebuoyScene.hide();

				getInputHandler().addItem(smallFish);
			}
			else
			{
				sawing = false;
				bucket.enableTouch();
			}
		}
	}

	@Override
	protected void onComplete()
	{
		SoundManager.getInstance().playExcellentSound();
		nail.setTouchable(Touchable.disabled);
		stage.openAfter(0.5f);
	}

	@Override
	protected boolean checkSolved()
	{
		// Boards turn untouchable only when they fall in Board.wobble, so this passes once all
		// three are down.
		if (topBoard.isTouchable())
		{
			return false;
		}

		if (middleBoard.isTouchable())
		{
			return false;
		}

		if (bottomBoard.isTouchable())
		{
			return false;
		}

		return true;
	}

	/**
	 * Plays only while the level has no action running. The reused 0.5 second delay then fills the
	 * action list, so continuous dragging plays the sound about twice a second at most. reset is
	 * needed before re-adding a finished delay, and any other running action on the level also
	 * mutes the saw.
	 */
	protected void playSawSound()
	{
		if (getActions().size == 0)
		{
			SoundManager.getInstance().playSound(sawSound);
			delayAction.reset();
			addAction(delayAction);
		}
	}

	/**
	 * Rebuilds the whole scene on each reset and then calls initScene, which depends on all of
	 * these fields being assigned.
	 */
	@Override
	public void resetCompleted()
	{
		super.resetCompleted();

		addActor(new BackgroundImage("gfx/game/stages/08/bg.jpg"));

		stage = new Entrance(levelId, "gfx/game/stages/08/");
		stage.layout(115, 130, 237, 130);
		addActor(stage);

		topBoard = new Board(levelId, "board.png", 92, 370, this, 0);
		middleBoard = new Board(levelId, "board.png", 92, 309, this, -6);
		bottomBoard = new Board(levelId, "board.png", 92, 247, this, 4);

		bucket = new FadeImage(levelId, "bucket.png", 71, 67, this);
		lifebuoyScene = new FadeImage(levelId, "lifebuoy_scene.png", 171, 245, this);

		fish = new Entity(levelId, "fish.png", 109, 89, this);
		nail = new FadeImage(levelId, "nail.png", 236, 437, this);

		smallFish = new Entity(levelId, "fish-1.png", 0, 300, this);
		smallFish.interactive = false;

		spareFish = new FadeImage(levelId, "fish-1.png", 0, 300, this);

		lifebuoy = new Entity(levelId, "lifebuoy.png", 360, 266, this);
		handsaw = new FadeImage(levelId, "fish-0.png", -300, -70, this);

		waterCover = new FadeImage(levelId, "water_cover.png", 0, 0, this);

		// guide exists only in debug mode, and digAtHandsaw touches it only under the same flag.
		if (GameSettings.isDebug)
		{
			addActor(guide = new DebugRegion(-10, 0, 1, 800));
		}

		initScene();
	}

	/**
	 * A tilted, stretched board that is sawed through by repeated wobble calls from the drag
	 * probe.
	 */
	private class Board extends FadeImage
	{
		private Point origin;

		/**
		 * Fraction left before the board falls; each wobble removes step, so roughly 100 drag
		 * events bring one board down.
		 */
		private float remaining;
		private float step;

		private Board(int levelId, String textureName, float x, float y, Group parent, float rotation)
		{
			super(levelId, textureName, x, y, parent);

			centerOrigin();
			setRotation(rotation);
			resizeTo(getWidth(), getHeight() * 1.6f);

			// Jitter is taken from this fixed spot, so the board shakes within 3 units of it
			// instead of drifting.
			origin = new Point(x, y);

			remaining = 1f;
			step = 0.01f;
		}

		public void wobble()
		{
			setPosition(origin.x + MathUtil.random(-3, 3), origin.y + MathUtil.random(-3, 3));
			playSawSound();
			remaining -= step;
			if (remaining <= 0)
			{
				// Disabling touch both stops further hits from the drag probe and marks the board
				// as down for checkSolved.
				setTouchable(Touchable.disabled);
				fallBoard();
			}
		}

		private void fallBoard()
		{
			addAction(Actions.moveTo(getX(), MathUtil.random(40, 60), 1, Easing.swingIn));
			tryComplete();
		}
	}
}
