/*
 * Runs a level where a closed box opens a 4 by 4 digit puzzle; matching every cell to its target
 * dismisses the puzzle, opens the box and reveals a key. Using the key on the lock drops the lock,
 * slides the opened box aside and then calls tryComplete. checkSolved always returns true, so
 * reaching that call is the only condition, and onComplete opens the entrance. Game holds the grid
 * and a sample panel the player can toggle; each Cell click advances its digit and, when that cell
 * matches, asks Game to scan the whole grid.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import math.Easing;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetType;
import app.assets2.FontSize;
import audio.ResourceManager;
import audio.SoundManager;
import audio.UiStyles;
import audio.VibrationManager;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entity;
import app.scene3.EntityClickListener;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.settings.GameSettings;

public class Level079 extends LevelBase
{
	private Entrance stage;

	private FadeImage boxClosed;
	private FadeImage boxOpened;
	private FadeImage lock;

	private Entity key;

	private Game game;

	public Level079()
	{
		super();
		levelId = 79;
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/lock.png");
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/wood_hit.mp3");
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/plastic_bottle_movement_03.mp3");
	}

	/**
	 * Grows the key from the zero scale set in resetCompleted to full size.
	 */
	private void revealKey()
	{
		SoundManager.getInstance().playExcellentSound();
		key.addAction(Actions.scaleTo(1, 1, 0.5f, Easing.swingOut));
		key.show();
	}

	/**
	 * Runs 1.5 seconds after dismissGame starts, once the puzzle's 0.5 second pause and 1 second
	 * shrink are over.
	 */
	private void knockBox()
	{
		SoundManager.getInstance().playSoundFile("sfx/levels/wood_hit.mp3");
		boxClosed.crossFade(
				boxOpened,
				1,
				null,
				() -> revealKey()
		);
	}

	/**
	 * Called by Game.checkSolved once every cell matches; the puzzle stops taking touches and
	 * shrinks back toward the spot it grew from.
	 */
	private void dismissGame()
	{
		SoundManager.getInstance().playExcellentSound();
		game.setTouchable(Touchable.disabled);
		game.addAction(
				Actions.sequence(
						Actions.delay(0.5f),
						Actions.parallel(
								Actions.moveTo(-50, -180, 1, Easing.swingIn),
								Actions.scaleTo(0, 0, 1, Easing.sineIn)
						),
						Actions.hide()
				)
		);

		addAction(Actions.delay(1.5f, Actions.run(() -> knockBox())));
	}

	@Override
	protected void onComplete()
	{
		stage.open();
	}

	/**
	 * Always true; the level is gated only by the lock listener reaching tryComplete.
	 */
	@Override
	protected boolean checkSolved()
	{
		return true;
	}

	@Override
	public void resetCompleted()
	{
		super.resetCompleted();

		addActor(new BackgroundImage("gfx/game/stages/08/bg.jpg"));

		stage = new Entrance(levelId, "gfx/game/stages/08/");
		stage.layout(115, 130, 237, 130);
		addActor(stage);

		boxOpened = new FadeImage(levelId, "box_opened.png", 63, 59, this);
		boxClosed = new FadeImage(levelId, "box_closed.png", 65, 59, this);
		lock = new FadeImage("gfx/game/stages/08/lock.png", 211, 273, this);
		key = new Entity(levelId, "key.png", 143, 118, this);

		lock.resizeTo(100, 100);

		key.centerOrigin();
		key.setScale(0);
		key.hide();

		// The puzzle starts hidden at zero scale, scaling about the level's centre, and the box
		// click grows it into place at (0, 0).
		addActor(game = new Game());
		game.setOrigin(getWidth() / 2, getHeight() / 2);
		game.setPosition(-30, -170);
		game.setScale(0);
		game.setVisible(false);

		boxOpened.hideWithAlpha(true);

		boxOpened.disableTouch();

		boxClosed.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// Only the first click opens the puzzle, and the box takes no touches after that.
				if (!game.isVisible())
				{
					SoundManager.getInstance().playClickSound();
					boxClosed.disableTouch();

					game.setVisible(true);
					game.addAction(Actions.parallel(Actions.moveTo(0, 0, 1, Easing.swingOut), Actions.scaleTo(1, 1, 1, Easing.sineOut)));
				}

				super.clicked(event, x, y);
			}
		});

		getHints().add(lock).useItem().commit();

		lock.addListener(new EntityClickListener(key)
		{
			@Override
			protected void onHit()
			{
				SoundManager.getInstance().playLockOpenSound();

				lock.setTouchable(Touchable.disabled);

				lock.addAction(Actions.sequence(
						Actions.parallel(
								Actions.moveTo(lock.getX() + 10, 110, 0.7f, Easing.swingIn),
								Actions.rotateTo(-60, 0.7f, Easing.swingIn)
						),
						Actions.run(() -> finishDismiss())
				));

				// The opened box slides 100 units left while the lock falls.
				boxOpened.addAction(Actions.moveBy(-100, 0, 1, Easing.swingOut));
			}

			private void finishDismiss()
			{
				SoundManager.getInstance().playBreakSound();
				VibrationManager.getInstance().vibrateDefault();
				tryComplete();
			}
		});
	}

	private class Game extends Group
	{
		protected int columns = 4;
		protected int rows = 4;
		protected float cellWidth = 71;
		protected float cellHeight = 71;
		/**
		 * Indexed as targets[x][y], column first, so each literal row is one column listed from
		 * the bottom cell up; for example targets[0][0] = 3 belongs to the cell at (0, 0).
		 */
		protected int[][] targets;
		private Label.LabelStyle labelStyle;
		private Grid grid;
		private Group coverPanel;
		private Group samplePanel;

		/**
		 * Needs grid placed first, since coverPanel sits one cell past the grid's top right
		 * corner: (71 * 4 + 97, 71 * 4 + 171) = (381, 455).
		 */
		public void buildLayout()
		{
			// the spot next to the grid that shows the sample
			coverPanel = new DebugRegion(cellWidth * columns + grid.getX(), cellHeight * rows + grid.getY(), cellWidth, cellHeight);

			coverPanel.addListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					SoundManager.getInstance().playClickSound();

					// Ignoring clicks while a fade is running keeps the show and hide animations
					// from overlapping.
					if (samplePanel.getActions().size == 0)
					{
						samplePanel.addAction(
								Actions.sequence(
										Actions.show(),
										Actions.fadeIn(0.3f, Easing.sineOut)
								)
						);
					}
				}
			});

			FadeImage point = new FadeImage(ResourceManager.getInstance().getAtlasRegion("point", "gfx/atlas/game_elements_basic.atlas"));
			// A teal backdrop the size of the whole puzzle, so the sample panel covers the grid
			// while shown.
			point.matchSize(self());
			point.setColor(Color.TEAL);
			point.setAlpha(1);

			Actor sample = new FadeImage(levelId, "sample.png");
			sample.setPosition(self().getWidth() / 2 - sample.getWidth() / 2, self().getHeight() / 2 - sample.getHeight() / 2);
			// Alignment 1 is centre; this call sets the final position, again the middle of the
			// puzzle.
			sample.setPosition(self().getWidth() / 2, self().getHeight() / 2, 1);

			samplePanel = new Group();
			// Starts hidden at zero alpha so the first fadeIn begins from fully transparent.
			samplePanel.setVisible(false);
			samplePanel.getColor().a = 0;
			samplePanel.setPosition(1, 2);

			samplePanel.addListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					SoundManager.getInstance().playClickSound();

					if (samplePanel.getActions().size == 0)
					{
						samplePanel.addAction(
								Actions.sequence(
										Actions.fadeOut(0.3f, Easing.sineIn),
										Actions.hide()
								)
						);
					}
				}
			});

			samplePanel.addActor(point);
			samplePanel.addActor(sample);

			addActor(coverPanel);
			addActor(samplePanel);
		}

		private Game()
		{
			super();

			Actor bg = new FadeImage(levelId, "bg.png", this);
			bg.setPosition(self().getWidth() / 2 - bg.getWidth() / 2, self().getHeight() / 2 - bg.getHeight() / 2);

			targets = new int[][]{
					{3, 4, 2, 4},
					{4, 1, 4, 3},
					{1, 1, 1, 4},
					{4, 1, 3, 4}
			};

			labelStyle = UiStyles.getInstance().getLabelStyle(FontSize.DIGIT, new Color(0.5f, 0.8f, 0.8f, 1), true);
			labelStyle.font.getData().setScale(1.5f, 1.5f);

			// The grid's position (97, 171) feeds the coverPanel placement in buildLayout.
			grid = new Grid();
			grid.setPosition(97, 171);
			addActor(grid);

			buildLayout();
		}

		/**
		 * Returns at the first mismatching cell; dismissGame runs only when all 16 cells match.
		 */
		private void checkSolved()
		{
			for (int x = 0; x < columns; x++)
			{
				for (int y = 0; y < rows; y++)
				{
					if (!grid.cells[x][y].isMatching())
					{
						return;
					}
				}
			}
			dismissGame();
		}

		private class Grid extends Group
		{
			public Cell[][] cells;

			private Grid()
			{
				cells = new Cell[columns][rows];
				for (int x = 0; x < columns; x++)
				{
					for (int y = 0; y < rows; y++)
					{
						Cell cell = new Cell(targets[x][y]);
						cell.setPosition(x * cellWidth, y * cellHeight);
						cell.setSize(cellWidth, cellHeight);
						addActor(cell);
						cells[x][y] = cell;
					}
				}
			}
		}

		private class Cell extends Group
		{
			public int target;
			public int value;

			private Label label;

			private Cell(int target)
			{
				super();
				this.target = target;
				value = 0;
				label = new Label(String.valueOf(value), labelStyle);
				label.setSize(cellWidth, cellHeight - 20);
				label.setAlignment(1);
				label.setTouchable(Touchable.disabled);
				addActor(label);

				if (GameSettings.isDebug)
				{
					addActor(new DebugRegion(0, 0, cellWidth, cellHeight));
				}

				addListener(new ClickListener()
				{
					@Override
					public void clicked(InputEvent event, float x, float y)
					{
						SoundManager.getInstance().playSoundFile("sfx/levels/plastic_bottle_movement_03.mp3");
						advance();
						if (isMatching())
						{
							// Only a click that makes this cell match triggers the full scan,
							// since any mismatching cell already rules out a solved grid.
							game.checkSolved();
						}
						super.clicked(event, x, y);
					}
				});
			}

			// cycles the digit through 0..5
			private void advance()
			{
				// Targets run from 1 to 4 and values start at 0, so a target of 3 needs three
				// clicks, and overshooting costs a full six-click cycle.
				value++;
				if (value > 5)
				{
					value = 0;
				}
				label.setText(String.valueOf(value));
			}

			public boolean isMatching()
			{
				return value == target;
			}
		}
	}
}
