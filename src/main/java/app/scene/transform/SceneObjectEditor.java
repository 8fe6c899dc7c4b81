/*
 * Lets the user move, rotate, scale or re-pivot any actor by dragging it, with held keys choosing
 * the mode, and logs the matching setter calls when the touch ends. DragHandler, handed out by
 * getDragListener, binds the touched actor and reads the keys into KeyModifiers on every event. It
 * then calls the transform helpers, which mark bits in dirtyFlags. Drag deltas are step by step:
 * dragStartX/Y hold the previous pointer position and move forward after each drag. The
 * start-state fields are the baseline for the reset key, and they are captured again after each
 * reset and each touch up.
 */
package app.scene.transform;

import app.core.Context2;
import app.math.MathUtil;
import app.math.Point;
import audio.Tracker;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

import java.text.MessageFormat;
import java.util.HashMap;

public class SceneObjectEditor {

    // Axis lock for constrained drags
    private static final int AXIS_NONE = 0;
    private static final int AXIS_X = 1;
    private static final int AXIS_Y = 2;

    private Actor actor;
    // Flags for tracked changes
    private int dirtyFlags;
    /**
     * Stage coordinates of the previous pointer event, not of the press.
     */
    private float dragStartX;
    private float dragStartY;
    // Temporary reusable point
    private Point tmpOrigin = new Point(0, 0);
    private Point tmpDelta = new Point(0, 0);
    private Point tmpStart = new Point(0, 0);
    private Point tmpLocal = new Point(0, 0);
    private Point tmpScale = new Point(0, 0);
    // Actor state captured at the start of an edit
    private Point startPosition = new Point();
    private float startRotation;
    private Point startOrigin = new Point();
    private Point startScale = new Point();
    private DragHandler dragHandler = new DragHandler();
    /**
     * Maps each mode to the exact set of held-key flags that selects it. Scale has no key of its
     * own; holding the position and origin keys together selects it.
     */
    private KeyModifiers modifiers = new KeyModifiers(new HashMap<Integer, Integer>() {
        {
            put(KeyModifiers.KEY_POSITION, KeyModifiers.KEY_POSITION);
            put(KeyModifiers.KEY_ROTATION, KeyModifiers.KEY_ROTATION);
            put(KeyModifiers.KEY_SCALE, KeyModifiers.KEY_POSITION | KeyModifiers.KEY_ORIGIN);
            put(KeyModifiers.KEY_ORIGIN, KeyModifiers.KEY_ORIGIN);
        }
    });

    /**
     * Writes one log entry for each dirty transform kind, shaped as the setter call with the
     * actor's name and current values. Each bit is cleared once logged, so a second call with no
     * new changes logs nothing. Position, rotation and origin pass through MathUtil.round; scale
     * is shown with at most two decimals.
     */
    private void logPendingTransforms() {

        if ((dirtyFlags & KeyModifiers.KEY_POSITION) == KeyModifiers.KEY_POSITION) {
            dirtyFlags &= ~KeyModifiers.KEY_POSITION;
            Tracker.getInstance().log("SceneObject: XY", MessageFormat.format("''{0}'' -> setPosition({1}, {2});",
                    actor.getName(), MathUtil.round(actor.getX()), MathUtil.round(actor.getY())));
        }

        if ((dirtyFlags & KeyModifiers.KEY_ROTATION) == KeyModifiers.KEY_ROTATION) {
            dirtyFlags &= ~KeyModifiers.KEY_ROTATION;
            Tracker.getInstance().log("SceneObject: Rotation",
                    MessageFormat.format("''{0}'' -> setRotation({1});",
                            actor.getName(), MathUtil.round(actor.getRotation())));

        }

        if ((dirtyFlags & KeyModifiers.KEY_ORIGIN) == KeyModifiers.KEY_ORIGIN) {
            dirtyFlags &= ~KeyModifiers.KEY_ORIGIN;
            Tracker.getInstance().log("SceneObject: Origin", MessageFormat.format("''{0}'' -> setOrigin({1}, {2});",
                    actor.getName(), MathUtil.round(actor.getOriginX()), MathUtil.round(actor.getOriginY())));
        }

        if ((dirtyFlags & KeyModifiers.KEY_SCALE) == KeyModifiers.KEY_SCALE) {
            dirtyFlags &= ~KeyModifiers.KEY_SCALE;
            Tracker.getInstance().log("SceneObject: Scale", MessageFormat.format("''{0}'' -> setScale({1,number,#.##}, {2,number,#.##});",
                    actor.getName(), actor.getScaleX(), actor.getScaleY()));
        }
    }

