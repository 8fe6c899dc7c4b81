/*
 * Holds three inventory slots, each a scene2d Group that shows a picked-up actor shrunk to fit and
 * lets the player select or drag it. push animates the actor into the first empty slot. remove and
 * reset clear slots. select and deselect keep at most one slot active, which isActiveEntityEquals
 * reads. Slots use the outer slots array to deselect one another and to block touches while a
 * selected slot is pressed. A dragged item snaps back to its slot, and its drop point is replayed
 * as a tap on the scene stage, so the scene decides what the item was used on.
 */
package com.zalvotro.doors.seasons.engine.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;

public class Inventory {
    /**
     * Always three slots, and their order is the fill order, because findFreeSlot takes the first
     * empty one.
     */
    private Slot[] slots;

    public Inventory() {
        slots = new Slot[]{
                new Slot(), new Slot(), new Slot()
        };
    }

    // Добавляет в пустую ячейку объект
    public boolean push(Actor entity) {
        // On false the entity is left as it was and is not added anywhere, so the caller keeps
        // ownership of it.
        boolean isNotFull = true;
        Slot cell = findFreeSlot();

        // null means every slot holds an entity or is locked by a running push animation.
        if(cell == null) {
            isNotFull = false;
            LogManager.instance().log("Inventory", "There is no free cell");
        } else {
            AudioManager.instance().play("sfx/main/pick_up.mp3");
            cell.push(entity);
        }

        return isNotFull;
    }

    public void remove(Actor entity) {
        // equals is called on the argument, so empty slots with a null entity don't throw. Every
        // slot holding an equal actor is cleared, not only the first.
        for(Slot slot : slots)
            if(entity.equals( slot.getEntity() ))
                slot.reset();
    }

    public void removeActiveEntity() {
        // At most one slot is active, so this clears that one slot or does nothing.
        for(Slot slot : slots)
            if(slot.isActive()) slot.reset();
    }

    public boolean contains(Actor entity) {
        return getSlotIndex(entity) != -1;
    }

    public int getSlotIndex(Actor entity) {
        // Returns the first matching index or -1; an actor in the second slot gives 1.
        int index = -1;
        for(int i=0; i<slots.length; i++) {
            if(entity.equals( slots[i].getEntity() ))
            { index = i; break; }
        }
        return index;
    }

    public Slot[] getInventorySlots() {
        return slots;
    }

    private Slot findFreeSlot() {
        Slot cell = null;
        for(Slot slot : slots)
            if(slot.isEmpty()) {
                cell = slot;
                break;
            }
        return cell;
    }

    public void reset() {
        for(Slot slot : slots)
            slot.reset();
    }

    public void deselectAll() {
        for(Slot slot : slots)
            slot.deselect();
    }

    private Slot getActiveCell() {
        Slot active = null;
        for(Slot cell : slots) {
            if (cell.isActive()) {
                active = cell; break;
            }
        }
        return active;
    }

    public boolean isActiveEntityEquals(Actor entity) {
        Slot cell = getActiveCell();
        // select only activates a non-empty slot, and reset deselects before clearing the entity,
        // so an active slot holds an entity here.
        return cell != null && cell.getEntity().equals(entity);
    }

    //-----------------------

    class Slot extends Group {
        /**
         * Landing point of an item inside the cell, at 53% of the width and 47% of the height of
         * the highlight image, fixed at construction.
         */
        public final float centerX;
        public final float centerY;
        /**
         * Box that a pushed item is scaled down to fit; items already inside it keep scale 1.
         */
        public final float targetItemWidth;
        public final float targetItemHeight;

        private Actor entity = null;
        private Image cellOverImage;
        private boolean isActive = false;
        /**
         * True from push until the fly-in animation ends. It blocks clicks and drags and also
         * makes isEmpty false.
         */
        private boolean isLocked = false;

