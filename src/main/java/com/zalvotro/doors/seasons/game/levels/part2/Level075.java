/*
 * Builds a level whose scene has a background, an entrance and a bomb image that, when clicked,
 * brings in a puzzle board where the player walks one orthogonal path of bombs across a 6×9 grid.
 * Game holds the walk state in two GridPosition fields and drives a Grid of Cell actors. Each
 * legal click activates a cell, and the open-neighbour list from Grid decides whether the walk
 * goes on, is trapped or has reached the goal. tryComplete is reached only when the goal is
 * reached with every unblocked cell visited, and onComplete plays the exit sequence; any other end
 * flashes the board and restarts from the start cell.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.assets2.AssetType;
import audio.ResourceManager;
import audio.SoundManager;
import app.settings.GameSettings;

import util.Easing;
import util.GridPosition;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import java.util.ArrayList;
import java.util.List;

public class Level075 extends LevelBase
{
	/**
	 * Puzzle board; it is created hidden in resetCompleted and shown by a click on bombScene.
	 */
	private Game game;
	private FadeImage bombScene;
	private Entrance doorView;
	private FadeImage waterSprite;
	
	public Level075()
	{
		super();
		levelId = 75;
		
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/water.png");
		
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/plastic_bottle_movement_03.mp3");
	}
	
	private void showSolution()
	{
		game.spinAllCells();
	}
	
	@Override
	protected void onComplete()
	{
		SoundManager.getInstance().playExcellentSound();
		
		// Both the bomb image and the board stop taking input, so no click can restart the walk
		// while the exit animation runs.
		bombScene.disableTouch();
		
		game.setTouchable(Touchable.disabled);
		
		// Timeline: 0.2s wait, then every bomb spins for 0.5s, then a 0.5s wait, then a 1s drop of
		// 600 units while scaling to zero, ending hidden at about 1.7s.
		game.addAction(Actions.sequence(
			Actions.delay(0.2f),
			Actions.run(() -> showSolution()),
			Actions.delay(0.5f),
			Actions.parallel(
				Actions.moveBy(0, -600, 1f, Easing.exit),
				Actions.scaleTo(0, 0, 1f, Easing.standard)
			),
			Actions.hide()
		));
		
		// The bomb image slides 200 units right from 1.2s to 2.2s, which matches the 2.2s passed
		// to openAfter.
		bombScene.addAction(Actions.delay(1.2f, Actions.moveBy(200, 0, 1f, Easing.standard)));
		
		doorView.openAfter(2.2f);
	}
	
	@Override
	protected boolean checkSolved()
	{
		// Always true; the board decides success itself and calls tryComplete only after a full
		// path (see Game.checkSolved).
		return true;
	}
	
	@Override
	public void resetCompleted()
	{
		super.resetCompleted();
		
		addActor(new BackgroundImage("gfx/game/stages/08/bg.jpg"));
		doorView = new Entrance(levelId, "gfx/game/stages/08/");
		doorView.layout(115, 130, 237, 130);
		addActor(doorView);
		
		waterSprite = new FadeImage("gfx/game/stages/08/water.png", 0, 0, this);
		
		bombScene = new FadeImage(levelId, "bomb_scene.png", 92, -60, this);
		
		game = new Game();
		game.setPosition(20, -2);
		// The origin is half the level's width and height, in the board's own coordinates, so the
		// board's scale animations pivot there.
		game.setOrigin(getWidth() / 2, getHeight() / 2);
		game.setVisible(false);
		addActor(game);
		
		bombScene.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// A visible board means the intro already ran, so this return keeps a second click
				// from replaying it.
				if(game.isVisible())
				{
					return;
				}
				bombScene.setTouchable(Touchable.disabled);
				SoundManager.getInstance().playExcellentSound();
				
				// moveTo reads getX and getY now, before setY below, so its target is the resting
				// spot (20, -2). The actions take their start values on their first update, which
				// are the zero scale and lowered Y set next.
				game.addAction(
					Actions.parallel(
						Actions.moveTo(game.getX(), game.getY(), 1f, Easing.enter),
						Actions.scaleTo(1, 1, 1f, Easing.emphasis)
					)
				);
				game.setScale(0);
				game.setY(-getHeight() / 2);
				game.setVisible(true);
			}
		});
	}
	
	/**
	 * Board group with the grid and the walk state; 20 of its 54 cells are blocked below, so a
	 * complete walk must visit 34.
	 */
	private class Game extends Group
	{
		int columns = 6;
		int rows = 9;
		private FadeImage background;
		private TextureRegionDrawable bombIcon;
		private Grid grid;
		private GridPosition startPos;
		private GridPosition goalPos;
		/**
		 * These start as separate objects, but onCellClicked makes them one shared object; both
		 * hold the cell last reached.
		 */
		private GridPosition previousPos;
		private GridPosition currentPos;
		
		private Game()
		{
			background = new FadeImage(levelId, "bg.png", 0, 0, this);
			bombIcon = getDrawable("bomb.png");
			// Cells are 66×66, so the grid spans 396×594 units.
			grid = new Grid(columns, rows, 66, 66);
			grid.setPosition(19, 5);
			addActor(grid);
			
			// wall off both side columns except the entry/exit row
			for(int i = 0; i < rows; i++)
			{
				if(i != 5)
				{
					grid.getCell(0, i).block();
					grid.getCell(5, i).block();
				}
			}
			
			grid.getCell(1, 2).block();
			grid.getCell(1, 8).block();
			
			grid.getCell(3, 1).block();
			grid.getCell(3, 5).block();
			
			// Start and goal are the only open cells in the side columns, so a walk enters at
			// column 0 and must end in column 5.
			startPos = new GridPosition(0, 5);
			goalPos = new GridPosition(5, 5);
			previousPos = new GridPosition();
			currentPos = new GridPosition();
			
			// Activates the start cell and pulses its one open neighbour (1,5), with no flash or
			// sound.
			flashAndRestart(false, false);
		}
		
		/**
		 * Runs only when the walk reaches the goal. A single unblocked, unvisited cell fails the
		 * walk with an error sound and a flashing restart; otherwise tryComplete is called.
		 */
		private void checkSolved()
		{
			boolean fail = false;
			for(int i = 0; i < columns; i++)
			{
				for(int j = 0; j < rows; j++)
				{
					// Once fail is set the remaining cells are skipped, but both loops still run
					// to the end.
					if(!fail)
					{
						if(!Cell.isBlocked(grid.getCell(i, j)) && !Cell.isVisited(grid.getCell(i, j)))
						{
							fail = true;
						}
					}
				}
			}
			if(fail)
			{
				SoundManager.getInstance().playErrorSound();
				flashAndRestart(true, true);
			}
			else
			{
				tryComplete();
			}
		}
		
		/**
		 * Blocked cells are filtered by the cell's listener, and stepped-on cells lose touch, so
		 * this sees open cells plus the start cell, whose touch stays on after restart activates
		 * it.
		 */
		private void onCellClicked(Cell cell)
		{
			boolean isStartCell = cell.isAt(startPos);
			
			// only orthogonally adjacent steps are allowed
			int distance = Math.abs(currentPos.x - Cell.getCol(cell)) + Math.abs(currentPos.y - Cell.getRow(cell));
			// Manhattan distance: from (1,5), the cell (2,5) is 1 away and allowed, while (2,6) is
			// 2 away and refused. The start cell can never be stepped onto.
			boolean canMove = distance == 1 && !isStartCell;
			
			if(canMove)
			{
				// The cell being left settles its bomb to full scale and its open neighbours stop
				// pulsing. The clicked cell is still open here, so it is dimmed too before
				// activate hides its tile.
				Cell prevCell = grid.getCellAt(previousPos);
				prevCell.highlight();
				dimNeighbors(prevCell);
				
				SoundManager.getInstance().playClickSound();
				
				cell.setTouchable(Touchable.disabled);
				cell.activate();
				
				// After this assignment both fields name one object, so set also moves currentPos
				// to the clicked cell, which the goal test below reads.
				previousPos = currentPos;
				previousPos.set(Cell.getCol(cell), Cell.getRow(cell));
				
				// Reaching (5,5) always ends the walk, because checkSolved either completes it or
				// restarts.
				if(currentPos.equals(goalPos))
				{
					checkSolved();
				}
				else if(isTrapped(cell))
				{
					// No open neighbour is left, so the walk cannot continue and restarts after a
					// flash.
					flashAndRestart(true, true);
				}
				else
				{
					pulseNeighbors(cell);
				}
			}
			else if(isStartCell && !currentPos.equals(startPos))
			{
				// A click on the start cell mid-walk restarts at once with no flash; the sound
				// plays here because restart is told not to play it.
				flashAndRestart(false, false);
				
				SoundManager.getInstance().playSoundFile("sfx/levels/plastic_bottle_movement_03.mp3");
			}
		}
		
		private boolean isTrapped(Cell cell)
		{
			// Open means neither blocked nor visited, so an empty list means each side is the
			// edge, a wall or part of the path.
			return grid.getNeighbors(cell).isEmpty();
		}
		
		private void dimNeighbors(Cell cell)
		{
			List<Cell> list = grid.getNeighbors(cell);
			for(Cell e : list)
			{
				e.dim();
			}
		}
		
		private void pulseNeighbors(Cell cell)
		{
			List<Cell> list = grid.getNeighbors(cell);
			for(Cell e : list)
			{
				e.pulse();
			}
		}
		
		/**
		 * Spins every cell, blocked ones included, for the level's exit sequence.
		 */
		public void spinAllCells()
		{
			for(int i = 0; i < columns; i++)
			{
				for(int j = 0; j < rows; j++)
				{
					grid.getCell(i, j).spin();
				}
			}
		}
		
		/**
		 * Input stays off from here until restart turns it back on, so clicks during a flash are
		 * ignored. Clearing actions first drops a flash still running. The flash alternates red
		 * and white three times at 0.1s each, 0.6s in all.
		 */
		public void flashAndRestart(boolean flash, boolean playSound)
		{
			setTouchable(Touchable.disabled);
			if(hasActions())
			{
				clearActions();
			}
			if(flash)
			{
				addAction(Actions.sequence(
                    Actions.repeat(3,
						Actions.sequence(
                            Actions.run(() -> tintRed()),
                            Actions.delay(0.1f),
                            Actions.run(() -> tintWhite()),
                            Actions.delay(0.1f)
						)
					),

                    Actions.run(() -> restartDelayed(playSound))
				));
			}
			else
			{
				restart(playSound);
			}
		}
		
		private void tintRed()
		{
			grid.tint(Color.RED);
		}
		
		private void tintWhite()
		{
			grid.tint(Color.WHITE);
		}
		
		private void restartDelayed(boolean playSound)
		{
			restart(playSound);
		}
		
		/**
		 * Order matters: grid.reset clears every visited flag before the start cell is activated,
		 * so pulseNeighbors sees the fresh open set; touch comes back last.
		 */
		private void restart(boolean playSound)
		{
			if(playSound)
			{
				SoundManager.getInstance().playSoundFile("sfx/levels/plastic_bottle_movement_03.mp3");
			}
			grid.reset();
			// copyFrom writes into the existing objects, which after a move are one shared object,
			// so both end on the start.
			currentPos.copyFrom(startPos);
			previousPos.copyFrom(startPos);
			
			Cell startCell = grid.getCellAt(startPos);
			startCell.activate();
			
			pulseNeighbors(startCell);
			setTouchable(Touchable.enabled);
		}
		
		private class Grid extends Group
		{
			private final int rows;
			private final int cols;
			private final Cell[][] cells;
			
			public Cell getCell(int x, int y)
			{
				return cells[x][y];
			}
			
			public Cell getCellAt(GridPosition position)
			{
				return cells[position.x][position.y];
			}
			
			/**
			 * Collects open neighbours in the order left, right, row below, row above, each
			 * bounds-checked first. For (0,5) there is no left, and (0,4) and (0,6) are blocked,
			 * so only (1,5) is returned.
			 */
			public List<Cell> getNeighbors(Cell cell)
			{
				int cellCol = Cell.getCol(cell);
				int cellRow = Cell.getRow(cell);
				List<Cell> neighbors = new ArrayList<>(4);
				
				if
				(
					cellCol != 0
						&& cells[cellCol - 1][cellRow].isOpen()
				)
				{
					neighbors.add(cells[cellCol - 1][cellRow]);
				}
				
				if
				(
					cellCol < cols - 1
						&& cells[cellCol + 1][cellRow].isOpen()
				)
				{
					neighbors.add(cells[cellCol + 1][cellRow]);
				}
				
				if
				(
					cellRow != 0
						&& cells[cellCol][cellRow - 1].isOpen()
				)
				{
					neighbors.add(cells[cellCol][cellRow - 1]);
				}
				
				if
				(
					cellRow < rows - 1
						&& cells[cellCol][cellRow + 1].isOpen()
				)
				{
					neighbors.add(cells[cellCol][cellRow + 1]);
				}
				return neighbors;
			}
			
			public void tint(Color color)
			{
				// Only open cells change colour, so visited cells keep their tile hidden during a
				// flash.
				for(int i = 0; i < cols; i++)
				{
					for(int j = 0; j < rows; j++)
					{
						if
						(
							cells[i][j].isOpen()
						)
						{
							cells[i][j].setColor(color);
						}
					}
				}
			}
			
			public void reset()
			{
				for(int i = 0; i < cols; i++)
				{
					for(int j = 0; j < rows; j++)
					{
						// Blocked cells are skipped so their tiles stay hidden; setColor(WHITE)
						// undoes any tint.
						if(!Cell.isBlocked(cells[i][j]))
						{
							cells[i][j].reset();
							cells[i][j].setColor(Color.WHITE);
						}
					}
				}
			}
			
			private Grid(int cols, int rows, float width, float height)
			{
				this.cols = cols;
				this.rows = rows;
				
				cells = new Cell[cols][rows];
				for(int i = 0; i < cols; i++)
				{
					for(int j = 0; j < rows; j++)
					{
						Cell e = new Cell(i, j, bombIcon, width, height);
						// Positions grow with the index; in scene2d y points up, so row 0 is the
						// bottom row.
						e.setPosition(i * width, j * height);
						cells[i][j] = e;
						addActor(e);
					}
				}
			}
		}
		
		private class Cell extends Group
		{
			private final int col;
			private final int row;
			private final FadeImage bombImage;
			private final FadeImage tile;
			/**
			 * Resting tile alpha; pulse raises it to 0.7 and back.
			 */
			private final float dimAlpha = 0.4f;
			private boolean blocked;
			private boolean visited;
			
			static int getCol(Cell cell)
			{
				return cell.col;
			}
			
			static int getRow(Cell cell)
			{
				return cell.row;
			}
			
			static boolean isBlocked(Cell cell)
			{
				return cell.blocked;
			}
			
			static boolean isVisited(Cell cell)
			{
				return cell.visited;
			}
			
			private Cell(int col, int row, TextureRegionDrawable drawable, float width, float height)
			{
				this.col = col;
				this.row = row;
				
				bombImage = new FadeImage(drawable);
				setSize(width, height);
				
				if(GameSettings.isDebug)
				{
					addActor(new DebugRegion(0, 0, width, height));
				}
				tile = new FadeImage(ResourceManager.getInstance().getAtlasRegion("point", "gfx/atlas/main.atlas"));
				tile.disableTouch();
				tile.setSize(width, height);
				tile.setColor(Color.WHITE);
				tile.setAlpha(dimAlpha);
				addActor(tile);
				
				bombImage.setPosition(width / 2 - bombImage.getWidth() * 0.6f, height / 2 - bombImage.getHeight() / 2);
				// The scale pulse pivots on this origin ratio; spin moves the pivot before
				// rotating.
				bombImage.setOriginRatio(0.64f, 0.18f);
				bombImage.setTouchable(Touchable.disabled);
				bombImage.hide();
				addActor(bombImage);
				
				addListener(new ClickListener()
				{
					@Override
					public void clicked(InputEvent event, float x, float y)
					{
						// Blocked cells swallow clicks here, so Game never sees them.
						if(isBlocked(Cell.this))
						{
							return;
						}
						Game.this.onCellClicked(Cell.this);
					}
				});
			}
			
			public boolean isOpen()
			{
				return !(blocked || visited);
			}
			
			public void block()
			{
				blocked = true;
				tile.hide();
			}
			
			void highlight()
			{
				// Clearing actions stops the endless scale pulse started by activate, and the bomb
				// eases to full scale.
				bombImage.clearActions();
				bombImage.addAction(Actions.scaleTo(1f, 1f, 0.2f, Easing.standard));
			}
			
			public void spin()
			{
				bombImage.setOriginRatio(0.64f, 0.45f);
				bombImage.setAlpha(1f);
				bombImage.addAction(Actions.rotateBy(360, 0.5f, Easing.emphasis));
			}
			
			void activate()
			{
				// A visited cell drops out of every later neighbour list. The bomb then pulses
				// between 0.9 and 1 scale, one cycle every 0.7s.
				visited = true;
				if(tile.hasActions())
				{
					tile.clearActions();
				}
				tile.hide();
				bombImage.show();
				bombImage.setScale(0.9f);
				bombImage.addAction(Actions.forever(Actions.sequence(
					Actions.scaleTo(1f, 1f, 0.35f, Easing.standard),
					Actions.scaleTo(0.9f, 0.9f, 0.35f, Easing.standard)
				)));
			}
			
			public void reset()
			{
				// Undoes activate and the touch lock set in onCellClicked.
				visited = false;
				setTouchable(Touchable.enabled);
				if(tile.hasActions())
				{
					tile.clearActions();
				}
				tile.show();
				bombImage.hide();
				bombImage.clearActions();
				bombImage.setScale(0.9f);
			}
			
			@Override
			public void setColor(Color color)
			{
				tile.show();
				tile.setColor(color);
				tile.setAlpha(0.4f);
			}
			
			public void dim()
			{
				tile.clearActions();
				tile.setAlpha(dimAlpha);
			}
			
			public void pulse()
			{
				// The alpha cycle 0.4 to 0.7 and back runs until dim, activate, reset or another
				// pulse clears it.
				tile.clearActions();
				tile.setAlpha(dimAlpha);
				tile.addAction(Actions.forever(Actions.sequence(
					Actions.alpha(0.7f, 0.35f, Easing.standard),
					Actions.alpha(dimAlpha, 0.35f, Easing.standard)
				)));
			}
			
			boolean isAt(GridPosition position)
			{
				return col == position.x && row == position.y;
			}
		}
	}
}
