/*
 * A scene2d puzzle level in which the player clears snow, drills an ice hole, fishes from it and
 * feeds the penguin to open the exit. Dragging across the snow fades it out. The piolet drills the
 * hole, and the rod used on the short rope yields the long rope used to fish from the drilled
 * hole. The resulting fish, given to the penguin, sends it flying off, which leads to completion
 * and the opening of the entrance. Steps share state through the inventory selection, the hole's
 * alpha and penguinDropped.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import animation.Easing;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetType;

import app.scene3.BackgroundImage;
import app.scene3.Entity;
import app.scene3.Entrance;
import app.scene3.FadeImage;

import audio.SoundManager;

public class Level025 extends LevelBase
{
	private Entrance line;
	private FadeImage penguin, hole, snow, rope;
	private Entity piolet, rod, rodRope, fish;
	/**
	 * Set once the fish is handed over, so later penguin clicks no longer queue the idle shake.
	 */
	private boolean penguinDropped;
	
	public Level025()
	{
		levelId = 25;
		
		// load
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/pinguin.mp3");
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/drilling.mp3");
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/fishing.mp3");
	}
	
	@Override
	protected boolean checkSolved()
	{
		// Always reports solved, so completion hinges only on when tryComplete is called, which
		// here is at the end of the penguin's flight.
		return true;
	}
	
	@Override
	protected void onComplete()
	{
		line.open();
	}
	
	@Override
	public void resetCompleted()
	{
		// Rebuilds every actor and listener from scratch, so each reset starts the puzzle at its
		// first step.
		super.resetCompleted();
		
		BackgroundImage back = new BackgroundImage(levelId);
		
		line = new Entrance(levelId);
		line.layout(132, 125, 236, 125);
		
		penguin = new FadeImage(levelId, "pinguin.png");
		penguin.setPosition(166, 98);
		
		rope = new FadeImage(levelId, "rope.png");
		rope.setPosition(39, 212);
		
		hole = new FadeImage(levelId, "hole.png");
		hole.setPosition(168, -6);
		
		snow = new FadeImage(levelId, "snow.png");
		snow.setPosition(40, 0);
		
		piolet = new Entity(levelId, "piolet.png");
		piolet.setPosition(-15, 393);
		
		rod = new Entity(levelId, "rod.png");
		rod.setPosition(396, 146);
		
		rodRope = new Entity(levelId, "rod_rope.png");
		rodRope.setPosition(-55, 128);
		
		fish = new Entity(levelId, "fish.png");
		fish.setPosition(191, 0);
		
		// Add order is draw order: snow goes last so it covers the whole scene, and fish sits
		// above the ropes.
		addActor(back);
		addActor(line);
		addActor(penguin);
		addActor(hole);
		addActor(piolet);
		addActor(rod);
		addActor(rope);
		addActor(rodRope);
		addActor(fish);
		addActor(snow);
		
		// variables
		penguinDropped = false;
		
		// effects
		addListener(new DragListener()
		{
	        @Override
	        public void drag(InputEvent event, float x, float y, int pointer)
	        {
	        	if (snow.isVisible())
	        	{
	        		// Coordinates are level-local because the listener is on the level; the drag
	        		// only counts while the topmost hit actor is the snow itself.
	        		Actor target = Level025.this.hit(x, y, true);
	        		if (target != null && target.equals(snow))
	        		{
	            		float a = snow.getColor().a;
	            		// Each drag event takes 0.01 off alpha; from an alpha of 1, about 70
	            		// events reach 0.3, and the next one hides the snow.
	            		if (a > 0.3f)
	            			a -= 0.01f;
	            		else
	            		{
	            			// play sound
	            			SoundManager.getInstance().playExcellentSound();
	            			
	            			// hide
	            			snow.hide();
	            			// Zeroed so the alpha written back below leaves the hidden snow fully
	            			// transparent.
	            			a = 0;
	            		}
	            		snow.getColor().a = a;
	        		}
	        	}
	        }
	    });
		
		snow.addListener(new ClickListener()
		{
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{	
				// play sound
				SoundManager.getInstance().playClickSound();
				
				// Delegating keeps ClickListener's pressed-state tracking working after the click
				// sound.
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		
		// fish is hidden
		fish.hide();
		
		// action on hole (drill it with the piolet, then fish with the rod rope)
		hole.getColor().a = 0;
		// The hole starts transparent and its alpha acts as the drilled flag; fishing needs alpha
		// above 0.99, so it is refused until the 0.5 s fade-in has nearly finished.
		hole.addListener(new ClickListener()
		{
			public void clicked(InputEvent event, float x, float y)
			{
				// play sound
				SoundManager.getInstance().playClickSound();
				
				// check drilling
				if (getInputHandler().hasSelected(piolet))
				{
					// remove piolet
					getInputHandler().removeSelected();
					
					// play sound
					SoundManager.getInstance().playSoundFile("sfx/levels/drilling.mp3");
					
					// fade in hole
					hole.fadeIn(0.5f);
					
					return;
				}
				
				// check fishing
				if (hole.getColor().a > 0.99f)
					if (getInputHandler().hasSelected(rodRope))
					{
						// remove rope
						getInputHandler().removeSelected();
						
						// play sound
						SoundManager.getInstance().playSoundFile("sfx/levels/fishing.mp3");
						
						// show fish delayed
						addAction(Actions.delay(1.5f, Actions.run(new Runnable()
						{
							// Runs 1.5 s after the cast, on an action owned by the level, then
							// puts the fish straight into the inventory.
							public void run()
							{
								fish.show();
								getInputHandler().addItem(fish);
							}
						})));
						
						return;
					}
			}
		});
		
		// long rope is hidden
		rodRope.hide();
		
		// rope logic
		rope.resizeTo(100, 300);
		// Using the rod on the short rope swaps it for the long rod rope, the item the hole
		// accepts for fishing.
		rope.addListener(new ClickListener()
		{
			public void clicked(InputEvent event, float x, float y)
			{
				// check rod
				if (getInputHandler().hasSelected(rod))
				{
					// remove rod
					getInputHandler().removeSelected();

					// hide short rope & show long
					rope.hide();
					rodRope.show();
					
					// add long rope to inventory
					getInputHandler().addItem(rodRope);
				}
			}
		});
		
		// animate penguin
		penguin.setOrigin(penguin.getWidth() / 2, penguin.getHeight() * 0.1f);
		// Rotation origin sits at the horizontal centre, a tenth of the way up, so the penguin
		// rocks near its feet. Clicks are ignored while any action runs; once the fish is given,
		// the forever wobble never ends, so every later click is ignored.
		penguin.addListener(new ClickListener()
		{
			public void clicked(InputEvent event, float x, float y)
			{
				// don't click on animated penguin
				if (penguin.getActions().size > 0)
					return;
				
				// play sound
				SoundManager.getInstance().playSoundFile("sfx/levels/pinguin.mp3");
				
				// check if fish is given
				if (getInputHandler().hasSelected(fish))
				{
					// remove fish
					getInputHandler().removeSelected();
					
					// ready to animation
					penguinDropped = true;
					
					// animate penguin
					penguin.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(3f, 0.2f, Easing.shake), Actions.rotateTo(-3f, 0.2f, Easing.shake))));
					// Over 5 s the penguin moves to (-200, -200) while scaling to 1.5, then hides
					// and calls tryComplete.
					penguin.addAction(Actions.sequence(
							Actions.parallel(Actions.moveTo(-200, -200, 5, Easing.fly), Actions.scaleTo(1.5f, 1.5f, 5, Easing.fly)),
							Actions.hide(),
							Actions.run(new Runnable()
							{
								public void run()
								{
									tryComplete();
								}
							})));
					// A second squawk 2 s into the flight, scheduled on the level rather than the
					// penguin.
					addAction(Actions.delay(2, Actions.run(new Runnable()
					{
						public void run()
						{
							// play sound
							SoundManager.getInstance().playSoundFile("sfx/levels/pinguin.mp3");
						}
					})));
					return;
				}
				
				// if it's not dropped yet, shake the penguin
				if (!penguinDropped)
					penguin.addAction(Actions.sequence(
							Actions.repeat(3, Actions.sequence(Actions.rotateTo(3f, 0.2f, Easing.shake), Actions.rotateTo(-3f, 0.2f, Easing.shake))),
							Actions.rotateTo(0, 0.2f, Easing.shake)));
			}
		});
	}
}
