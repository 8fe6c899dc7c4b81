/*
 * Builds a level scene where tapping a strip near the bottom fades in a 4x4 arrow puzzle, and
 * tapping the background outside the puzzle fades it out again. Sixteen arrows around the grid
 * each cast a ray through it. Each cell counts the distinct arrows whose rays cross it and
 * compares that count with a target number. Tapping an arrow turns it one 45-degree step, recasts
 * its ray and rechecks the whole grid. When every count matches, the puzzle locks, pulses its
 * arrows, drops away and calls checkSuccess; onSuccess removes the tap strip and opens the entry
 * after a further drop.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level034 extends GameScene {

	private Puzzle puzzle;
	private Region region;
	private Entry entry;

	public Level034() {
		super();
		levelNumber = 34;
	}

	@Override
	public void create() {
		super.create();

		Background background = new Background(levelNumber);
		background.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Closes only when no fade or win animation is running, so a tap cannot start a
				// second tween mid-fade. Taps inside the puzzle's bounds land on the puzzle, which
				// is added on top, and do not reach this listener.
				if (puzzle.getActions().size == 0
						&& puzzle.isVisible()) {
					AudioManager.instance().playClick();
					puzzle.addAction(Actions.sequence(
						Actions.fadeOut(0.3f, Interpolation.sineOut),
						Actions.hide()
					));
				}
			}
		});

		entry = new Entry(levelNumber);
		entry.setPosition(145, 124,239, 124);

		region = new Region(90, 0, 300, 100);
		region.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// show() must run before fadeIn, because a hidden actor neither draws nor receives
				// taps.
				if (puzzle.getActions().size == 0
						&& !puzzle.isVisible()) {
					AudioManager.instance().playClick();
					puzzle.addAction(Actions.sequence(
						Actions.show(),
						Actions.fadeIn(0.3f, Interpolation.sineOut)
					));
				}
			}
		});

		// Created after the listeners above, which read this field only when tapped later.
		puzzle = new Puzzle();
		puzzle.setPosition(1,20);
		puzzle.setVisible(false);
		// Zero alpha makes the first fadeIn start from fully transparent.
		puzzle.getColor().a = 0;

		// Add order sets both draw order and hit order, so the puzzle, added last, lies over the
		// background and the tap strip.
		addActor(background);
		addActor(entry);
		addActor(region);
		addActor(puzzle);
	}

	@Override
	protected boolean checkRequirement() {
		return true;
	}

	@Override
	protected void onSuccess() {
		// Removing the strip stops the puzzle from being reopened. entry.open runs only after the
		// 0.7 s drop and the hide finish, because it comes last in the sequence.
		region.remove();
		puzzle.addAction(Actions.sequence(
				Actions.moveBy(0, -600, 0.7f, Interpolation.swingIn),
				Actions.hide(),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						entry.open();
					}
				})
		));
	}

	/**
	 * isSolution is shared with every arrow's listener so that taps are ignored once the puzzle is
	 * solved.
	 */
	private class Puzzle extends Group {

		private final int[][] requirementM;
		private final int n,m;
		private final float cellWidth,cellHeight;
		private Grid grid;
		private Array<Arrow> arrows;
		private boolean isSolution;

		private Group sampleGroup;
		private Group sampleButtonGroup;

		private Puzzle() {
			Sprite bg = new Sprite(levelNumber, "grid_4-4.png");
			addActor(bg);
			setSize(bg.getWidth(), bg.getHeight());

			isSolution = false;

			// Indexed [x][y]: row i of this literal is grid column i from the left, and j counts
			// upward from the bottom. For example, requirementM[1][3]=8 is column 1, top row.
			requirementM = new int[][] {
				{2, 1, 5, 3},
				{3, 3, 3, 8},
				{3, 0, 3, 3},
				{3, 4, 3, 3}
			};
			n = requirementM.length;
			m = requirementM[0].length;

			cellWidth = 79;
			cellHeight = 78;

			grid = new Grid();
			// The one-cell offset leaves border coordinates 0 and 5 for the arrows. The grid must
			// exist before initArrows, because each Arrow constructor casts its ray into it.
			grid.setPosition(cellWidth, cellHeight);
			addActor(grid);

			initArrows();
			initSample();
		}

		private void initArrows() {
			arrows = new Array<Arrow>();
			// Arguments are trueDirection, start direction, then border column i and row j (0..5).
			// Start 2 on the left column points right, 4 on the top row points down, 6 on the
			// right column points left, and 0 on the bottom row points up.
			arrows.add(new Arrow(2,2,0,1));
			arrows.add(new Arrow(3,2,0,2));
			arrows.add(new Arrow(1,2,0,3));
			arrows.add(new Arrow(1,2,0,4));
			arrows.add(new Arrow(4,4,1,5));
			arrows.add(new Arrow(5,4,2,5));
			arrows.add(new Arrow(5,4,3,5));
			arrows.add(new Arrow(5,4,4,5));
			arrows.add(new Arrow(6,6,5,4));
			arrows.add(new Arrow(7,6,5,3));
			arrows.add(new Arrow(6,6,5,2));
			arrows.add(new Arrow(6,6,5,1));
			arrows.add(new Arrow(0,0,4,0));
			arrows.add(new Arrow(7,0,3,0));
			arrows.add(new Arrow(0,0,2,0));
			arrows.add(new Arrow(0,0,1,0));
			for(Arrow arrow : arrows)
				addActor(arrow);
		}

		public void initSample() {
			Sprite sampleButton = new Sprite(levelNumber, "cell.png");
			Label.LabelStyle labelStyle = ResManager.instance().getLabelStyle("large");
			Label label = new Label("?", labelStyle);
			label.setFontScale(1.5f);
			label.setPosition(-4,3);
			label.setSize(sampleButton.getWidth(), sampleButton.getHeight());
			label.setAlignment(Align.center);


			sampleButtonGroup = new Group();
			sampleButtonGroup.setPosition(395,389);
			sampleButtonGroup.setSize(sampleButton.getWidth(),sampleButton.getHeight());
			sampleButtonGroup.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					AudioManager.instance().playClick();
					if(sampleGroup.getActions().size == 0)
						sampleGroup.addAction(Actions.sequence(
							Actions.show(),
							Actions.fadeIn(0.3f,Interpolation.sineOut)
						));
				}
			});
			sampleButtonGroup.addActor(sampleButton);
			sampleButtonGroup.addActor(label);

			Sprite sampleBg = new Sprite(ResManager.instance().getTexture("point", "gfx/atlas/game_elements_basic.atlas"));
			sampleBg.setColor(0,0,0,0.6f);
			sampleBg.setSize(Level034.this.getWidth(), Level034.this.getHeight());

			Sprite sample = new Sprite(levelNumber, "sample.png");
			sample.setPosition(getWidth() / 2 - sample.getWidth() / 2,
				getHeight() / 2 - sample.getHeight() / 2);

			sampleGroup = new Group();
			sampleGroup.setVisible(false);
			sampleGroup.getColor().a = 0;
			// getX() and getY() are read during construction, before create() moves the puzzle to
			// (1,20), so this offset is (0,0).
			sampleGroup.setPosition(-getX(), -getY());
			// While the overlay is visible, taps on its full-screen dimming sprite reach this
			// listener instead of the grid below, because the overlay is added last.
			sampleGroup.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					AudioManager.instance().playClick();
					if(sampleGroup.getActions().size == 0)
						sampleGroup.addAction(Actions.sequence(
							Actions.fadeOut(0.3f,Interpolation.sineIn),
							Actions.hide()
						));
				}
			});
			sampleBg.setPosition(0,-20);
			sampleGroup.addActor(sampleBg);
			sampleGroup.addActor(sample);

			addActor(sampleButtonGroup);
			addActor(sampleGroup);
		}

		/**
		 * Runs after each arrow turn and returns at the first cell whose count differs from its
		 * target, so extra arrows fail a cell just as missing ones do.
		 */
		private void checkSolution() {
			Grid.Cell[][] cells = grid.getCells();
			for(int i=0;i<n;i++)
				for(int j=0;j<m;j++)
					if(!cells[i][j].isTrue())
						return;

			isSolution = true;
			// Both this and isSolution stop further turns while the win animation plays.
			setTouchable(Touchable.disabled);
			// Timeline: a 0.3 s wait, then the sound and arrow pulse; then 1 s plus 0.5 s of
			// waiting, a 0.5 s drop to y=-600, hide, and checkSuccess at about 2.3 s.
			addAction(Actions.sequence(
				Actions.delay(0.3f, Actions.run(new Runnable() {
					@Override
					public void run() {
						AudioManager.instance().playExcellent();
						for(Arrow arrow : arrows) {
							arrow.clearActions();
							arrow.addAction(Actions.sequence(
									Actions.scaleTo(1.2f,1.2f,0.5f, Interpolation.swingOut),
									Actions.scaleTo(1,1,0.5f, Interpolation.sineIn)
									));
						}
					}
				})),
				Actions.delay(1,
				Actions.sequence(
						Actions.delay(0.5f),
						Actions.moveTo(getX(), -600, 0.5f, Interpolation.swingIn),
						Actions.hide(),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								checkSuccess();
							}
						})
				))
			));
		}

		/**
		 * getCell returns null outside 0..n-1 by 0..m-1, which is how an arrow's ray detects that
		 * it has left the grid.
		 */
		private class Grid extends Group {
			private Cell[][] cells;
			private Grid() {
				Label.LabelStyle labelStyle = ResManager.instance().getLabelStyle("digit");
				cells = new Cell[4][4];
				for(int i=0;i<n;i++)
					for(int j=0;j<m;j++) {
						Cell cell = new Cell(requirementM[i][j], labelStyle);
						cell.setPosition(i*cellWidth, j*cellHeight);
						addActor(cell);
						cells[i][j] = cell;
					}
			}
			public Cell getCell(int i,int j) {
				return i >= 0 && i < n && j >= 0 && j < m ? cells[i][j] : null;
			}
			public Cell[][] getCells() {
				return cells;
			}
			private class Cell extends Group{

				private final int requirement;
				private IntArray arrows;
				private Label number;

				private Cell(int requirement, Label.LabelStyle labelStyle) {
					this.requirement = requirement;
					arrows = new IntArray();
					number = new Label("0/"+requirement, labelStyle);
					number.setPosition(cellWidth/2 - number.getPrefWidth()/2, cellHeight/2 - number.getPrefHeight()/2 - 4);
					addActor(number);
				}

				public void putArrow(int arrowId) {
					// A repeated id is ignored, so one arrow counts at most once per cell.
					if(!arrows.contains(arrowId)) arrows.add(arrowId);
					upd();
				}

				public void removeArrow(int arrowId) {
					arrows.removeValue(arrowId);
					upd();
				}

				private void upd() {
					number.setText(arrows.size + "/" + requirement);
				}

				private boolean isTrue() {
					// Requires an exact match: with a target of 3, both 2 and 4 crossing arrows
					// fail.
					return arrows.size == requirement;
				}
			}
		}

		/**
		 * Directions are 45-degree steps: 0 is up (+y), 2 right, 4 down, 6 left, and odd values
		 * are diagonals. The negative rotation turns the sprite clockwise one step per unit.
		 */
		private class Arrow extends Sprite {
			private final int trueDirection;
			private int direction;
			private final int startDirection;
			private final int i,j;
			private final int id;
			private Array<Grid.Cell> curCells;

			public Arrow(int trueDirection, int direction, int i, int j) {
				super(levelNumber, "arrow.png");
				this.trueDirection = trueDirection;
				this.direction = direction;
				startDirection = direction;
				this.i = i;
				this.j = j;
				// Unique for border coordinates 0..5; for example, (5,4) gives 54.
				this.id = i*10+j;
				this.curCells = new Array<Grid.Cell>();
				updCells();

				// Uses the same 79x78 step as the cells, so border position (1,0) sits directly
				// below grid cell (0,0).
				setPosition(i*79, j*78);
				setOriginToCenter();
				setRotation(direction*-45);
				initClickListener();
			}

			private void initClickListener() {
				addListener(new ClickListener(){
					@Override
					public void clicked(InputEvent event, float x, float y) {
						if(!isSolution) {
							AudioManager.instance().playClick();
							rotate();
						}
					}
				});
			}

			private void rotate() {
				// Cycles start, start+1, start-1, start: from 0 the sequence is 1, -1, 0, so an
				// arrow only covers its start direction and the two diagonals beside it.
				if(direction == startDirection+1) direction = startDirection-1;
				else direction++;
				updCells();

				// rotateTo targets an absolute angle, so going from +1 to -1 swings 90 degrees
				// back across the start.
				addAction(Actions.rotateTo(direction*-45,0.3f, Interpolation.swingOut));
				// updCells has already moved this arrow's id, so the check sees the new ray.
				puzzle.checkSolution();
			}

			private void updCells() {
				int directX;
				// Maps a direction to a unit step: 1 gives (1,1), 3 gives (1,-1), 6 gives (-1,0),
				// and -1 gives (-1,1), the same as 7.
				if(direction == 0 || direction == 4) directX = 0;
				else directX = direction > 0 && direction < 4 ? 1 : -1;
				int directY;
				if(direction == 2 || direction == 6) directY = 0;
				else directY = direction > 2 && direction < 6 ? -1 : 1;
				// The old cells are cleared first, so a turn moves this arrow's id instead of
				// adding it to a second ray.
				for(Grid.Cell cell : curCells)
					cell.removeArrow(id);
				curCells.clear();

				// The -1 converts border coordinates to grid indices, and one step is taken at
				// once. Arrow (0,1) facing 2 collects cells (0,0) to (3,0) and stops at (4,0).
				// Arrow (1,0) turned to -1 starts at (-1,0) and crosses no cell.
				int ii = i+directX-1;
				int jj = j+directY-1;
				boolean isCancel = false;
				while(!isCancel) {
					Grid.Cell cell = grid.getCell(ii,jj);
					if(cell != null) curCells.add(cell);
					else isCancel = true;
					ii += directX;
					jj += directY;
				}
				for(Grid.Cell cell : curCells)
					cell.putArrow(id);
			}
		}
	}
}
