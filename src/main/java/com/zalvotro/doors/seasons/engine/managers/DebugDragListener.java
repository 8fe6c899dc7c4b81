/*
 * Debug drag handler for scene actors. While left Control is held, dragging moves the actor with
 * the pointer. On release it logs the actor's name and its position as whole numbers, either in
 * its parent's coordinates or as the stage position of its local origin with 200 subtracted from
 * y.
 */
package com.zalvotro.doors.seasons.engine.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

class DebugDragListener extends DragListener {
    final ExtraManager owner;
    final boolean toStagePos;
    Vector2 pos = new Vector2(0, 0);

    DebugDragListener(ExtraManager extraManager, boolean toStagePos) {
        this.owner = extraManager;
        this.toStagePos = toStagePos;
    }

    @Override
    public void drag(InputEvent event, float x, float y, int pointer) {
        if (Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT)) {
            // The move is the offset from the touch-down point in the actor's local coordinates,
            // so the grabbed point follows the pointer.
            event.getListenerActor().moveBy(x - getTouchDownX(), y - getTouchDownY());
        }
        super.drag(event, x, y, pointer);
    }

    @Override
    public void dragStop(InputEvent event, float x, float y, int pointer) {
        Actor actor = event.getListenerActor();
        if (toStagePos) {
            pos.set(0, 0);
            actor.localToStageCoordinates(pos);
            pos.y -= 200f;
        } else {
            pos.set(actor.getX(), actor.getY());
        }
        LogManager.instance().log("[SceneObject] xy", (int)pos.x + ", " + (int)pos.y + " (" + event.getListenerActor().getName() + ")");
        super.dragStop(event, x, y, pointer);
    }
}