    /**
     * This is the baseline that applyReset restores when force is false. The actor field must be
     * set first, because every read goes through it.
     */
    private void captureStartState() {
        startPosition.set(actor.getX(), actor.getY());
        startRotation = actor.getRotation();
        startOrigin.set(actor.getOriginX(), actor.getOriginY());
        startScale.set(actor.getScaleX(), actor.getScaleY());
    }


    /**
     * Moves by the step delta, with the other axis zeroed under a lock. Example: delta (3, -2)
     * with AXIS_X moves by (3, 0).
     */
    private void translateConstrained(float currentX, float currentY, int lockedAxis) {
        if (lockedAxis > 0) {

            if (lockedAxis == AXIS_X) {
                currentY = 0;

            } else if (lockedAxis == AXIS_Y) {
                currentX = 0;
            }
        }

        actor.moveBy(currentX, currentY);
        dirtyFlags |= KeyModifiers.KEY_POSITION;
    }

    /**
     * With force it sets fixed defaults: that position, rotation 0, origin at half the width and
     * height, and scale 1. Without force it restores the captured start state. The modes are
     * mutually exclusive, so at most one transform kind is reset. Origin goes through
     * setOriginAdjusted, which keeps the actor in place on stage and marks it dirty; the other
     * kinds leave dirtyFlags alone. The state after the reset becomes the new baseline.
     */
    private void applyReset(KeyModifiers flags, boolean force) {

        if (force) {
            if (KeyModifiers.hasModifier(flags, KeyModifiers.KEY_POSITION)) {
                // alignment 1: centre
                actor.setPosition(240f, 300f, 1);
            }

            if (KeyModifiers.hasModifier(flags, KeyModifiers.KEY_ROTATION)) {
                actor.setRotation(0f);
            }

            if (KeyModifiers.hasModifier(flags, KeyModifiers.KEY_ORIGIN)) {
                setOriginAdjusted(actor.getWidth() / 2, actor.getHeight() / 2,
                        false,
                        KeyModifiers.KEY_NONE);
            }

            if (KeyModifiers.hasModifier(flags, KeyModifiers.KEY_SCALE)) {
                actor.setScale(1f, 1f);
            }

        } else {

            if (KeyModifiers.hasModifier(flags, KeyModifiers.KEY_POSITION)) {
                actor.setPosition(startPosition.x, startPosition.y);
            }

            if (KeyModifiers.hasModifier(flags, KeyModifiers.KEY_ROTATION)) {
                actor.setRotation(startRotation);
            }

            if (KeyModifiers.hasModifier(flags, KeyModifiers.KEY_ORIGIN)) {

                setOriginAdjusted(startOrigin.x, startOrigin.y, false, KeyModifiers.KEY_NONE);
            }

            if (KeyModifiers.hasModifier(flags, KeyModifiers.KEY_SCALE)) {
                actor.setScale(startScale.x, startScale.y);
            }

        }

        captureStartState();
    }

    /**
     * Builds two vectors from the origin's stage position, one to the previous pointer and one to
     * the current pointer. It then rotates by the angleTo result between them, so the actor turns
     * about its origin one step at a time.
     */
    private void rotateToward(float stageX, float stageY,
                              float previousStageX, float previousStageY) {
        tmpOrigin.set(actor.getOriginX(), actor.getOriginY());
        actor.localToStageCoordinates(tmpOrigin);

        tmpDelta.set(previousStageX, previousStageY).subtract(tmpOrigin);
        tmpStart.set(stageX, stageY).subtract(tmpOrigin);

        float phi = tmpStart.angleTo(tmpDelta);
        actor.rotateBy(phi);
        dirtyFlags |= KeyModifiers.KEY_ROTATION;
    }

