/*
 * Builds level 81, a 3 by 3 grid in which each cell shows one of three tiles cut from three
 * background images, and every cell must end on the third. The Puzzle constructor cuts each image
 * into nine tiles and builds the cells with starting states from a fixed pattern. It then wires
 * each cell's list of cells that turn with it. A click on a free cell advances every cell in its
 * list by one picture, cycling 0, 1, 2, 0, and checkWin calls tryComplete once all nine states are
 * 2. onComplete locks and fades the grid, plays the success sound and opens the door.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import java.util.Objects;

import app.assets2.AssetType;

import app.scene3.BackgroundImage;
import app.scene3.Door;
import app.scene3.Entrance;
import app.scene3.FadeImage;

import app.settings.GameSettings;

import audio.LevelPathBuilder;
import audio.ResourceManager;
import audio.SoundManager;

/**
 * LEVEL 81
 */
public class Level081 extends LevelBase {

	private Entrance doorSet;
	private Puzzle puzzle;

	public Level081() {
		levelId = 81;
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/plastic_bottle_movement_03.mp3");
	}

	/**
	 * Plays the success sound. onComplete schedules it half a second after the grid starts fading.
	 */
	private static void stopSounds() {
		SoundManager.getInstance().playExcellentSound();
	}

	@Override
	protected boolean checkSolved() {
		return true;
	}

	@Override
	public void resetCompleted() {
		super.resetCompleted();
		addActor(new BackgroundImage("gfx/game/stages/09/bg.jpg"));

		doorSet = new Entrance(levelId, "gfx/game/stages/09/", true);
		doorSet.layout(109f, 120f, 238f, 120f);
		doorSet.setStyle(Door.DoorStyle.VERTICAL);
		addActor(doorSet);

		addActor(puzzle = new Puzzle());
	}

	@Override
	protected void onComplete() {
		puzzle.setTouchable(Touchable.disabled);
		puzzle.addAction(Actions.sequence(Actions.fadeOut(1, Interpolation.y), Actions.hide()));

		addAction(Actions.delay(0.5f, Actions.run(() -> stopSounds())));
		doorSet.openAfter(1);
	}

	private class Puzzle extends Group {

		/**
		 * Indexed [column][row from the bottom], as filled by the placement loop.
		 */
		private Cell[][] cells;
		private int[][] pattern;

		/**
		 * Each layer is one picture cut into a 3 by 3 grid of tiles, indexed [tile row from the
		 * top][column]. Each tile image is used by one cell only.
		 */
		private FadeImage[][] topLayer, middleLayer, baseLayer;

		private int cellWidth, cellHeight;
		private int rows = 3, columns = 3;

