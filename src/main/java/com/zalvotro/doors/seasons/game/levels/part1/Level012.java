/*
 * Runs a sorting puzzle: clicking the button region dispenses the four animals one at a time into
 * the grid's four cells, and once all are out the player drags them between cells to swap them.
 * State lives in items, which sets the dispensing order, and in each Cell's item reference. An
 * Item's placed flag marks it busy while it is dragged or animating, which blocks touches on it
 * and swaps that target it. Every finished swap calls tryComplete, and checkSolved passes when
 * cell i holds the item whose slot is i.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import math.Easing;
import math.Point;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import util.Array2;

import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entrance;
import app.scene3.FadeImage;

import audio.SoundManager;
import audio.VibrationManager;

public class Level012 extends LevelBase
{
	private Entrance slider;
	private DebugRegion button;
	private Grid grid;
	private Array2<Item> items;
	private Group itemLayer;
	
	private void placeNextItem()
	{
		//Find first hidden item
		for(Item item : items)
		{
			// An invisible item has not been dispensed yet, and the outer break after handling it
			// means each click dispenses at most one item.
			if(!item.isVisible())
			{
				//Find first free grid cell
				for(Grid.Cell cell : grid.getCells())
				{
					// Cells fill left to right, so bear, fox, wolf and dog land in cells 0 to 3 in
					// that order.
					if(cell.getItem() == null)
					{
						cell.setItem(item);
						Point center = cell.cellCenter();
						item.show();
						// The item starts at the button's corner and flies to the cell while
						// scaling up to 2 and back.
						item.setPosition(button.getX(), button.getY());
						item.addAction(Actions.sequence(
							Actions.parallel(
								Actions.sequence(
									Actions.scaleTo(2, 2, 0.25f, Easing.swing),
									Actions.scaleTo(1, 1, 0.25f, Easing.settle)
								),
								Actions.moveTo(center.x, center.y, 0.5f, Easing.smooth)
							)
						));
						
						VibrationManager.getInstance().vibrateDefault();
						SoundManager.getInstance().playClickSound();
						SoundManager.getInstance().playExcellentSound();
						break;
					}
				}
				break;
			}
		}
		
		boolean allVisible = true;
		for(Item item : items)
		{
			if(!item.isVisible())
			{
				allVisible = false;
				break;
			}
		}
		// Swapping opens only once every item is out: the grid starts untouchable, and here the
		// button is removed.
		if(allVisible)
		{
			button.remove();
			grid.setTouchable(Touchable.enabled);
		}
	}
	
	public Level012()
	{
		levelId = 12;
	}
	
	@Override
	protected void onComplete()
	{
		slider.open();
	}

	@Override
	protected boolean checkSolved()
	{
		// This needs at least as many cells as items; with these slots the solved order is wolf,
		// bear, dog, fox.
		for (int i = 0; i < items.size; i++)
		{
			Grid.Cell cell = grid.getCells().get(i);
			
			if(cell.getItem() == null || cell.getItem().getSlot() != i)
			{
				return false;
			}
		}
		return true;
	}
	
	@Override public void resetCompleted()
	{
		super.resetCompleted();
		
		addActor(new BackgroundImage(levelId));
		
		slider = new Entrance(levelId);
		slider.layout(115, 133, 235, 133);
		slider.raiseDoor(true);
		addActor(slider);
		
		button = new DebugRegion(330, 45, 150, 150);
		button.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				placeNextItem();
			}
		});
		addActor(button);
		
		grid = new Grid(120, 120, 4);
		grid.setPosition(10, 500);
		grid.setTouchable(Touchable.disabled);
		addActor(grid);
		
		items = new Array2<>();
		// The last argument is the index of the cell where the item belongs.
		items.add(new Item(levelId,"bear.png", 1));
		items.add(new Item(levelId,"fox.png", 3));
		items.add(new Item(levelId,"wolf.png", 0));
		items.add(new Item(levelId,"dog.png", 2));
		itemLayer = new Group();
		for (Item item : items)
		{
			item.setVisible(false);
			// Items ignore touches, so hit tests and drags fall through to the Cell beneath, and
			// that Cell moves its item.
			item.setTouchable(Touchable.disabled);
			item.centerOrigin();
			itemLayer.addActor(item);
		}
		addActor(itemLayer);
	}
	
	class Item extends FadeImage
	{
		/**
		 * placed is true while the item is being dragged or carried by a swap; the Cell touch and
		 * swap checks treat it as busy.
		 */
		private final int slot;
		private boolean placed;
		public Item(int levelId, String imgName, int slot)
		{
			super(levelId, imgName);
			this.slot = slot;
			this.placed = false;
			
		}
		
		public int getSlot()
		{
			return slot;
		}
		
		public boolean isPlaced()
		{
			return placed;
		}
		
		public void markPlaced()
		{
			placed = true;
		}
		
		public void markUnplaced()
		{
			placed = false;
			
		}
	}
	
	class Grid extends Group
	{
		private Array2<Cell> cells = new Array2<>();
		
		public Array2<Cell> getCells()
		{
			return cells;
		}
		
		private Grid(float cellWidth, float cellHeight, int size)
		{
			cells = new Array2<>();
			for(int i=0; i<size; i++)
			{
				Cell cell = new Cell();
				// The cells sit in one row, each cellWidth right of the last, so with width 120
				// cell 3 starts at x 360 within the grid.
				cell.setPosition(i * cellWidth, 0);
				cell.setSize(cellWidth, cellHeight);
				cells.add(cell);
				
				addActor(cell);
			}
		}
		
		class Cell extends Group
		{
			private Item item;
			
			public Item getItem()
			{
				return item;
			}
			
			/**
			 * Converts the cell's local origin to stage coordinates and lowers it by 200; items,
			 * which live in a separate layer, are moved to this point.
			 */
			public Point cellCenter()
			{
				Point center = new Point();
				localToStageCoordinates(center);
				center.y -= 200;
				return center;
			}
			
			/**
			 * Returns the previous item, though the swap code ignores it and sets both cells
			 * explicitly.
			 */
			public Item setItem(Item item)
			{
				Item oldItem = this.item;
				this.item = item;
				return oldItem;
			}
			
			private Cell()
			{
				addListener(new ClickListener(){
					@Override public void clicked(InputEvent event, float x, float y)
					{
						// The item nudges left, right and back, a net movement of zero, as
						// feedback for a tap.
						if(item != null && !isCompleted())
						{
							item.addAction(Actions.sequence(
								Actions.moveBy(-10, 0, 0.075f, Easing.swing),
								Actions.moveBy(20, 0, 0.15f, Easing.smooth),
								Actions.moveBy(-10, 0, 0.075f, Easing.settle)
							));
							super.clicked(event, x, y);
						}
					}
				});
				addListener(new DragListener(){
					@Override public void drag(InputEvent event, float x, float y, int pointer)
					{
						item.moveBy(getDeltaX(), getDeltaY());
					}
					
					@Override public void dragStart(InputEvent event, float x, float y, int pointer)
					{
						// Raises the dragged item above its siblings and marks it busy, so no
						// other swap can target it.
						item.setZIndex(100);
						item.markPlaced();
					}
					
					@Override public void dragStop(InputEvent event, float x, float y, int pointer)
					{
						SoundManager.getInstance().playClickSound();
						// The hit test runs at the item's centre, and since items are untouchable
						// it finds the cell beneath. Dropping onto its own cell finds an item
						// already marked busy, so it snaps back.
						Actor hit = Level012.this.hit(item.getX() + item.getWidth()/2, item.getY() + item.getHeight()/2, true);
						Point cellCenter = cellCenter();
						if(hit instanceof Cell)
						{
							Cell targetCell = (Cell)hit;
							Item targetItem = targetCell.getItem();
							if(targetItem != null && !targetItem.isPlaced())
							{
								Point center = targetCell.cellCenter();
								targetCell.getItem().markPlaced();
								// The swap runs in two stages. First the dragged item flies to the
								// target, the target cell takes it and this cell is cleared. Then
								// the target's old item flies back, this cell takes it, and
								// tryComplete checks the order.
								item.addAction(Actions.sequence(
									Actions.moveTo(center.x, center.y, 0.3f, Easing.swing),
									Actions.run(new Runnable() {
										@Override
										public void run()
										{
											item.markUnplaced();
											targetCell.setItem(item);
											setItem(null);
											targetItem.addAction(Actions.sequence(
												Actions.moveTo(cellCenter.x, cellCenter.y, 0.3f, Easing.swing),
												Actions.run(new Runnable() {
													@Override
													public void run()
													{
														setItem(targetItem);
														targetItem.markUnplaced();
														tryComplete();
													}
												})
											));
										}
									})
								));
								return;
							}
						}
						// With no valid target, the item returns to this cell and its busy flag is
						// cleared.
						item.addAction(Actions.sequence(
							Actions.moveTo(cellCenter.x, cellCenter.y, 0.3f, Easing.swing),
							Actions.run(new Runnable() {
								@Override
								public void run()
								{
									item.markUnplaced();
								}
							})
						));
					}
					
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
					{
						// An empty cell, a busy item or a completed level refuses the touch, so no
						// drag starts.
						if(item != null && !item.isPlaced() && !isCompleted())
						{
							SoundManager.getInstance().playClickSound();
							return super.touchDown(event, x, y, pointer, button);
						}
						return false;
					}
				});
			}
		}
	}
}