    /**
     * Turns the stage delta back by the actor's rotation so it is measured along the actor's own
     * axes, then adds 1% of it to the scale. For example, a 50-unit drag along the actor's x axis
     * adds 0.5 to scaleX. Under a lock, the other axis's scale is also set back to its start
     * value.
     */
    private void scaleAlongAxis(float currentX, float currentY, int lockedAxis) {
        tmpScale.set(currentX, currentY);
        tmpScale.rotate(-actor.getRotation());

        if (lockedAxis > 0) {
            if (lockedAxis == AXIS_X) {
                actor.setScaleY(startScale.y);
                tmpScale.y = 0;

            } else if (lockedAxis == AXIS_Y) {
                actor.setScaleX(startScale.x);
                tmpScale.x = 0;
            }
        }

        tmpScale.scale(0.01f);
        actor.scaleBy(tmpScale.x, tmpScale.y);
        dirtyFlags |= KeyModifiers.KEY_SCALE;
    }

    /**
     * Moves the origin to the given point, read as stage coordinates when fromScreen is true and
     * as local ones otherwise. It then shifts the actor so that point keeps its stage position,
     * because rotation and scale pivot on the origin. A lock keeps the other origin component at
     * its start value.
     */
    private void setOriginAdjusted(float stageX, float stageY, boolean fromScreen,
                                   int lockedAxis) {
        tmpLocal.set(stageX, stageY);
        if (fromScreen) {
            actor.stageToLocalCoordinates(tmpLocal);
        }

        if (lockedAxis > 0) {
            if (lockedAxis == AXIS_X) {
                tmpLocal.y = startOrigin.y;

            } else if (lockedAxis == AXIS_Y) {
                tmpLocal.x = startOrigin.x;
            }
        }

        float originX = tmpLocal.x;
        float originY = tmpLocal.y;

        // Stage position of the new pivot point, measured while the old origin is still in place.
        actor.localToStageCoordinates(tmpLocal);
        float screenX = tmpLocal.x;
        float screenY = tmpLocal.y;
        actor.setOrigin(originX, originY);
        dirtyFlags |= KeyModifiers.KEY_ORIGIN;

        // Move the actor so the new origin does not shift it on stage
        tmpLocal.set(originX, originY);
        actor.localToStageCoordinates(tmpLocal);
        // This is the drift the origin change caused. It is zero when the actor is neither rotated
        // nor scaled, and then position is not marked dirty.
        tmpLocal.set(tmpLocal.x - screenX, tmpLocal.y - screenY);
        actor.moveBy(-tmpLocal.x, -tmpLocal.y);
        if (!tmpLocal.isZero()) {
            dirtyFlags |= KeyModifiers.KEY_POSITION;
        }

    }

    public DragListener getDragListener() {
        return dragHandler;
    }

    /**
     * Holds the mode keys as bit flags plus the mask map. The static helpers only forward to the
     * instance.
     */
    private static class KeyModifiers {
        private static final int KEY_POSITION = 0x00001;
        private static final int KEY_ROTATION = 0x00002;
        private static final int KEY_ORIGIN = 0x00004;
        private static final int KEY_SCALE = 0x00008;
        /**
         * Has the same value as KEY_ROTATION, so bit 0x2 stands both for the key read as this
         * modifier and for the rotation mode.
         */
        private static final int KEY_DRAG_MODIFIER = 0x00002;
        private static final int KEY_NONE = 0;

        private HashMap<Integer, Integer> keyMaskMap;

        private int flags;

        public KeyModifiers(HashMap<Integer, Integer> keyMaskMap) {
            this.keyMaskMap = keyMaskMap;
        }

        static boolean hasModifier(KeyModifiers modifiers, int flag) {
            return modifiers.matchesMask(flag);
        }

        static boolean isExclusiveDragActive(KeyModifiers modifiers) {
            return modifiers.isExclusiveDrag();
        }

        static void refreshFlags(KeyModifiers modifiers) {
            modifiers.refreshFlagsFromKeys();
        }

        static boolean isResetKeyHeld(KeyModifiers modifiers) {
            return modifiers.isResetKeyDown();
        }

