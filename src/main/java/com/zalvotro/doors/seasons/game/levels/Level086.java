/*
 * Builds a stone-breaking puzzle. Each click on the toolbox hands out the next of three hammers.
 * Each tap on the stone adds the digit of the first hammer that inventory.c reports to a typed
 * code. Stone keeps that code as a prefix of solution, shows one crack per matching digit, returns
 * every crack when a digit breaks the prefix, and calls Z on a full match. A rope dragged down a
 * fixed distance moves the hint sprite. When ha runs, the stone stops taking touches, breakStone
 * runs and background2.Z is queued as an action.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.Interpolation;
import f.e.a.g.MathUtils;
import f.e.a.k.a.Group;
import f.e.a.k.a.InputEvent;
import f.e.a.k.a.Touchable;
import f.e.a.k.a.a.Actions;
import f.e.a.k.a.c.ClickListener;
import f.e.a.k.a.c.DragListener;
import f.e.a.k.a.c.q;
import f.f.a.a.c.a.f.BaseLevel;
import f.f.a.a.c.b.DeviceServices;
import f.f.a.a.c.b.SoundManager;
import f.f.a.a.c.b.Tracker;
import f.f.a.a.c.e.AssetType;
import f.f.a.a.d.a.Background;
import f.f.a.a.d.a.Background2;
import f.f.a.a.d.a.Item;
import f.f.a.a.d.a.Layout;
import f.f.a.a.d.a.Sprite;

import java.util.Stack;

public class Level086 extends BaseLevel
{
	private Background2 background2;
	private Sprite rope;
	private Sprite tools;
	private Sprite hint;
	private Item hammer0;
	private Item hammer1;
	private Item hammer2;
	
	/**
	 * Stone's constructor sizes its crack pool from this string's length when it runs, so changing
	 * the string afterwards does not add or remove crack sprites.
	 */
	private String solution = "";
	private Stone stone;
	
	// Stone that records the hammers it is hit with and cracks with each hit
	private class Stone extends Group
	{
		private Sprite stone;
		private Sprite smallStones;
		private String typed;
		/**
		 * shown and hidden share one fixed pool of crack sprites: spawnCrack moves one from hidden
		 * to shown and resetCracks moves them all back.
		 */
		private Stack<Sprite> shown;
		private Stack<Sprite> hidden;

		private Stone()
		{
			typed = "";
			
			stone = new Sprite(levelNumber, "stone.png");
			this.b(stone);

			smallStones = new Sprite(levelNumber, "stones_small.png", -10, 0);
			smallStones.T();
			this.b(smallStones);

			// Passes the stone sprite's D() and p() to f; spawnCrack later reads the group's own
			// D() and p() as the bounds for crack positions.
			this.f(stone.D(), stone.p());
			
			shown = new Stack<>();
			hidden = new Stack<>();
			
			// One crack sprite per solution character is made up front from the shared crack.png
			// region and parked in hidden.
			q crack = Level086.this.b("crack.png");
			for (int i = 0; i < solution.length(); ++i) {
				Sprite spr = new Sprite(crack);
				spr.W();
				spr.U();
				hidden.add(spr);
			}
			
			this.b(new ClickListener() {
				@Override
				public void b(InputEvent event, float localX, float localY)
				{
					// The hammers are checked in the order 0, 1, 2, and the first one for which
					// inventory.c returns true picks the digit; if none does, the tap adds
					// nothing.
					if (inventory.c(hammer0)) {
						appendCode("0");
					}
					else if (inventory.c(hammer1)) {
						appendCode("1");
					}
					else if (inventory.c(hammer2)) {
						appendCode("2");
					}
				}
			});
		}
		
		private void spawnCrack ()
		{
			SoundManager.c().a("sfx/levels/hammer_wall.mp3");
			
			Sprite crack = hidden.pop();
			// The first two calls pass ranges of 30 to D()-150 and 30 to p()-110, so a 400 by 300
			// group gives 30..250 and 30..190; these are followed by an angle up to 360 and a
			// factor between 0.5 and 1.
			crack.d(MathUtils.b(30, D() - 150), MathUtils.b(30, p() - 110));
			crack.e(MathUtils.c(360));
			crack.f(MathUtils.b(0.5f, 1));
			this.b(crack);
			shown.add(crack);
		}
		
		public void breakStone ()
		{
			// Both stacks are walked so that every pooled crack gets L, whether or not it was ever
			// shown.
			for (Sprite crack : shown) {
				crack.L();
			}
			for (Sprite crack : hidden) {
				crack.L();
			}
			
			DeviceServices.a().b();
			SoundManager.c().a("sfx/levels/boom_kick.mp3");
			SoundManager.c().e();
			
			stone.a(smallStones, 0.3f);
		}
		
		private void resetCracks ()
		{
			// Cracks go back to hidden instead of being dropped, so the pool keeps its size across
			// any number of wrong taps.
			while (shown.size() > 0) {
				Sprite crack = shown.pop();
				crack.L();
				hidden.add(crack);
			}
		}
		
		private void appendCode (String digit)
		{
			// typed stays a prefix of solution; a digit that breaks the prefix restarts typed from
			// that digit and returns all cracks, so shown tracks typed's length. E.g. for a
			// solution such as "012", taps 0, 1, 1 give "0", then "01", then "011" fails, typed
			// becomes "1" and one fresh crack appears. A crack is only spawned while fa() returns
			// false.
			typed += digit;
			if (solution.startsWith(typed))
			{
				if (typed.equals(solution)) {
					Level086.this.Z();
				}
			}
			else {
				typed = digit;
				resetCracks();
			}
			
			if (!Level086.this.fa()) {
				spawnCrack();
			}
			
			// Tracker receives the current typed string after every tap, including one that caused
			// a reset.
			Tracker.a().a(typed);
		}
	}

	public Level086()
	{
		// levelNumber is set here, before aa runs, and aa passes it to every Sprite and Item it
		// builds.
		levelNumber = 86;

		Sprite.a(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
		Sprite.a(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
		Sprite.a(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
		Sprite.a(AssetType.SOUND, "sfx/levels/hammer_wall.mp3");
		Sprite.a(AssetType.SOUND, "sfx/levels/boom_kick.mp3");
	}

	@Override
	public void aa()
	{
		super.aa();

		b(new Background("gfx/game/stages/09/bg.jpg"));
		background2 = new Background2(levelNumber, "gfx/game/stages/09/", true);
		background2.d(109, 120, 238, 120);
		background2.a(Layout.Orientation.VERTICAL);
		b(background2);

		hint = new Sprite(levelNumber, "hint.png", 2, p(), this);
		
		rope = new Sprite(levelNumber, "rope.png", 231, 557, this);
		
		hammer0 = new Item(levelNumber, "hummer-0.png", 330, 0, this);
		hammer1 = new Item(levelNumber, "hummer-1.png", 330, 0, this);
		hammer2 = new Item(levelNumber, "hummer-2.png", 330, 0, this);
		
		stone = new Stone();
		stone.d(48, 0);
		this.b(stone);

		tools = new Sprite(levelNumber, "tools.png", 331, -11, this);

		// setupTools runs last because its listeners and the drag range read rope, hint, tools and
		// the hammers created above.
		setupTools();
	}

	@Override
	public boolean Y()
	{
		return true;
	}

	@Override
	public void ha()
	{
		SoundManager.c().i();

		// Steps run in this order: the hint action, then Touchable.disabled on the stone so later
		// taps cannot reach appendCode, then breakStone, then background2.Z wrapped in a Runnable
		// action instead of being called directly.
		hint.a(Actions.a(0, 100, 1, Interpolation.x));
		stone.a(Touchable.disabled);
		stone.breakStone();

		a(Actions.a(1, Actions.a(new Runnable() {
			@Override
			public void run()
			{
				background2.Z();
			}
		})));
	}

	private void setupTools()
	{
		rope.h(100, rope.p() * 2);
		hint.W();
		hammer0.T();
		hammer1.T();
		hammer2.T();
		
		// Sequence of four steps whose arguments cancel in pairs: 2-2+3-3 and 2-2+1-1 are both 0.
		hint.a(Actions.a(
			Actions.b(
				Actions.a(2, 2, 0.8f, Interpolation.x),
				Actions.a(-2, -2, 0.8f, Interpolation.x),
				Actions.a(3, 1, 0.8f, Interpolation.x),
				Actions.a(-3, -1, 0.8f, Interpolation.x)
			)
		));
		
		tools.b(new ClickListener() {
			@Override
			public void b(InputEvent event, float localX, float localY)
			{
				// Each click hands out the next hammer that inventory.a does not yet report, in
				// the order 0, 1, 2, so three clicks give all three; the third click also calls
				// tools.W().
				if (!inventory.a(hammer0)) {
					inventory.d(hammer0);
					return;
				}
				if (!inventory.a(hammer1)) {
					inventory.d(hammer1);
					return;
				}
				if (!inventory.a(hammer2)) {
					inventory.d(hammer2);
					tools.W();
				}
			}
		});
		
		// Pulling the rope down far enough drops it and moves the hint away
		DragListener dragger = new DragListener()
		{
			// minY and maxY are read once, when the listener is built after rope.h above, so the
			// drag range sits threshold below the rope's F() at that moment; e.g. an F() of 557
			// gives 487 to 557.
			private float threshold = 70;
			private float minY = rope.F() - threshold;
			private float maxY = rope.F();
			private boolean pulled;

			@Override
			public boolean a(InputEvent event, float x, float y, int pointer,
					int button)
			{
				// A press is refused while rope.m().b is above zero; otherwise DragListener's own
				// handling decides.
				if (rope.m().b > 0) { return false; }
				return super.a(event, x, y, pointer, button);
			}

			@Override
			public void c(InputEvent event, float localX, float localY,
					int pointer)
			{
				if (rope.F() > minY)
				{
					// Moves the rope by the pointer's offset from f(), clamped to minY..maxY; e.g.
					// an F() of 520 and an offset of -40 give 480, clamped to 487 with the range
					// above. Once F() is no longer above minY, the first drag event only sets
					// pulled and plays sound g.
					float y = MathUtils.a(
						rope.F() + (localY - f()),
						minY, maxY
					);
					rope.k(y);
				}
				else
				{
					if (!pulled) {
						SoundManager.c().g();
						pulled = true;
					}
				}
			}

			@Override
			public void d(InputEvent event, float x, float y, int pointer)
			{
				pulled = false;
			}

			@Override
			public void e(InputEvent event, float x, float y, int pointer)
			{
				float targetY;
				// With pulled set, the hint moves and the rope animates to ja().p() and then
				// Actions.a(); otherwise the rope goes back to maxY over 0.3.
				if (pulled) {
					SoundManager.c().g();
					SoundManager.c().i();
					hint.a(Actions.b(2, 405, 1, Interpolation.z));
					rope.W();
					targetY = Level086.this.ja().p();
					rope.a(Actions.b(
						Actions.b(rope.E(), targetY, 0.7f, Interpolation.o),
						Actions.a()
					));
				}
				else {
					rope.a(Actions.b(rope.E(), maxY, 0.3f, Interpolation.O));
				}
			}
		};
		dragger.a(1);
		rope.b(dragger);
	}
}
