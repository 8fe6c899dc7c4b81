/*
 * Keeps three cell groups that hold picked-up entities and handle selection and dragging. addItem
 * places an entity in the first cell that has no item and no running animation. place fits the
 * entity into 100x80, makes it the cell's child and animates it onto the cell's anchor; the cell
 * stays pending until the animation ends. Pressing an occupied cell highlights it and clears every
 * other highlight; a full click on an already highlighted cell clears all highlights. Dragging an
 * item whose interactive flag is set moves it, then snaps it back and replays the release as a tap
 * on the stage.
 */
package app.ui2;

import app.ServiceLocator;
import app.scene3.Entity;
import audio.ResourceManager;
import audio.SoundManager;
import audio.Tracker;
import math.Easing;
import math.Point;
import math.Vector3;
import core.Context2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class Inventory {
	/**
	 * There are always three cells, filled in index order by addItem; indexOf reports these
	 * positions.
	 */
	private Cell2[] cells;

	public Inventory() {
		cells = new Cell2[]{new Cell2(), new Cell2(), new Cell2()};
	}

	/**
	 * Static accessor the cell listeners use to reach every sibling cell of the enclosing
	 * inventory.
	 */
	static Cell2[] getCells(Inventory inventory) {
		return inventory.cells;
	}

	/**
	 * A cell counts as free only when it has no item and no placement animation running, so an
	 * item still flying in occupies its cell.
	 */
	private Cell2 findFreeCell() {
		for (Cell2 cell : cells) {
			if (cell.isFree()) return cell;
		}
		return null;
	}

	private Cell2 findHighlightedCell() {
		for (Cell2 cell : cells) {
			if (cell.isHighlighted()) return cell;
		}
		return null;
	}

	public boolean contains(Actor actor) {
		return indexOf(actor) != -1;
	}

	public void clearHighlights() {
		for (Cell2 cell : cells) {
			cell.clearHighlight();
		}
	}

	/**
	 * Returns the live cell array, typed as Actor[], not a copy.
	 */
	public Actor[] getActors() {
		return cells;
	}

	/** @return -1 if the actor is not in the inventory. */
	public int indexOf(Actor actor) {
		for (int i = 0; i < cells.length; i++) {
			if (actor.equals(cells[i].getItem())) {
				return i;
			}
		}
		return -1;
	}

	public boolean isHighlightedItem(Actor actor) {
		Cell2 cell = findHighlightedCell();
		return cell != null && cell.getItem().equals(actor);
	}

	/**
	 * When the inventory is full, this logs, plays the plain click sound and returns false.
	 * Otherwise the pick-up sound plays before placement starts.
	 */
	public boolean addItem(Entity actor) {
		Cell2 freeCell = findFreeCell();
		if (freeCell == null) {
			Tracker.getInstance().log("Inventory", "There is no free cell");
			SoundManager.getInstance().playClickSound();
			return false;
		} else {
			SoundManager.getInstance().playSoundFile("sfx/main/pick_up.mp3");
			freeCell.place(actor);
			return true;
		}
	}

	/**
	 * Resets every cell whose item equals actor; an actor that is not held changes nothing.
	 */
	public void removeItem(Actor actor) {
		for (Cell2 cell : cells) {
			if (actor.equals(cell.getItem())) cell.reset();
		}
	}

	/**
	 * highlight clears all other cells before setting one, so at most one cell is reset here.
	 */
	public void resetHighlighted() {
		for (Cell2 cell : cells) {
			if (cell.isHighlighted()) {
				cell.reset();
			}
		}
	}

	public void resetAll() {
		for (Cell2 cell : cells) {
			cell.reset();
		}
	}

	private class Cell2 extends Group {
		/**
		 * highlighted and the overlay's visibility are always changed together.
		 */
		private boolean highlighted = false;
		/**
		 * True from place until its animation ends; while it is true, the cell is not free and
		 * ignores presses.
		 */
		private boolean pending = false;
		private Actor item = null;

		private Image overlay = new Image(ResourceManager.getInstance().getAtlasRegion("inventory_cell_over", "gfx/atlas/game_scene.atlas"));

		public final float anchorX;
		public final float anchorY;
		public final float maxWidth;
		public final float maxHeight;

		public Cell2() {
			overlay.setTouchable(Touchable.disabled);
			overlay.setVisible(false);
			addActor(overlay);
			setSize(overlay.getWidth(), overlay.getHeight());

			// Item centres are placed at this anchor, slightly right of and below the cell centre.
			anchorX = getWidth() * 0.53f;
			anchorY = getHeight() * 0.47f;
			maxWidth = 100;
			maxHeight = 80;

			ClickListener listener1 = new ClickListener() {
				private boolean pressed = false;

				@Override
				public void clicked(InputEvent event, float x, float y) {
					// pressed records that the cell was already selected at touch-down, so a full
					// click on a selected cell deselects everything.
					if (pressed) {
						SoundManager.getInstance().playClickSound();
						clearHighlights();
					}
				}

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// A pending cell swallows the press without starting click tracking.
					if (isPending(Cell2.this)) return true;
					pressed = isSelected(Cell2.this);
					if (!isSelected(Cell2.this)) {
						SoundManager.getInstance().playClickSound();
						highlight();
					}

					// While a selected cell is held, every cell stays untouchable until touchUp
					// re-enables them.
					if (isSelected(Cell2.this)) {
						for (Cell2 cell : getCells(Inventory.this)) {
							cell.setTouchable(Touchable.disabled);
						}
					}
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					for (Cell2 cell : getCells(Inventory.this)) {
						cell.setTouchable(Touchable.enabled);
					}
					super.touchUp(event, x, y, pointer, button);
				}
			};

			DragListener listener2 = new DragListener() {
				private Point stageCoords = new Point();
				private Point startPosition = new Point();
				private Vector3 vector = new Vector3();
				private Stage stage = ServiceLocator.getEventTracker().getStage();
				private boolean dragging = false;

				@Override
				public void drag(InputEvent event, float x, float y, int pointer) {
					if (itemOf(Cell2.this) == null) return;
					if (!dragging) return;
					itemOf(Cell2.this).moveBy(getDeltaX(), getDeltaY());
				}

				@Override
				public void dragStart(InputEvent event, float x, float y, int pointer) {
					if (itemOf(Cell2.this) == null) return;

					// Items only enter a cell through place, which takes an Entity, so the cast
					// holds; a non-interactive item turns this whole drag into a no-op.
					dragging = ((Entity) itemOf(Cell2.this)).interactive;
					if (!dragging) return;

					startPosition.set(itemOf(Cell2.this).getX(), itemOf(Cell2.this).getY());

					// The drag only starts once the pointer leaves the 1-unit tap square, so this
					// step catches the item up with the distance already travelled.
					itemOf(Cell2.this).moveBy(x - getTouchDownX(), y - getTouchDownY());
				}

				@Override
				public void dragStop(InputEvent event, float x, float y, int pointer) {
					if (itemOf(Cell2.this) == null) return;
					if (!dragging) return;

					// The item always returns to its start position; the drop is handled by the
					// replayed tap, not by moving the item.
					itemOf(Cell2.this).setPosition(startPosition.x, startPosition.y);

					stageCoords.set(x, y);
					// Converts the drop point from cell-local to stage coordinates for a hit test,
					// which only logs the name of the actor hit.
					Cell2.this.localToStageCoordinates(stageCoords);

					Actor target = stage.hit(stageCoords.x, stageCoords.y, true);
					if (target != null) {
						Tracker.getInstance().log("hit inventory: ", target.getName());
					}

					vector.set(Context2.cursor.getX(), Context2.cursor.getY(), 0);

					// Replay the drop as a tap at the cursor position
					stage.touchDown((int) vector.x, (int) vector.y, pointer, getButton());
					stage.touchUp((int) vector.x, (int) vector.y, pointer, getButton());

					dragging = false;
				}

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Claiming the touch without calling super stops drag tracking from starting
					// on an empty or animating cell.
					if (isFree() || isPending(Cell2.this)) return true;
					return super.touchDown(event, x, y, pointer, button);
				}
			};

			addListener(listener1);
			listener2.setTapSquareSize(1);
			addListener(listener2);
		}

		private void clearPending() {
			pending = false;
		}

		static Actor itemOf(Cell2 cell) {
			return cell.item;
		}

		static boolean isSelected(Cell2 cell) {
			return cell.highlighted;
		}

		static boolean isPending(Cell2 cell) {
			return cell.pending;
		}

		public boolean isFree() {
			return item == null && !pending;
		}

		public void place(Entity item) {
			// The cell is marked pending first, so findFreeCell cannot hand it out again while the
			// item flies in.
			pending = true;
			this.item = item;
			item.setVisible(true);
			item.setTouchable(Touchable.disabled);
			item.fireTriggers();

			// Width is fitted if over 100, otherwise height if over 80; then the height is checked
			// against the width-scaled size. A 200x40 item gets scale 0.5.
			float scale;
			if (item.getWidth() > maxWidth) {
				scale = maxWidth / item.getWidth();
			} else {
				if (item.getHeight() > maxHeight) {
					scale = maxHeight / item.getHeight();
				} else {
					scale = 1;
				}
			}
			// Example: a 150x150 item first gets 100/150 ≈ 0.667 from its width, but 150 × 0.667 =
			// 100 exceeds 80, so the scale becomes 80/150 ≈ 0.533.
			if (item.getHeight() * scale > maxHeight) scale = maxHeight / item.getHeight();

			// Subtracting the cell's stage position makes an item positioned in stage space keep
			// its on-screen x and appear 200 units higher once it becomes the cell's child.
			Point localCoords = localToStageCoordinates(new Point());
			localCoords.y = localCoords.y - 200;
			item.moveBy(-localCoords.x, -localCoords.y);

			addActor(item);

			// Scaling happens about the origin, so the origin terms shift the position until the
			// scaled box is centred on the anchor. For example, width 200, scale 0.5 and originX
			// 100 give x = anchorX - 100, and the scaled box then spans anchorX - 50 to anchorX +
			// 50.
			Point target = new Point(
					anchorX - item.getWidth() * scale / 2 + item.getOriginX() * scale - item.getOriginX(),
					anchorY - item.getHeight() * scale / 2 + item.getOriginY() * scale - item.getOriginY());

			Cell2 cell = this;
			// Over 0.6 s the item moves, grows to triple size, settles to the fit scale and
			// straightens; only after all of this is pending cleared.
			item.addAction(sequence(
					parallel(
							moveTo(target.x, target.y, 0.6f),
							sequence(
									scaleTo(3, 3, 0.3f, Easing.pop),
									scaleTo(scale, scale, 0.3f, Easing.settle)
							),
							rotateTo(0, 0.6f, Easing.swing)
					),
					run(() -> cell.clearPending())));
		}

		public void highlight() {
			// The old state is read before clearHighlights resets this cell too. Calling highlight
			// on a selected cell therefore turns it off, and calling it on an empty cell leaves no
			// highlight anywhere.
			boolean oldValue = highlighted;
			clearHighlights();
			if (!isFree() && !oldValue) {
				overlay.setVisible(true);
				highlighted = true;
			}
		}

		/**
		 * Restores the item's scale and touchability and detaches it. pending is cleared.
		 */
		public void reset() {
			clearHighlight();
			pending = false;
			if (item != null) {
				// Setting the scale back to 1 undoes the fit scale applied by place's animation.
				item.setScale(1);
				item.setTouchable(Touchable.enabled);
				removeActor(item);
				item = null;
			}
		}

		public void clearHighlight() {
			overlay.setVisible(false);
			highlighted = false;
		}

		public Actor getItem() {
			return item;
		}

		public boolean isHighlighted() {
			return highlighted;
		}
	}

}