        private boolean isKeyDown(int keycode) {
            return Context2.input.isKeyPressed(keycode);
        }

        /**
         * True when every bit of the mode's mask is held, extra keys allowed. The argument must be
         * a key of keyMaskMap, because a missing entry unboxes null.
         */
        private boolean containsMask(int mask) {
            int flag = keyMaskMap.get(mask);
            return (this.flags & flag) == flag;
        }

        /**
         * Exact match, with the 0x2 bit optional. Position matches flags 1 or 3, rotation only 2,
         * origin 4 or 6, and scale 5 or 7; flags 0 matches nothing. These sets do not overlap, so
         * at most one mode matches.
         */
        private boolean matchesMask(int mask) {
            int flag = keyMaskMap.get(mask);
            return this.flags == flag || this.flags == (flag | KEY_DRAG_MODIFIER);
        }

        /**
         * True for flags 3, 6 or 7, which means the 0x2 key is held together with another mode
         * key. Axis locking depends on this.
         */
        private boolean isExclusiveDrag() {
            return !matchesMask(KEY_DRAG_MODIFIER) && containsMask(KEY_DRAG_MODIFIER);
        }

        private boolean isKeyJustPressed(int keycode) {
            return Context2.input.isKeyJustPressed(keycode);
        }

        /**
         * Rebuilt from scratch on every call, since the first step assigns instead of ORing, so
         * released keys drop out.
         */
        private void refreshFlagsFromKeys() {
            // key codes 129, 57 and 59 select the transform mode
            this.flags = isKeyDown(129) ? KEY_POSITION : 0;
            this.flags |= isKeyDown(57) ? KEY_ORIGIN : 0;
            this.flags |= isKeyDown(59) ? KEY_DRAG_MODIFIER : 0;
        }

        /**
         * The reset key is read separately and never goes into flags, so it does not change which
         * mode matches.
         */
        private boolean isResetKeyDown() {
            return isKeyDown(1);
        }
    }

    /**
     * One instance is shared by every actor it is added to. The actor being edited is whichever
     * one last got a touch down.
     */
    protected class DragHandler extends DragListener {

        /**
         * Compared with the squared length of the delta, so the pointer must move more than about
         * 3.16 units before an axis is chosen.
         */
        private final float dragThreshold = 10f;
        private int lockedAxis = AXIS_NONE;
        private Point dragDelta = new Point();

        public DragHandler() {
            super();
            // A tap square of zero makes any movement after the press count as a drag.
            setTapSquareSize(0);
        }

        /**
         * Picks the larger component of the delta, measured in the actor's rotated frame when
         * localAxis is true. Examples: (2, 2) has squared length 8 and returns AXIS_NONE; (4, 1)
         * gives 17 and AXIS_X; equal components pick AXIS_Y.
         */
        private int computeAxis(float stageX, float stageY, float fromX, float fromY,
                                boolean localAxis) {
            dragDelta.set(stageX - fromX, stageY - fromY);
            int newAxis;

            if (dragDelta.lengthSquared() > dragThreshold) {
                if (localAxis) {
                    dragDelta.rotate(-actor.getRotation());
                }

                if (Math.abs(dragDelta.x) > Math.abs(dragDelta.y)) {
                    newAxis = AXIS_X;
                } else {
                    newAxis = AXIS_Y;
                }

                Tracker.getInstance().log("axis:" + newAxis + "Vector:" + dragDelta.toString());
                return newAxis;
            }

            Tracker.getInstance().log("axis:" + 0 + "Vector:" + dragDelta.toString());
            return AXIS_NONE;
        }