        public Slot() {
            cellOverImage = new Image( ResManager.instance().getTexture("inventory_cell_over", "gfx/atlas/game_scene.atlas") );
            cellOverImage.setTouchable(Touchable.disabled);
            cellOverImage.setVisible(false);

            addActor(cellOverImage);
            // The slot's size comes from the highlight image, so the Toolbar table lays cells out
            // by that image.
            setSize( cellOverImage.getWidth(), cellOverImage.getHeight() );
            centerX = getWidth() * 0.53f;
            centerY = getHeight() * 0.47f;
            targetItemWidth = 100;
            targetItemHeight = 80;

            ClickListener clickListener = new ClickListener() {
                // Records whether this slot was already active at touchDown, so clicked can tell a
                // second tap, which deselects, from the first tap, which selects.
                private boolean isCurrentlySelected = false;

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning true still claims the touch. Skipping super.touchDown leaves the
                    // press unrecorded, so clicked does not fire for a locked slot.
                    if(isLocked) return true;

                    isCurrentlySelected = isActive;

                    if(!isActive) {
                        AudioManager.instance().playClick();
                        select();
                    }
                    // select leaves isActive false for an empty slot, so the flag is read again;
                    // only a slot that ended up active disables every slot until touchUp.
                    if(isActive) {
                        for(Slot slot : slots)
                            slot.setTouchable(Touchable.disabled);
                    }
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Re-enables every slot, including those disabled by this slot's touchDown.
                    for(Slot slot : slots) slot.setTouchable(Touchable.enabled);
                    super.touchUp(event, x, y, pointer, button);
                }

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Only a tap on a slot that was already active deselects; the first tap was
                    // handled by select in touchDown.
                    if(isCurrentlySelected) {
                        AudioManager.instance().playClick();
                        deselectAll();
                    }
                }
            };

            DragListener dragListener = new DragListener() {

                private Vector2 hitPos = new Vector2();
                // Entity position before the drag, restored in dragStop.
                private Vector2 entityPos = new Vector2();
                private Vector3 screenPos = new Vector3();

                // The stage is fetched once, when the slot is built, so it is the scene holder of
                // the screen active at that moment.
                private Stage entityStage = Game.instance().getScreen().getSceneHolder();
                private boolean isDragged = false;

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // DragListener records the press in super.touchDown, so skipping it means
                    // dragStart, drag and dragStop never run for this touch.
                    if(isEmpty() || isLocked) return true; //Пустая или заблокированная ячейка поглощает событие без перетаскивания

                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void dragStart(InputEvent event, float x, float y, int pointer) {
                    if(entity == null) return;
                    isDragged = true;

                    entityPos.set( entity.getX(), entity.getY() );
                    // Moves the item by the distance already travelled past the tap square, so it
                    // stays under the finger. Touch down at (10,10) with the drag starting at
                    // (12,11) moves it by (2,1).
                    entity.moveBy( x - getTouchDownX(), y - getTouchDownY() );
                }

                @Override
                public void drag(InputEvent event, float x, float y, int pointer) {
                    if(entity == null) return;
                    // The delta is the movement since the previous drag event.
                    entity.moveBy(getDeltaX(), getDeltaY());
                }

                @Override
                public void dragStop(InputEvent event, float x, float y, int pointer) {
                    if(entity == null) return;

                    // The item always returns to its slot; any effect of the drop comes from the
                    // scene's reaction to the replayed tap below.
                    entity.setPosition( entityPos.x, entityPos.y );

                    //Расчет координат на игровой сцене с учетом масштабирования
                    hitPos.set(x, y);
                    localToStageCoordinates( hitPos );

                    // This hit test only feeds the log line and does not change what happens.
                    Actor hitActor = entityStage.hit(hitPos.x, hitPos.y, true);
                    if(hitActor != null) {
                        LogManager.instance().log("hit inventory: ", hitActor.getName());
                    }

                    // Gdx.input gives raw screen coordinates with y pointing down, which
                    // Stage.touchDown takes, so the scene stage converts them with its own
                    // viewport.
                    screenPos.set( Gdx.input.getX(), Gdx.input.getY(), 0 );
                    // The touchDown and touchUp pair at the finger's position delivers a tap to
                    // the scene where the item was dropped.
                    entityStage.touchDown((int)screenPos.x, (int)screenPos.y, pointer, getButton());
                    entityStage.touchUp((int)screenPos.x, (int)screenPos.y, pointer, getButton());

                    isDragged = false;
                }
            };

