/*
 * A puzzle scene in which the player pulls a rope to reveal a hint, then taps a stone with one of
 * three hammers to enter a digit sequence. Tapping the tools hands out the hammers in order, one
 * per tap. Each stone tap appends the selected hammer's digit to Stone.solution and checks it
 * against password. A wrong digit clears the cracks and restarts the sequence from that digit.
 * When the full sequence matches, checkSuccess leads to onSuccess, which crashes the stone and
 * opens the door a second later.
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
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Door;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

import java.util.Iterator;
import java.util.Stack;

public class Level086 extends GameScene
{
	private Entry entry;
	private Sprite hint;
	private Entity hummer0;
	private Entity hummer1;
	private Entity hummer2;
	private Sprite rope;
	private Sprite tools;
	/**
	 * The digits the hammers must enter, in order. Its length of 15 also sets how many crack
	 * sprites Stone preallocates.
	 */
	private String password = "010121022012102";
	private Stone stone;

	public Level086()
	{
		levelNumber = 86;

		resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/09/bg.jpg");
		resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/09/door1.png");
		resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/09/door2.png");

		resources.put(ResManager.ResourceType.SOUND, "sfx/levels/hammer_wall.mp3");
		resources.put(ResManager.ResourceType.SOUND, "sfx/levels/boom_kick.mp3");
	}

	@Override
	public void create()
	{
		super.create();

		// main background
		Background background = new Background("gfx/game/stages/09/bg.jpg");
		addActor(background);

		// entry
		entry = new Entry(levelNumber, "gfx/game/stages/09/", true);
		entry.setPosition(109, 120, 238, 120);
		entry.setType(Door.Type.VERTICAL);
		addActor(entry);

		// level objects
		hint = new Sprite(levelNumber, "hint.png", 2, getHeight(), this);

		rope = new Sprite(levelNumber, "rope.png", 231, 557, this);

		// All three hammers share one position and start hidden. They reach the player only
		// through the tools click listener.
		hummer0 = new Entity(levelNumber, "hummer-0.png", 330, 0, this);
		hummer1 = new Entity(levelNumber, "hummer-1.png", 330, 0, this);
		hummer2 = new Entity(levelNumber, "hummer-2.png", 330, 0, this);

		stone = new Stone();
		stone.setPosition(48, 0);
		addActor(stone);

		tools = new Sprite(levelNumber, "tools.png", 331, -11, this);

		// init
		createLogic();
	}

	/**
	 * Returns true whatever the scene state, so this scene adds no condition of its own.
	 */
	@Override
	protected boolean checkRequirement()
	{
		return true;
	}

	@Override
	protected void onSuccess()
	{
		AudioManager.instance().playExcellent();

		hint.addAction(Actions.moveBy(0, 100, 1, Interpolation.sine));

		// Touch is turned off before the crash so that further hammer taps cannot append digits or
		// add cracks while the stone breaks.
		stone.setTouchable(Touchable.disabled);
		stone.crash();

		// The door opens after a one-second delay, which leaves time for the crash to play first.
		addAction(Actions.delay(1, Actions.run(new Runnable()
		{
			@Override
			public void run()
			{
				entry.open();
			}
		})));
	}

	private void createLogic()
	{
		// rope
		rope.setTouchRegionSize(100, rope.getHeight() * 2f);

		// hint
		hint.touchableOff();

		// hummers
		hummer0.hide();
		hummer1.hide();
		hummer2.hide();

		// hint anim
		hint.addAction(Actions.forever(Actions.sequence(
			Actions.moveBy(2, 2, 0.8f, Interpolation.sine),
			Actions.moveBy(-2, -2, 0.8f, Interpolation.sine),
			Actions.moveBy(3, 1, 0.8f, Interpolation.sine),
			Actions.moveBy(-3, -1, 0.8f, Interpolation.sine)
		)));

		// tools
		tools.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// Each tap gives the first hammer not yet in the inventory, in the order 0, 1, 2.
				// The third tap also turns the tools off, so later taps do nothing.
				if (!inventory.contains(hummer0))
				{
					inventory.push(hummer0);
				}
				else if (!inventory.contains(hummer1))
				{
					inventory.push(hummer1);
				}
				else if (!inventory.contains(hummer2))
				{
					inventory.push(hummer2);
					tools.touchableOff();
				}
			}
		});

		// lever
		DragListener dragListener = new DragListener()
		{
			// The rope can be pulled down at most 70 units from the Y it has when the listener is
			// built. For example, if that Y is 557, the range is 487 to 557.
			private float deltaY = 70;
			private float maxY = rope.getY();
			private float minY = maxY - deltaY;

			private boolean isClicked;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				// A new grab is refused while the rope still has actions running, such as the
				// spring-back or the fly-away, so a drag cannot fight an animation.
				return rope.getActions().size > 0 ? false : super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void dragStart(InputEvent event, float x, float y, int pointer)
			{
				// The flag is reset on each new drag, so the bottom click and the solve check
				// apply only to the current pull.
				isClicked = false;
			}

			@Override
			public void drag(InputEvent event, float x, float y, int pointer)
			{
				if (rope.getY() > minY)
				{
					// y is in the rope's own coordinates, which move with the rope, so y minus the
					// touch-down Y is the pointer's offset from the grab point. Adding it to the
					// current Y and clamping keeps the rope within its range. With a range of 487
					// to 557, rope Y at 500 and an offset of -20, the result is clamped to 487.
					float targetY = MathUtils.clamp(rope.getY() + (y - getTouchDownY()), minY, maxY);

					rope.setY(targetY);
				}

				else if (!isClicked)
				{
					AudioManager.instance().playClick();
					isClicked = true;
				}
			}

			@Override
			public void dragStop(InputEvent event, float x, float y, int pointer)
			{
				// Only a release after reaching the bottom counts. The hint then slides to (2,
				// 405), and the rope moves to the scene's top and hides, with touch disabled so it
				// can't be pulled again.
				if (isClicked)
				{
					AudioManager.instance().playClick();
					AudioManager.instance().playExcellent();

					hint.addAction(Actions.moveTo(2, 405, 1, Interpolation.sineOut));

					rope.touchableOff();
					rope.addAction(Actions.sequence(
						Actions.moveTo(rope.getX(), self().getHeight(), 0.7f, Interpolation.pow3Out),
						Actions.hide()
					));
				}

				else
				{
					// A release short of the bottom springs the rope back to its starting Y over
					// 0.3 seconds.
					rope.addAction(Actions.moveTo(rope.getX(), maxY, 0.3f, Interpolation.swingOut));
				}
			}
		};

		// A one-unit tap square makes the drag start almost as soon as the pointer moves.
		dragListener.setTapSquareSize(1);

		rope.addListener(dragListener);
	}

	// -----------------------------------------
	// Inner Classes
	// -----------------------------------------
	private class Stone extends Group
	{
		/**
		 * Digits entered so far. It is always kept as a prefix of password, or as the single digit
		 * that broke the previous prefix.
		 */
		private String solution = "";
		private Sprite stone0;
		private Sprite stone1;
		/**
		 * Cracks on screen are in crackUsed, and the spare ones are in crackContainer. A sprite
		 * moves between the two stacks and is never recreated.
		 */
		private Stack<Sprite> crackUsed;
		private Stack<Sprite> crackContainer;

		private Stone()
		{
			// stone init
			stone0 = new Sprite(levelNumber, "stone.png");
			addActor(stone0);

			stone1 = new Sprite(levelNumber, "stones_small.png", -10, 0);
			stone1.hide();
			addActor(stone1);

			setSize(stone0.getWidth(), stone0.getHeight());

			// cracks init
			crackUsed = new Stack<Sprite>();
			crackContainer = new Stack<Sprite>();

			Sprite crack;
			// All crack sprites share one drawable, and each sprite is given its own position,
			// rotation and scale when shown.
			TextureRegionDrawable drawable = new TextureRegionDrawable(ResManager.instance().getTexture("crack.png", levelNumber));
			for (int i = 0; i < password.length(); i++)
			{
				crack = new Sprite(drawable);
				crack.touchableOff();
				crack.setOriginToCenter();
				crackContainer.add(crack);
			}

			// listening
			addListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					// The digit comes from whichever hammer is selected. With no hammer selected,
					// the tap does nothing.
					if (inventory.isActiveEntityEquals(hummer0)) crack("0");
					else if (inventory.isActiveEntityEquals(hummer1)) crack("1");
					else if (inventory.isActiveEntityEquals(hummer2)) crack("2");
				}
			});
		}

		private void crack(String number)
		{
			// crack check
			solution += number;
			// For example, if password begins 0101 and the taps are 0, 1, 1, then "011" is not a
			// prefix. The solution becomes "1", the cracks are cleared, and one new crack is
			// drawn.
			if (password.startsWith(solution))
			{
				if (solution.equals(password)) checkSuccess();
			}
			else
			{
				solution = number;
				reset();
			}

			// add anim
			if (!isSuccess()) addCrackSprite();

			// log
			LogManager.instance().debugLog(solution);
		}

		private void addCrackSprite()
		{
			AudioManager.instance().play("sfx/levels/hammer_wall.mp3");

			Sprite crack = crackContainer.pop();
			// The crack lands at X from 30 to width-150 and Y from 30 to height-110, using the
			// group size taken from stone0. Its scale is between 0.5 and 1.
			crack.setPosition(MathUtils.random(30, getWidth() - 150), MathUtils.random(30, getHeight() - 110));
			crack.setRotation(MathUtils.random(360));
			crack.setScale(MathUtils.random(0.5f, 1));
			addActor(crack);
			crackUsed.add(crack);
		}

		private void reset()
		{
			// Every shown crack is removed from the stage and returned to the pool, ready for a
			// new attempt.
			while (crackUsed.size() > 0)
			{
				Sprite crack = crackUsed.pop();
				crack.remove();
				crackContainer.add(crack);
			}
		}

		public void crash()
		{
			// Sprites from both stacks are removed from the stage. The stacks themselves are left
			// unchanged because the stone is not tapped again.
			Iterator<Sprite> iterator = crackUsed.iterator();

			Sprite crack;
			while (iterator.hasNext())
			{
				crack = iterator.next();
				crack.remove();
			}

			iterator = crackContainer.iterator();

			while (iterator.hasNext())
			{
				crack = iterator.next();
				crack.remove();
			}

			VibrateManager.instance().vibrate();
			AudioManager.instance().play("sfx/levels/boom_kick.mp3");
			AudioManager.instance().playBreak();
			// The stone image hands over to stone1, which was added hidden in the constructor.
			stone0.change(stone1, 0.3f);
		}
	}
}