        /**
         * Reads the keys again on each step, so the mode can change during a drag. The axis is
         * locked once per gesture, the first time exclusive drag is active and the movement passes
         * the threshold, and it is dropped when exclusive drag ends. In origin mode the axis is
         * measured from the current origin in local coordinates. Otherwise it is measured from the
         * press point on stage, using the actor's frame only for scale.
         */
        @Override
        public void drag(InputEvent event, float x, float y, int pointer) {
            KeyModifiers.refreshFlags(modifiers);

            if (lockedAxis == AXIS_NONE && KeyModifiers.isExclusiveDragActive(modifiers)) {
                boolean local = KeyModifiers.hasModifier(modifiers, KeyModifiers.KEY_SCALE);
                if (KeyModifiers.hasModifier(modifiers, KeyModifiers.KEY_ORIGIN)) {
                    lockedAxis = computeAxis(x, y, actor.getOriginX(), actor.getOriginY(),
                            local);
                } else {
                    lockedAxis = computeAxis(event.getStageX(), event.getStageY(), getStageTouchDownX(),
                            getStageTouchDownY(), local);
                }
            }

            if (lockedAxis != AXIS_NONE && !KeyModifiers.isExclusiveDragActive(modifiers)) {
                lockedAxis = AXIS_NONE;
            }

            if (KeyModifiers.hasModifier(modifiers, KeyModifiers.KEY_POSITION)) {
                translateConstrained(event.getStageX() - dragStartX, event.getStageY() - dragStartY,
                        lockedAxis);
            } else if (KeyModifiers.hasModifier(modifiers, KeyModifiers.KEY_ROTATION)) {
                rotateToward(event.getStageX(), event.getStageY(), dragStartX, dragStartY);
            } else if (KeyModifiers.hasModifier(modifiers, KeyModifiers.KEY_ORIGIN)) {
                setOriginAdjusted(event.getStageX(), event.getStageY(), true, lockedAxis);
            } else if (KeyModifiers.hasModifier(modifiers, KeyModifiers.KEY_SCALE)) {
                scaleAlongAxis(event.getStageX() - dragStartX, event.getStageY() - dragStartY, lockedAxis);
            }

            // Move the reference point forward after applying the step, so the next delta is
            // measured from this event.
            dragStartX = event.getStageX();
            dragStartY = event.getStageY();

            super.drag(event, x, y, pointer);
        }

        /**
         * Captures the baseline only when the touched actor changes. If the reset key is held
         * during a drag, the drag is cancelled and the baseline restored; otherwise the defaults
         * are applied. Without reset, the press marks the active mode dirty, so even a click with
         * no movement logs the current values. In origin mode it also moves the pivot to the press
         * point at once.
         */
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            if (actor == null || actor != event.getListenerActor()) {
                // Store starting Actor state
                actor = event.getListenerActor();
                captureStartState();
            }

            lockedAxis = AXIS_NONE;
            KeyModifiers.refreshFlags(modifiers);

            if (KeyModifiers.isResetKeyHeld(modifiers)) {
                boolean cancel = isDragging();
                if (cancel) {
                    this.cancel();
                }
                applyReset(modifiers, !cancel);

            } else {
                if (KeyModifiers.hasModifier(modifiers,
                        KeyModifiers.KEY_ORIGIN) && KeyModifiers.isExclusiveDragActive(modifiers)) {
                    // The axis comes from the press point relative to the current origin, in
                    // unrotated local coordinates.
                    lockedAxis = computeAxis(x, y, actor.getOriginX(), actor.getOriginY(), false);
                }

                if (KeyModifiers.hasModifier(modifiers, KeyModifiers.KEY_POSITION)) {
                    dirtyFlags |= KeyModifiers.KEY_POSITION;
                }

                if (KeyModifiers.hasModifier(modifiers, KeyModifiers.KEY_ROTATION)) {
                    dirtyFlags |= KeyModifiers.KEY_ROTATION;
                }

                if (KeyModifiers.hasModifier(modifiers, KeyModifiers.KEY_ORIGIN)) {
                    setOriginAdjusted(event.getStageX(), event.getStageY(), true, lockedAxis);
                }

                if (KeyModifiers.hasModifier(modifiers, KeyModifiers.KEY_SCALE)) {
                    dirtyFlags |= KeyModifiers.KEY_SCALE;
                }

                dragStartX = event.getStageX();
                dragStartY = event.getStageY();
            }
            return super.touchDown(event, x, y, pointer, button);
        }

        /**
         * Logs only if some transform was marked during this gesture. Afterwards the current state
         * becomes the baseline for the next reset.
         */
        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            if (dirtyFlags != 0) {
                event.reset();
                logPendingTransforms();
            }

            captureStartState();
        }
    }

}
