/*
 * A chain puzzle around a campfire on the stones, where each step unlocks the next. Placing
 * brushwood on the stones enables the flint. Tapping the flint reveals a ground patch that the
 * shovel turns into a ground item and a buried bottle. Five quick flint strikes light the flame,
 * and a stick held to the flame becomes a torch. Three swinging symbols each drop away when given
 * ground, the torch or the bottle. Only after all three are gone can the bottle put out the fire
 * and the ground be placed on the stones, which triggers success.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Door;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.InventoryListener;
import com.zalvotro.doors.seasons.engine.entities.objects.InventoryPickUp;
import com.zalvotro.doors.seasons.engine.entities.objects.Particle;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level087 extends GameScene
{
	private Entry entry;
	private Sprite stones;
	private Sprite flame;
	private Sprite groundCover;
	private Entity brushwood;
	private Entity flint;
	private Entity torch;
	private Sprite stonesCover;
	private Entity shovel;
	private Entity stick;
	private Sprite bottleScene;
	private Entity bottle;
	private Entity ground;
	private Sprite hole;
	private Sprite symbol0;
	private Sprite symbol1;
	private Sprite symbol2;
	/**
	 * A spark effect started at the exact point of each flint strike on the stones.
	 */
	private Particle particle;

	public Level087()
	{
		levelNumber = 87;

		resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/09/bg.jpg");
		resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/09/door1.png");
		resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/09/door2.png");

		resources.put(ResManager.ResourceType.SOUND, "sfx/levels/shovel.mp3");
		resources.put(ResManager.ResourceType.SOUND, "sfx/levels/flame.mp3");
		resources.put(ResManager.ResourceType.SOUND, "sfx/levels/water_flow.mp3");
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
		stones = new Sprite(levelNumber, "stones.png", 63, 20, this);

		hole = new Sprite(levelNumber, "hole.png", -36, 0, this);

		bottleScene = new Sprite(levelNumber, "bottle_scene.png", 16, -14, this);

		groundCover = new Sprite(levelNumber, "ground_cover.png", -38, -8, this);

		flame = new Sprite(levelNumber, "flame.png", 84, 10, this);

		brushwood = new Entity(levelNumber, "brushwood.png", -52, 75, this);

		stonesCover = new Sprite(levelNumber, "stones_cover.png", 121, 47, this);

		bottle = new Entity(levelNumber, "bottle.png", 17, -12, this);

		ground = new Entity(levelNumber, "ground.png", 33, 2, this);

		flint = new Entity(levelNumber, "flint.png", -17, -27, this);

		shovel = new Entity(levelNumber, "shovel.png", 359, 133, this);

		stick = new Entity(levelNumber, "stick.png", 438, -54, this);

		torch = new Entity(levelNumber, "torch.png", 164, -6, this);

		symbol0 = new Sprite(levelNumber, "symbol-0.png", -17, 232, this);
		symbol1 = new Sprite(levelNumber, "symbol-1.png", 163, 393, this);
		symbol2 = new Sprite(levelNumber, "symbol-2.png", 343, 216, this);

		particle = new Particle("scintillaBig.p", this);

		// init
		createLogic();
	}

	@Override
	protected boolean checkRequirement()
	{
		return true;
	}

	@Override
	protected void onSuccess()
	{
		stones.touchableOff();

		entry.open();
	}

	private void createLogic()
	{
		// hide entities
		bottle.hide();
		bottleScene.hide();
		flame.hide();
		hole.hide();

		torch.hide();

		ground.hide();
		groundCover.hide();

		// touch
		stonesCover.touchableOff();
		hole.touchableOff();
		flame.touchableOff();

		// The flint cannot be tapped until brushwood has been placed on the stones.
		flint.touchableOff();

		// Enlarged touch regions make the small ground patch and the bottle easier to hit. The
		// stones get a region 200 high.
		groundCover.setTouchRegionSize(100, 100);

		bottleScene.setTouchRegionSize(60, 60);

		stones.setTouchRegionSize(stones.getWidth(), 200);

		// anims - set origin
		symbol0.setOrigin(73, 167);
		symbol1.setOrigin(73, 167);
		symbol2.setOrigin(73, 167);

		// The pivot near the bottom centre makes the flame grow and flicker upward from its base.
		flame.setOriginRelative(0.5f, 0.1f);

		// anims
		symbol0.addAction(Actions.forever(Actions.sequence(
			Actions.rotateTo(3, 1.15f, Interpolation.sine),
			Actions.rotateTo(-3, 1.15f, Interpolation.sine)
		)));

		symbol1.addAction(Actions.forever(Actions.sequence(
			Actions.rotateTo(2, 0.7f, Interpolation.sine),
			Actions.rotateTo(-2, 0.7f, Interpolation.sine)
		)));

		symbol2.addAction(Actions.forever(Actions.sequence(
			Actions.rotateTo(2.5f, 0.93f, Interpolation.sine),
			Actions.rotateTo(-2.5f, 0.93f, Interpolation.sine)
		)));

		// flint
		flint.insertListener(0, new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				groundCover.show();
			}
		});

		// ground
		groundCover.addListener(new InventoryListener(shovel)
		{
			@Override
			protected void onAction()
			{
				// The dug-up ground goes straight into the inventory. The buried bottle becomes
				// visible in the hole, ready to be picked up.
				AudioManager.instance().play("sfx/levels/shovel.mp3");

				inventory.push(ground);

				groundCover.hide();
				hole.show();
				bottleScene.show();

				bottleScene.show();
			}
		});

		// bottle scene
		bottleScene.addListener(new InventoryPickUp(bottle, true));

		// flame
		stones.addListener(new ClickListener()
		{
			// Counts flint strikes that follow each other quickly. It is reset when the previous
			// strike's delay has expired.
			private int hitCount;

			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// add brushwood
				if (inventory.isActiveEntityEquals(brushwood))
				{
					inventory.removeActiveEntity();

					AudioManager.instance().playClick();

					flint.touchableOn();

					self().addActor(brushwood, 175, 70, false);
					// Giving brushwood the flame's z-index pushes the flame one place higher, so
					// the flame is drawn over the wood.
					brushwood.setZIndex(flame.getZIndex());
				}

				// flame
				else if (inventory.isActiveEntityEquals(flint) && !brushwood.isTouchable())
				{
					AudioManager.instance().playClick();

					particle.setPosition(stones.getX() + x, stones.getY() + y);
					particle.start();

					// Each strike that does not light the flame adds a 0.2-second delay action to
					// the stones. If no action is pending, more than 0.2 seconds have passed, so
					// the count starts again.
					if (stones.getActions().size == 0) hitCount = 0;

					hitCount++;

					// For example, five strikes each within 0.2 seconds of the last light the
					// flame. A pause after the third strike means the next strike counts as 1.
					if (hitCount == 5)
					{
						inventory.removeActiveEntity();

						AudioManager.instance().play("sfx/levels/flame.mp3");

						flame.show();
						flame.setScale(0);
						flame.setAlpha(0);
						// The flame grows from scale 0 to (1, 1.1) and fades in to alpha 0.9 over
						// 1.1 seconds. It then loops between (1.2, 1) and (1, 1.1), taking 1.5
						// seconds each way.
						flame.addAction(Actions.sequence(
							Actions.parallel(
								Actions.scaleTo(1, 1.1f, 1.1f, Interpolation.sineOut),
								Actions.alpha(0.9f, 1.1f, Interpolation.sineIn)
							),
							Actions.forever(Actions.sequence(
								Actions.scaleTo(1.2f, 1, 1.5f, Interpolation.sine),
								Actions.scaleTo(1, 1.1f, 1.5f, Interpolation.sine)
							))
						));
					}

					else
					{
						stones.addAction(Actions.delay(0.2f));
					}
				}

				// torch
				else if (inventory.isActiveEntityEquals(stick))
				{
					// The stick becomes a torch only while the flame is visible. Otherwise it
					// stays selected and the tap has no effect.
					if (flame.isVisible())
					{
						inventory.removeActiveEntity();
						inventory.push(torch);
					}
				}

				// kill the flame
				else if (!symbol0.isTouchable() && !symbol1.isTouchable() && !symbol2.isTouchable())
				{
					if (inventory.isActiveEntityEquals(bottle))
					{
						inventory.removeActiveEntity();

						AudioManager.instance().play("sfx/levels/flame.mp3");
						AudioManager.instance().play("sfx/levels/water_flow.mp3");

						// Clearing actions stops the endless flicker loop, so the shrink and fade
						// can run and end with the hide.
						flame.clearActions();
						flame.addAction(Actions.sequence(
							Actions.parallel(
								Actions.scaleTo(0, 0, 1f, Interpolation.swingIn),
								Actions.fadeOut(1f, Interpolation.sineIn)
							),
							Actions.hide()
						));

						brushwood.addAction(Actions.sequence(
							Actions.fadeOut(1f, Interpolation.sineIn),
							Actions.hide()
						));
					}

					// add ground
					else if (inventory.isActiveEntityEquals(ground) && !flame.isVisible())
					{
						inventory.removeActiveEntity();

						self().addActor(ground, 186, 68, false);
						ground.setZIndex(stonesCover.getZIndex());

						AudioManager.instance().playExcellent();

						// check success
						self().addAction(Actions.delay(0.5f, Actions.run(new Runnable()
						{
							@Override
							public void run()
							{
								checkSuccess();
							}
						})));
					}
				}
			}
		});

		// symbol 0
		symbol0.addListener(new InventoryListener(ground, false)
		{
			@Override
			protected void onAction()
			{
				AudioManager.instance().playClick();
				AudioManager.instance().playExcellent();

				// anims
				symbol0.touchableOff();
				symbol0.addAction(Actions.sequence(
					Actions.moveTo(symbol0.getX(), -200, 1, Interpolation.swingIn),
					Actions.hide()
				));
			}
		});

		// symbol 1
		symbol1.addListener(new InventoryListener(torch)
		{
			@Override
			protected void onAction()
			{
				AudioManager.instance().playClick();
				AudioManager.instance().playExcellent();

				// anims
				symbol1.touchableOff();
				symbol1.addAction(Actions.sequence(
					Actions.moveTo(symbol1.getX(), -200, 1, Interpolation.swingIn),
					Actions.hide()
				));
			}
		});

		// symbol 2
		symbol2.addListener(new InventoryListener(bottle, false)
		{
			@Override
			protected void onAction()
			{
				AudioManager.instance().playClick();
				AudioManager.instance().playExcellent();

				// Selection is cleared after the bottle is used, so the bottle is no longer the
				// active item for the next tap.
				inventory.deselectAll();

				// anims
				symbol2.touchableOff();
				symbol2.addAction(Actions.sequence(
					Actions.moveTo(symbol2.getX(), -200, 1, Interpolation.swingIn),
					Actions.hide()
				));
			}
		});
	}
}