            addListener( clickListener );
            // A 1-unit tap square makes dragStart fire after almost any movement.
            dragListener.setTapSquareSize(1f);
            addListener( dragListener );
        }

        public boolean isActive() {
            return isActive;
        }

        // Выделение
        public void select() {
            // The flag is read before deselectAll clears it. Selecting an already active slot
            // therefore toggles it off, and selecting an empty slot leaves no slot active.
            boolean isCurrentlyActive = isActive;

            deselectAll();

            if(!isEmpty() && !isCurrentlyActive) {
                cellOverImage.setVisible(true);
                isActive = true;
            }
        }

        // Снятие выделения
        public void deselect() {
            cellOverImage.setVisible(false);
            isActive = false;
        }

        public boolean isEmpty() {
            // A locked slot counts as occupied even when it has no entity.
            return entity == null && !isLocked;
        }

        // Очистка ячейки
        public void reset() {
            // Undoes what push set: it stops the fly-in actions, restores scale and touchability,
            // and detaches the actor. Position and rotation are left as they were.
            deselect();
            isLocked = false;
            if(entity != null) {
                entity.clearActions();
                entity.setScale(1f);
                entity.setTouchable(Touchable.enabled);
                removeActor(entity);
                entity = null;
            }
        }

        // Вставка объекта
        public void push(Actor entity) {
            //ячейка блокируется до окончания анимации,
            //чтобы следующее добавление не прошло
            isLocked = true;

            this.entity = entity;

            entity.setVisible(true);
            // With the item untouchable, hits fall through to the slot, whose listeners handle
            // taps and drags.
            entity.setTouchable(Touchable.disabled);

            //подгоняем пропорцию размера добавляемого объекта к требуемому размеру
            float scale = 1f;
            // Width is checked first, then height against the width-scaled size. 200x60 gives
            // 0.5, 90x160 gives 0.5.
            if( entity.getWidth() > targetItemWidth ) {
                scale = targetItemWidth/entity.getWidth();
            }
            if( entity.getHeight()*scale > targetItemHeight ) {
                scale = targetItemHeight/entity.getHeight();
            }

            //Приводим координаты к экранным для точного добавления в сцену ячейки
            Vector2 posXY = localToStageCoordinates( new Vector2() );
            posXY.y -= 200;

            entity.moveBy(-posXY.x, -posXY.y);
            addActor(entity);

            // moveTo places the unscaled bounds while scaling pivots on the origin; the origin
            // terms cancel that shift. For width 200, origin 100 and scale 0.5, x = centerX-100,
            // and the drawn box spans centerX-50 to centerX+50.
            Vector2 pos = new Vector2(
                    centerX - (entity.getWidth()*scale)/2 + entity.getOriginX()*scale - entity.getOriginX(),
                    centerY - (entity.getHeight()*scale)/2 + entity.getOriginY()*scale - entity.getOriginY()
            );

            // Over 0.6 s the item flies to that point, pops up to 3x and back down to its fit
            // scale, and straightens to rotation 0.
            Action moving = Actions.parallel(
                    Actions.moveTo(pos.x, pos.y, 0.6f),
                    Actions.sequence(
                            Actions.scaleTo(3, 3, 0.3f, Interpolation.sineOut),
                            Actions.scaleTo(scale, scale, 0.3f, Interpolation.sineIn)
                    ),
                    Actions.rotateTo(0,  0.6f, Interpolation.sine)
            );

            // The unlock runs only after the animation, so for those 0.6 s the slot ignores taps
            // and drags and cannot take another item.
            entity.addAction(
                    Actions.sequence(
                            moving,
                            Actions.run(new Runnable() {
                                public void run () {
                                    isLocked = false;
                                }
                            })
                    )
            );
        }

        public Actor getEntity() {
            return entity;
        }
    }
}
