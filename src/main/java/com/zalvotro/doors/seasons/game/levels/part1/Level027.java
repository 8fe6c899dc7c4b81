/*
 * Runs a number-placement puzzle in which seven tiles numbered 1 to 7 sit in a seven-cell grid and
 * the player drags one tile onto another cell to swap the two with an animation. resetCompleted
 * builds the actors with the tiles hidden, onHide fills the cells and grows the tiles in, each
 * finished swap calls tryComplete, checkSolved sums five lines of three cells, and onComplete
 * plays the closing animation. Cells hold the drag listeners and track their tile, while each
 * tile's occupied flag blocks new drags until its animation ends.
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

import util.Array2;

import java.util.Objects;

public class Level027 extends LevelBase {
  private Group itemGroup;
  /**
   * Filled in order, so index i holds the tile numbered i + 1.
   */
  private Array2<Item> items;
  private Grid grid;
  private FadeImage background;
  private Entrance progressBar;

  public Level027(){
     levelId = 27;
  }
  class Grid extends Group{

    private Array2<Cell> cells = new Array2<>();
    /**
     * Stores the item in the cell and moves it onto that cell's drop point.
     */
    static void placeItem(Grid grid, int cellIndex, Item item){
      grid.setItemAt(cellIndex, item);
    }

    private void setItemAt(int index, Item item){
      Cell cell = cells.get(index);
      cell.setItem(item);

      Point dropPosition = cell.getDropPosition();
      item.setPosition( dropPosition.x, dropPosition.y );
    }

    /**
     * Tracks which item it holds; the item is drawn in itemGroup, not inside the cell.
     */
    class Cell extends Group {
      private Item item;

      static Item itemOf(Cell cell){
        return cell.item;
      }

      public void addHighlight(){
        Actor actorRed = new DebugRegion(0, 0, getWidth(), getHeight());
        // Untouchable so the overlay never becomes the hit target in place of the cell.
        actorRed.setTouchable(Touchable.disabled);
        addActor(actorRed);
      }

      private Cell(){
        DragListener dragListener = new DragListener(){

          @Override
          public void dragStart(InputEvent event, float x, float y, int pointer) {
            // Z-index 100 lifts the dragged item above its siblings in itemGroup; marking it
            // occupied blocks other drags of it until an animation frees it.
            Cell.itemOf(Cell.this).setZIndex(100);
            Cell.itemOf(Cell.this).markOccupied();
          }
          @Override
          public void drag(InputEvent event, float x, float y, int pointer) {
            Cell.itemOf(Cell.this).moveBy( getDeltaX(), getDeltaY());
          }
          @Override
            public void dragStop (InputEvent event, float x, float y, int pointer) {
            SoundManager.getInstance().playClickSound();
            // Items are untouchable, so hit-testing at the dragged item's centre finds the cell
            // underneath it rather than the item.
            Actor target = Level027.this.hit( Cell.itemOf(Cell.this).getX() + Cell.itemOf(Cell.this).getWidth() / 2f,
                    Cell.itemOf(Cell.this).getY() + Cell.itemOf(Cell.this).getHeight() / 2f, true);

            Point dropPosition = Cell.this.getDropPosition();

            if(target instanceof Cell){
              Cell targetCell = (Cell) target;
              Item targetItem = targetCell.getItem();

              // Dropping on the item's own cell finds an occupied item, as does a target whose
              // tile is still animating, so both fall through to the snap-back below.
              if(targetItem != null && !targetItem.isOccupied()){
                Point targetPosition = targetCell.getDropPosition();

                targetCell.getItem().markOccupied();

                // swap: move the dragged item onto the target cell, then the target item back here
                Cell.itemOf(Cell.this).addAction(
                        Actions.sequence(
                                Actions.moveTo( targetPosition.x, targetPosition.y, 0.3f, Easing.move),
                                Actions.run(new Runnable() {
                                  @Override
                                  public void run() {
                                    // The target cell takes the dragged item only when it arrives.
                                    // This cell still points at it; it stays occupied until the
                                    // target item has flown back.
                                    targetCell.setItem( Cell.itemOf(Cell.this) );

                                    targetItem.addAction(
                                            Actions.sequence(
                                                    Actions.moveTo(dropPosition.x, dropPosition.y, 0.3f, Easing.move ),
                                                    Actions.run(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                        // Must come before setItem: until then itemOf still
                                                        // returns the dragged item rather than targetItem.
                                                        Cell.itemOf(Cell.this).markFree();
                                                        Cell.this.setItem( targetItem );

                                                        targetItem.markFree();

                                                        tryComplete();
                                                      }
                                                    } )
                                            )
                                    );
                                  }
                                } )
                        )
                );

                // Skips the snap-back, because the swap animation places both items.
                return ;
              }
            }

            // No valid target: the item flies back to its own cell and stays occupied until it
            // lands, so it can't be grabbed mid-flight.
            Cell.itemOf(Cell.this).addAction(
                    Actions.sequence(
                            Actions.moveTo(dropPosition.x, dropPosition.y, 0.3f, Easing.move ),
                            Actions.run(new Runnable() {
                              @Override
                              public void run() {
                                Cell.itemOf(Cell.this).markFree();
                              }
                            } )
                    )
            );
          }
          @Override
          public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Returning false refuses the touch, so no drag starts on an empty cell, a moving item
            // or a finished level.
            if(Cell.itemOf(Cell.this) == null || Cell.itemOf(Cell.this).isOccupied() || isCompleted()){
              return false;
            }

            SoundManager.getInstance().playClickSound();
            return super.touchDown(event, x, y, pointer, button);
          }
        };
        // With a 1-pixel tap square, almost any pointer movement counts as a drag.
        dragListener.setTapSquareSize(1f);
        addListener( dragListener );
      }

      public Item getItem(){
        return item;
      }

      public Point getDropPosition(){
        Point p = getStagePosition();
        // For a 130 x 185 cell this adds 10.4 and 33.3 to the cell's corner position.
        p.x += getWidth() * 0.08f;
        p.y += getHeight() * 0.18f;
        return p;
      }
      public Point getStagePosition(){
        Point position = new Point();
        localToStageCoordinates( position );
        // Throws NullPointerException when no season info is set; the value itself is not used.
        Objects.requireNonNull(GameSettings.getSeasonInfo());
        position.y -= 200f;
        return position;
      }

      // returns the item that was in the cell before
      public Item setItem(Item item){
        Item previous = this.item;
        this.item = item;
        return previous;
      }
    }


    public Array2<Cell> getCells(){
      return cells;
    }

    private Grid(int columns, int rows, float width, float height){
      cells = new Array2<>();
      // With c as the outer loop, indices run (0,0)=0, (0,2)=1, (1,0)=2, (1,1)=3, (1,2)=4,
      // (2,0)=5, (2,2)=6, so index 3 is the centre.
      for(int c = 0; c < columns; ++c){
        for(int r = 0; r < rows; ++r){
          // the middle cells of the outer columns are left out
          if( c == 0 && r == 1 || c == 2 && r == 1 ){
            continue;
          }

          Cell cell = new Cell();
          // Cell (c, r) sits at (c * width, r * height), for example (260, 370) for (2, 2) with
          // 130 x 185 cells.
          cell.setPosition( c * width, r * height );
          cell.setSize(width, height);
          if(GameSettings.isDebug){
            cell.addHighlight();
          }
          cells.add(cell);

          addActor(cell);
        }
      }

    }
  }

  class Item extends FadeImage {
    private final int number;
    private boolean placed;

    public Item(int number){
      // Loads the image named from the number, for example "el3.png" for number 3.
      super(levelId, "el"+number+".png");
      this.number = number;
      this.placed = false;
      // Disabled so that touches and hit tests pass through to the cells.
      setTouchable( Touchable.disabled );
    }

    public int getNumber(){
      return number;
    }

    public boolean isOccupied(){
      return placed;
    }
    public void markOccupied(){
      placed = true;
    }
    public void markFree(){
      placed = false;
    }
  }


  @Override
  public void resetCompleted() {
    super.resetCompleted();

    BackgroundImage bg = new BackgroundImage(levelId);

    progressBar = new Entrance(levelId);
    progressBar.layout(129, 130, 237, 130);

    background = new FadeImage(levelId, "el_bg.png");
    background.setTouchable(Touchable.disabled);
    background.setPosition(71, 92);

    // Three columns and three rows, minus the two skipped cells, give seven cells, one for each
    // item.
    grid = new Grid(3, 3, 130, 185);
    grid.setPosition( 40, 30 );
    items = new Array2<>();
    for(int i = 1; i <= 7; ++i){
      items.add( new Item(i) );
    }


    itemGroup = new Group();

    // Adding itemGroup last draws the items above the grid cells.
    addActor(bg);
    addActor(progressBar);
    addActor(background);
    addActor(grid);
    addActor(itemGroup);
    for(int i = 0; i < items.size; ++i){
      Item item = items.get(i);
      item.centerOrigin();
      // Kept hidden here; onHide places and reveals them.
      item.hide();
      itemGroup.addActor(item);
    }
  }


  @Override
  public void onHide() {
    // The cells get the numbers 4, 1, 5, 7, 2, 6, 3 in index order, which is not a solution: the
    // top row 0, 2, 5 sums to 4 + 5 + 6 = 15.
    Grid.placeItem(grid, 0, items.get(3));
    Grid.placeItem(grid, 1, items.get(0));
    Grid.placeItem(grid, 2, items.get(4));

    Grid.placeItem(grid, 3, items.get(6));
    Grid.placeItem(grid, 4, items.get(1));
    Grid.placeItem(grid, 5, items.get(5));

    Grid.placeItem(grid, 6, items.get(2));

    for(Item item : items){
      item.show();
      // Starting at scale 0, each item grows to full size over 0.5 s.
      item.setScale(0);
      item.addAction(
              Actions.scaleTo(1, 1, 0.5f, Easing.grow )
      );
    }
  }


  /**
   * Adds the item numbers at the given cell indices; every cell holds an item once onHide has run,
   * because swaps only exchange items.
   */
  private boolean checkSum(Array2<Grid.Cell> cells, int summ, int... indices){
    int sum = 0;
    for(int index : indices){
      Item item = cells.get(index).getItem();
      sum += item.getNumber();
    }
    return sum == summ;
  }

  // every line of three cells has to add up to the same sum
  @Override
  protected boolean checkSolved() {
    Array2<Grid.Cell> cells = grid.getCells();
    // The three lines through centre cell 3 cover all seven cells and count the centre three
    // times, so 28 + 2 × centre = 3 × 12 gives a centre of 4.
    int sum = 12;
    // Indices 0, 3, 6 and 1, 3, 5 are the two diagonals, 2, 3, 4 the middle column, 1, 4, 6 the r
    // = 2 row and 0, 2, 5 the r = 0 row.
    if(!checkSum(cells, sum, 0, 3, 6)){
      return false;
    }
    if(!checkSum(cells, sum, 1, 3, 5)){
      return false;
    }
    if(!checkSum(cells, sum, 2, 3, 4)){
      return false;
    }
    if(!checkSum(cells, sum, 1, 4, 6)){
      return false;
    }
    if(!checkSum(cells, sum, 0, 2, 5)){
      return false;
    }
    return true;
  }

  @Override
  protected void onComplete() {
    SoundManager.getInstance().playExcellentSound();
    // Removing the grid removes the cells and their drag listeners, so no further drags start.
    grid.remove();
    background.addAction(
            Actions.delay(0.5f,     Actions.alpha(0, 0.5f))
    );
    for(Item item : items){
      // Each item swells to 1.4, holds, then shrinks and hides, 1.5 s in total.
      item.addAction(
              Actions.sequence(
                      Actions.scaleTo( 1.4f, 1.4f, 0.5f, Easing.grow),
                      Actions.delay(0.5f),
                      Actions.scaleTo(0, 0, 0.5f, Easing.shrink),
                      Actions.hide()
              )
      );
    }

    progressBar.openAfter(2);
  }

}
