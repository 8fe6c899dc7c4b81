/*
 * Builds a stone-pile scene whose state sits in shared fields and changes only through listeners
 * attached in setupStage. The shovel's listener on groundCover calls inventory.d(ground). The
 * stones handler reacts to brushwood, flint, stick, bottle and ground in a fixed branch order.
 * Three symbols each accept one item and animate away. Five flint strikes in a row start the flame
 * sequence, a stick used while flame.J() holds is swapped for the torch, and ground used while
 * flame.J() is false queues Z after 0.5.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.Interpolation;
import f.e.a.k.a.InputEvent;
import f.e.a.k.a.a.Actions;
import f.e.a.k.a.c.ClickListener;
import f.f.a.a.c.a.f.BaseLevel;
import f.f.a.a.c.b.SoundManager;
import f.f.a.a.c.e.AssetType;
import f.f.a.a.d.a.Background;
import f.f.a.a.d.a.Background2;
import f.f.a.a.d.a.Item;
import f.f.a.a.d.a.ItemListener;
import f.f.a.a.d.a.ItemUseListener;
import f.f.a.a.d.a.Layout;
import f.f.a.a.d.a.Scintilla;
import f.f.a.a.d.a.Sprite;

public class Level087 extends BaseLevel
{
	Background2 background2;
	Sprite stones;
	Sprite hole;
	Sprite flame;
	Sprite bottleScene;
	Sprite stonesCover;
	Sprite groundCover;
	Item bottle;
	Item ground;
	Item flint;
	Item shovel;
	Scintilla scintilla;
	Item brushwood;
	
	Item stick;
	Item torch;
	
	Sprite symbol0;
	Sprite symbol1;
	Sprite symbol2;

	public Level087()
	{
		levelNumber = 87;

		Sprite.a(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
		Sprite.a(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
		Sprite.a(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
		Sprite.a(AssetType.SOUND, "sfx/levels/shovel.mp3");
		Sprite.a(AssetType.SOUND, "sfx/levels/flame.mp3");
		Sprite.a(AssetType.SOUND, "sfx/levels/water_flow.mp3");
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
		
		stones = new Sprite(levelNumber, "stones.png", 63, 20, this);
		hole = new Sprite(levelNumber, "hole.png", -36, 0, this);
		bottleScene = new Sprite(levelNumber, "bottle_scene.png", 16, -14, this);
		groundCover = new Sprite(levelNumber, "ground_cover.png", -38, -8, this);
		flame = new Sprite(levelNumber, "flame.png", 84, 10, this);
		brushwood = new Item(levelNumber, "brushwood.png", -52, 75, this);
		stonesCover = new Sprite(levelNumber, "stones_cover.png", 121, 47, this);
		bottle = new Item(levelNumber, "bottle.png", 17, -12, this);
		ground = new Item(levelNumber, "ground.png", 33, 2, this);
		flint = new Item(levelNumber, "flint.png", -17, -27, this);
		shovel = new Item(levelNumber, "shovel.png", 359, 133, this);
		stick = new Item(levelNumber, "stick.png", 438, -54, this);
		torch = new Item(levelNumber, "torch.png", 164, -6, this);

		symbol0 = new Sprite(levelNumber, "symbol-0.png", -17, 232, this);
		symbol1 = new Sprite(levelNumber, "symbol-1.png", 163, 393, this);
		symbol2 = new Sprite(levelNumber, "symbol-2.png", 343, 216, this);

		scintilla = new Scintilla("scintillaBig.p", this);
		
		flint.E = false;

		setupStage();
	}

	@Override
	public boolean Y()
	{
		return true;
	}

	@Override
	public void ha()
	{
		stones.W();
		background2.Z();
	}

	private void setupStage()
	{
		bottle.T(); bottleScene.T(); flame.T(); hole.T(); torch.T(); ground.T();
		groundCover.T();
		
		stonesCover.W();
		hole.W();
		flame.W();
		
		flint.W();

		groundCover.h(100, 100);
		bottleScene.h(60, 60);
		stones.h(stones.D(), 200);

		symbol0.c(73, 167); symbol1.c(73, 167); symbol2.c(73, 167);
		flame.g(0.5f, 0.1f);
		
		// Each symbol repeats a pair of equal and opposite c values with its own amount and
		// duration (3 over 1.15, 2 over 0.7, 2.5 over 0.93), so their cycles differ in length.
		symbol0.a(Actions.a(
			Actions.b(
				Actions.c(3, 1.15f, Interpolation.x),
				Actions.c(-3, 1.15f, Interpolation.x)
			)
		));
		symbol1.a(Actions.a(
			Actions.b(
				Actions.c(2, 0.7f, Interpolation.x),
				Actions.c(-2, 0.7f, Interpolation.x)
			)
		));
		symbol2.a(Actions.a(
			Actions.b(
				Actions.c(2.5f, 0.93f, Interpolation.x),
				Actions.c(-2.5f, 0.93f, Interpolation.x)
			)
		));

		// Clicking flint runs groundCover.V(); groundCover is the sprite that carries the shovel
		// listener.
		flint.a(0, new ClickListener() {
			@Override
			public void b(InputEvent event, float localX, float localY)
			{
				groundCover.V();
			}
		});
		
		// This shovel listener is the only place ground is passed to inventory.d, so the ground
		// branch of the stones handler and symbol0's listener both depend on it running first.
		groundCover.b(new ItemUseListener(shovel) {
			@Override
			public void e()
			{
				SoundManager.c().a("sfx/levels/shovel.mp3");
				inventory.d(ground);
				groundCover.T();
				
				hole.V(); bottleScene.V();
				
				bottleScene.V();
			}
		});
		
		bottleScene.b(new ItemListener(bottle, true));

		stones.b(new ClickListener() {
			// hits lives in this listener instance, so it persists between clicks and is shared by
			// every flint strike.
			int hits;

			@Override
			public void b(InputEvent event, float localX, float localY)
			{
				// Branch order decides which held item wins: brushwood is checked first, flint
				// counts only once brushwood.I() is false, stick comes before bottle, and an I()
				// of true on any symbol blocks the bottle and ground branches through the empty
				// branch.
				if (inventory.c(brushwood))
				{
					inventory.e();
					SoundManager.c().g();
					
					flint.X();
					// The brushwood is passed to ja().a at 175, 70 and then moved to flame's G()
					// value.
					Level087.this.ja().a(brushwood, 175, 70, false);
					brushwood.d(flame.G());
					
				}
				else if (inventory.c(flint) && !brushwood.I())
				{
					SoundManager.c().g();
					scintilla.d(stones.E() + localX, stones.F() + localY);
					scintilla.R();
					
					// the flame lights on the fifth strike in a row
					if (stones.m().b == 0) { hits = 0; }
					// hits restarts at 0 whenever stones.m().b is 0 before a strike, and each
					// strike that is not the fifth queues Actions.b(0.2f) on stones. E.g. strikes
					// 1 to 4 each add one, and a fifth with no reset in between runs the flame
					// sequence.
					hits++;
					if (hits == 5)
					{
						inventory.e();
						
						SoundManager.c().a("sfx/levels/flame.mp3");
						
						flame.V();
						// flame gets f(0) and m(0) before its sequence: a 1.1 step alongside an
						// Actions.a call, then a pair of d calls alternating 1.2, 1 and 1, 1.1
						// over 1.5 each.
						flame.f(0);
						flame.m(0);
						flame.a(Actions.b(
							Actions.a(
								Actions.d(1, 1.1f, 1.1f, Interpolation.z),
								Actions.a(0.9f, 1.1f, Interpolation.y)
							),
							Actions.a(
								Actions.b(
									Actions.d(1.2f, 1, 1.5f, Interpolation.x),
									Actions.d(1, 1.1f, 1.5f, Interpolation.x)
								)
							)
						));
					}
					else
					{
						stones.a(Actions.b(0.2f));
					}
				}
				else if (inventory.c(stick))
				{
					// inventory.e and then inventory.d(torch) run only while flame.J() is true;
					// otherwise a click with the stick does nothing.
					if (flame.J()) { inventory.e(); inventory.d(torch); }
				}
				else if (symbol0.I() || symbol1.I() || symbol2.I()) { }
				else if (inventory.c(bottle))
				{
					inventory.e();
					SoundManager.c().a("sfx/levels/flame.mp3");
					SoundManager.c().a("sfx/levels/water_flow.mp3");
					
					// The bottle branch runs flame.j() and animates flame and brushwood, each
					// sequence ending in Actions.a(); it does not test flame.J() first.
					flame.j();
					flame.a(Actions.b(
						Actions.a(
							Actions.d(0, 0, 1, Interpolation.N),
							Actions.b(1, Interpolation.y)
						),
						Actions.a()
					));
					brushwood.a(Actions.b(
						Actions.b(1, Interpolation.y),
						Actions.a()
					));
					
				}
				else if (inventory.c(ground) && !flame.J())
				{
					inventory.e();
					// Ground is passed to ja().a at 186, 68 and moved to stonesCover's G(), then Z
					// is queued on ja() behind a 0.5 value.
					Level087.this.ja().a(ground, 186, 68, false);
					ground.d(stonesCover.G());
					SoundManager.c().i();
					Level087.this.ja().a(Actions.a(
						0.5f,
						Actions.a(new Runnable() {
							@Override
							public void run()
							{
								Level087.this.Z();
							}
						})
					));
				}
			}
		});
		
		// Each symbol takes one item (ground, torch or bottle) and on use plays sounds g and i,
		// runs W, and moves to -200 over 1 before Actions.a(); only symbol2 also calls
		// inventory.a().
		symbol0.b(new ItemUseListener(ground, false) {
			@Override
			public void e()
			{
				SoundManager.c().g();
				SoundManager.c().i();
				symbol0.W();
				symbol0.a(Actions.b(
					Actions.b(symbol0.E(), -200, 1, Interpolation.N),
					Actions.a()
				));
			}
		});
		symbol1.b(new ItemUseListener(torch) {
			@Override
			public void e()
			{
				SoundManager.c().g();
				SoundManager.c().i();
				symbol1.W();
				symbol1.a(Actions.b(
					Actions.b(symbol1.E(), -200, 1, Interpolation.N),
					Actions.a()
				));
			}
		});
		symbol2.b(new ItemUseListener(bottle, false) {
			@Override
			public void e()
			{
				SoundManager.c().g();
				SoundManager.c().i();
				inventory.a();
				symbol2.W();
				symbol2.a(Actions.b(
					Actions.b(symbol2.E(), -200, 1, Interpolation.N),
					Actions.a()
				));
			}
		});
	}
}