		private Puzzle() {
			Objects.requireNonNull(GameSettings.getInstance());
			// The 480 by 600 area gives cells of 160 by 200. These sizes must be set before
			// loadLayer, which splits the images by them.
			cellWidth = 480 / rows;
			Objects.requireNonNull(GameSettings.getInstance());
			cellHeight = 600 / columns;

			// All three layers must exist before any Cell is built, because the Cell constructor
			// reads its frames from them.
			baseLayer = loadLayer("gfx/game/stages/07/bg.jpg");
			middleLayer = loadLayer("gfx/game/stages/08/bg.jpg");
			topLayer = loadLayer(LevelPathBuilder.getInstance().buildLevelPathWithSuffix(levelId, "bg.jpg"));

			pattern = new int[][] { { 0, 0, 1 }, { 1, 1, 0 }, { 0, 1, 0 } };

			cells = new Cell[rows][columns];

			for (int width = 0; width < rows; width++) {
				for (int height = 0; height < columns; height++) {
					// Flips the tile row so the top row of the picture lands in the highest slot.
					// For example, width 0 and height 0 give stateY 2 and a cell at (-1, 401),
					// while width 2 and height 2 give (321, -1). The added terms shift each column
					// and row by one unit.
					int stateY = rows - 1 - width;
					// The starting state is read with the same [column][row] index used to store
					// the cell, so pattern is laid out by column.
					Cell c = new Cell(width, height, pattern[height][stateY]);
					c.setPosition(cellWidth * height + (height - 1), cellHeight * stateY + (1 - width));
					addActor(c);
					cells[height][stateY] = c;
				}
			}

			// Every cell turns itself. Corners turn nothing else. The other cells add their
			// orthogonal neighbours, and the removals below take the centre out of each edge
			// cell's list. In effect a corner turns alone, an edge cell turns with its two
			// adjacent corners, and the centre turns with the four edge cells.
			for (int width = 0; width < rows; width++) {
				for (int height = 0; height < columns; height++) {
					Cell c = cells[width][height];
					c.neighbors.add(c);
					if (width == rows - 1 && height == columns - 1
							|| width == 0 && height == 0
							|| width == 0 && height == columns - 1
							|| width == rows - 1 && height == 0) continue;
					if (width > 0) c.neighbors.add(cells[width - 1][height]);
					if (width < 2) c.neighbors.add(cells[width + 1][height]);
					if (height > 0) c.neighbors.add(cells[width][height - 1]);
					if (height < 2) c.neighbors.add(cells[width][height + 1]);
				}
			}

			cells[0][1].neighbors.removeValue(cells[1][1], false);
			cells[1][0].neighbors.removeValue(cells[1][1], false);
			cells[2][1].neighbors.removeValue(cells[1][1], false);
			cells[1][2].neighbors.removeValue(cells[1][1], false);
		}

		private FadeImage[][] loadLayer(String path) {
			// split tiles the region from its top-left corner, so textures[r][c] is row r counted
			// from the top.
			TextureRegion[][] textures = ResourceManager.getInstance().getTextureRegion(path).split(cellWidth, cellHeight);
			FadeImage[][] images = new FadeImage[rows][columns];

			for (int width = 0; width < rows; width++) {
				for (int height = 0; height < columns; height++) {
					FadeImage image = new FadeImage(textures[width][height]);
					images[width][height] = image;
				}
			}
			return images;
		}

		private void checkWin() {
			for (int width = 0; width < rows; width++) {
				for (int height = 0; height < columns; height++) {
					// State 2 shows the top layer. Any other state ends the check.
					if (cells[width][height].state != 2) return;
				}
			}
			tryComplete();
		}

		private class Cell extends Group {

			/**
			 * True for 0.7 s after a rotate. Only the clicked cell's flag is checked, and because
			 * each list holds the cell itself, the clicked cell is always busy afterwards.
			 */
			public boolean busy;
			public Array<Cell> neighbors;
			public int state;

			private FadeImage[] frames;

			private void clearBusy() {
				this.busy = false;
			}

			public void rotate() {
				busy = true;

				frames[state].fadeOutAndHide(0.7f);
				state++;
				// Wraps back to the base picture after the top one, so state 2 becomes 0.
				if (state == 3) state = 0;
				frames[state].fadeIn(0.7f);

				// Clears busy once the 0.7 s cross-fade is done.
				addAction(Actions.delay(0.7f, Actions.run(() -> clearBusy())));
			}

			private Cell(int width, int height, int state) {
				this.state = state;
				neighbors = new Array<>();

				frames = new FadeImage[3];
				frames[0] = baseLayer[width][height];
				frames[1] = middleLayer[width][height];
				frames[2] = topLayer[width][height];

				for (int i = 0; i < 3; i++) {
					frames[i].setAlpha(0);
					frames[i].hide();
					addActor(frames[i]);
				}
				// Only the frame for the starting state becomes visible. The other two stay hidden
				// at zero alpha.
				frames[state].fadeIn(0.1f);

				addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						if (busy) return;
						SoundManager.getInstance().playSoundFile("sfx/levels/plastic_bottle_movement_03.mp3");
						// Neighbour cells rotate even if they are mid-fade, and their state
						// advances at once.
						for (Cell c : neighbors) c.rotate();
						checkWin();
					}
				});
			}
		}
	}
}
