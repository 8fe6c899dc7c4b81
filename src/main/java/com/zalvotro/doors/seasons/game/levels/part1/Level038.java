/*
 * Runs a sorting puzzle: eight picture items start scrambled across a two-column, four-row grid,
 * and dragging an item onto another cell swaps the two. Each Cell's drag listener moves its item
 * and hit-tests the item's centre on drop. If the target cell holds an idle item, it runs a
 * two-step swap animation and then calls tryComplete. The picked flag marks items that are being
 * dragged or swapped, so no drop can grab them mid-animation. The level is solved when cell i
 * holds the item with index i.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import math.Easing;
import math.Point;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.settings.GameSettings;

import audio.SoundManager;

import collection.Array2;

public class Level038 extends LevelBase {
	private Entrance rail;
	private Grid grid;
	private Array2<Item> items;
	private Group itemGroup; // Items.

	public Level038() {
		levelId = 38;
	}

	@Override protected void onComplete() {
		rail.open();
	}

	/**
	 * resetCompleted fills all eight cells and a swap only exchanges items, so each cell holds an
	 * item here; the first mismatch ends the check.
	 */
	@Override protected boolean checkSolved() {
		final Array2<Grid.Cell> cells = grid.getCells();
		for (int i = 0; i < cells.size; i++) {
			if (cells.get(i).getItem().getIndex() != i) {
				return false;
			}
		}
		return true;
	}

	@Override public void resetCompleted() {
		super.resetCompleted();

		BackgroundImage background = new BackgroundImage(levelId);

		rail = new Entrance(levelId);
		rail.layout(128, 124, 240, 124);

		final float gridCellWidth = 160;
		final float gridCellRatio = 0.59375f;
		// Cells are 160 × 95 (160 × 0.59375) with another 160 between the columns; Grid builds
		// column by column, so cells 0–3 are the left column from bottom to top and 4–7 the right.
		grid = new Grid(2, 4, gridCellWidth, gridCellWidth * gridCellRatio, 160);
		grid.setPosition(0, 170);

		items = new Array2<>();
		items.add(new Item(0, "russia"));
		items.add(new Item(1, "england"));
		items.add(new Item(2, "india"));
		items.add(new Item(3, "france"));
		items.add(new Item(4, "ireland"));
		items.add(new Item(5, "china"));
		items.add(new Item(6, "mexico"));
		items.add(new Item(7, "usa"));

		itemGroup = new Group();
		for (Item item : items) {
			itemGroup.addActor(item);
		}

		addActor(background);
		addActor(rail);
		addActor(grid);
		addActor(itemGroup);

		// Start layout as cell←item: 0←5, 1←7, 2←3, 3←0, 4←2, 5←1, 6←4, 7←6, so no item starts in
		// its goal cell.
		Grid.place(grid, 0, items.get(5));
		Grid.place(grid, 1, items.get(7));
		Grid.place(grid, 2, items.get(3));
		Grid.place(grid, 3, items.get(0));
		Grid.place(grid, 4, items.get(2));
		Grid.place(grid, 5, items.get(1));
		Grid.place(grid, 6, items.get(4));
		Grid.place(grid, 7, items.get(6));
	}

	private class Item extends FadeImage {
		private final int index; // 0 -> n
		private boolean picked;
		private final float restRotation = getRotation();

		public Item(int index, String str) {
			super(Level038.this.levelId, "el_"+str+".png");
			this.index = index;
			this.picked = false;

			// The cell under the item owns the drag listener, and dragStop's hit test must see
			// through the item to find the target cell.
			setTouchable(Touchable.disabled);
			centerOrigin();
		}

		static void shake(Item img) {
			img.wobble();
		}
		private void wobble() {
			float a = restRotation;
			addAction(Actions.sequence(
					Actions.rotateTo(a-5, 0.075f, Easing.smooth),
					Actions.rotateTo(a+5, 0.15f, Easing.swing),
					Actions.rotateTo(a, 0.075f, Easing.settle)
			));
		}

		public int getIndex() { return index; }
		public boolean isPicked() { return picked; }
		public void setPicked() { picked = true; }
		public void clearPicked() { picked = false; }
	}

	private class Grid extends Group {
		private Array2<Cell> cells = new Array2<>();

		private Grid(int columns, int rows, float width, float height, float quadSpacing) {
			for (int col = 0; col < columns; col++) {
				for (int row = 0; row < rows; row++) {
					Cell cell = new Cell(col == 0);
					cell.setPosition(
							col * width + col * quadSpacing,
							row * height);
					cell.setSize(width, height);

					if (GameSettings.isDebug) {
						cell.addOverlay();
					}

					cells.add(cell);
					addActor(cell);
				}
			}
		}

		public Array2<Cell> getCells() { return cells; }

		/** Places the item in the cell at the given index. */
		private void placeItem(int cellIndex, Item item) {
			Cell cell = cells.get(cellIndex);
			cell.setItem(item);

			Point position = cell.getSlotPosition();
			item.setPosition(position.x, position.y);
		}

		/** Placeholder region. */
		private class Cell extends Group {
			private boolean first; // First of the two columns.
			private Item item;

			private Cell(final boolean first) {
				this.first = first;

				addListener(createDragListener());
			}

			private DragListener createDragListener() {
				return new DragListener() {
					@Override
					public void drag(InputEvent event, float x, float y, int pointer) {
						itemOf(Cell.this).moveBy(getDeltaX(), getDeltaY());
					}

					@Override
					public void dragStart(InputEvent event, float x, float y, int pointer) {
						// An index past the end puts the item last in itemGroup, so it draws over
						// the other items while it is dragged.
						itemOf(Cell.this).setZIndex(100);
						itemOf(Cell.this).setPicked();
					}

					@Override
					public void dragStop(InputEvent event, float x, float y, int pointer) {
						SoundManager.getInstance().playClickSound();

						float hx = itemOf(Cell.this).getX()+itemOf(Cell.this).getWidth()/2;
						float hy = itemOf(Cell.this).getY()+itemOf(Cell.this).getHeight()/2;
						Actor overlap = Level038.this.hit(hx, hy, true);
						Point position = getSlotPosition();

						// A drop back on its own cell finds a picked item, and a drop outside the
						// grid finds no Cell, so both take the return-home path below.
						if (overlap instanceof Cell) {
							Cell cell = (Cell) overlap;
							Item item = cell.getItem();
							// An item that is already picked is mid-drag or mid-swap, so the drop
							// is refused instead of starting a second swap on it.
							if (item != null && !item.isPicked()) {
								Point overlapPos = cell.getSlotPosition();
								cell.getItem().setPicked();
								itemOf(Cell.this).addAction(Actions.sequence(
										Actions.moveTo(overlapPos.x, overlapPos.y, 0.3f, Easing.smooth),
										Actions.run(() -> moveToSlot(overlap, item, position))
								));
								return;
							}
						}

						itemOf(Cell.this).addAction(Actions.sequence(
								Actions.moveTo(position.x, position.y, 0.3f, Easing.smooth),
								Actions.run(() -> releasePicked())
						));
					}

					private void releasePicked() {
						itemOf(Cell.this).clearPicked();
					}

					// The target cell takes the dragged item now. This cell still points to it
					// until settleItem, and both items stay picked meanwhile.
					private void moveToSlot(Actor overlap, Item item, Point position) {
						((Cell) overlap).setItem(itemOf(Cell.this));
						item.addAction(Actions.sequence(
								Actions.moveTo(position.x, position.y, 0.3f, Easing.smooth),
								Actions.run(() -> settleItem(item))
						));
					}

					// Step two: both items are freed and this cell now holds the item that came
					// in, then tryComplete checks the order.
					private void settleItem(Item item) {
						itemOf(Cell.this).clearPicked();
						Cell.this.setItem(item);
						item.clearPicked();
						tryComplete();
					}

					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						// Refusing an empty cell or a finished level keeps the drag from starting,
						// so the later callbacks find an item in this cell.
						if (itemOf(Cell.this) == null || isCompleted()) return false;

						Item.shake(itemOf(Cell.this));
						SoundManager.getInstance().playClickSound();

						return super.touchDown(event, x, y, pointer, button);
					}
				};
			}

			public void addOverlay() {
				final DebugRegion overlay = new DebugRegion(0, 0, getWidth(), getHeight());
				overlay.setTouchable(Touchable.disabled);
				addActor(overlay);
			}

			public Item getItem() { return item; }
			/**
			 * The slot is in the grid's parent coordinates: grid plus cell position, then 30% of
			 * the width inward for the left column or 16% to the left for the right one, and half
			 * the height up. Example: cell 0 gives (0.3 × 160, 170 + 0.5 × 95) = (48, 217.5); cell
			 * 4 gives x = 320 − 25.6 = 294.4.
			 */
			public Point getSlotPosition() {
				Point point = new Point(
						getParent().getX()+getX(),
						getParent().getY()+getY());
				point.add(
						getWidth() *(first ? 0.3f : -0.16f),
						getHeight()*0.5f
				);
				return point;
			}
			public void setItem(Item item) { this.item = item; }

			static Item itemOf(Cell cell1) {
				return cell1.item;
			}
		}

		static void place(Grid grid, int index, Item item) {
			grid.placeItem(index, item);
		}
	}
}
