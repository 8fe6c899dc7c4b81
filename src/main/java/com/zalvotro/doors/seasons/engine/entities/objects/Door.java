/*
 * A door made of one non-touchable image inside a Group, animated open and shut over one second
 * with sine easing. A horizontal door scales its width to 0.2, and a vertical one scales its
 * height to 0.05. A reverse door also slides right so it shrinks toward its far edge, using the
 * position stored by its first setPosition call as the anchor. Locking blocks both opening and
 * closing. An optional runnable runs after each animation, and a sound plays as it starts.
 */
package com.zalvotro.doors.seasons.engine.entities.objects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ExtraManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;

public class Door extends Group {

    private EventListener listener;
    private Runnable runnable;
    private Vector2 vPos;
    /**
     * isOpened changes as soon as an animation starts, not when it ends.
     */
    private boolean isOpened = false, isLocked = false, isReverse = false, isClosable = false;
    private String fileSound = "doorOpen.mp3";
    private Image imgDoor;
    private Type type;

    public Door(int levelId, Side sideDoor, boolean isPng) {
        // Left door image
        String side = "";
        // A null side leaves the suffix empty, giving "door.jpg" or "door.png" and no reversal.
        if (sideDoor == Side.LEFT) side = "1";
            // Right door image, opens in reverse
        else if (sideDoor == Side.RIGHT) {
            side = "2";
            this.isReverse = true;
        }
        String nameImg = "door" + side + (isPng ? ".png" : ".jpg");
        String fullPath = "gfx/game/levels/" + ExtraManager.instance().getLevelId(levelId) + "/" + nameImg;
        imgDoor = new Image((Texture) ResManager.instance().get(fullPath));
        setName(nameImg);
        createDoor();
        // Only this constructor sets type; the others leave it null, which setActions treats like
        // DEFAULT because it only tests for VERTICAL.
        type = Type.DEFAULT;
    }

    public Door(Texture texture) {
        imgDoor = new Image(texture);
        setName("door");
        createDoor();
    }

    public Door(String path) {
        imgDoor = new Image((Texture) ResManager.instance().get(path));
        // The name is the five characters before a four-character extension, so ".../door1.png"
        // becomes "door1". A path under 9 characters throws StringIndexOutOfBoundsException.
        setName(path.substring(path.length() - 9, path.length() - 4));
        createDoor();
    }

    public void createDoor() {
        imgDoor.setTouchable(Touchable.disabled);
        setSize(imgDoor.getWidth(), imgDoor.getHeight());
        addActor(imgDoor);
        imgDoor.setName("Door(image)");
        ExtraManager.instance().addDebugTranslatingToActor(this);
    }

    //----------------------------------------------------------------------------------------------
    public void open() {
        if (!isLocked) {
            // On an already open door, open acts as a toggle, but only when the door is closable.
            if (!isOpened) setActions(true);
            else if (isClosable) close();
        }
    }

    public void close() {
        if (isOpened && !isLocked) setActions(false);
    }

    private void setActions(boolean isOpening) {
        // Clearing running actions lets a reversal start from the current mid-animation scale and
        // position.
        if (getActions().size > 0) getActions().clear();
        isOpened = isOpening;
        ParallelAction pa;
        if (type == Type.VERTICAL) {
            pa = Actions.parallel(Actions.scaleTo(1, isOpening ? 0.05f : 1, 1, Interpolation.sine));
        } else {
            pa = Actions.parallel(Actions.scaleTo(isOpening ? 0.2f : 1, 1, 1, Interpolation.sine));
            if (isReverse) {
                // Needs vPos, so a reverse door must be positioned before it opens. Example: x =
                // 100 and width = 200 moves the door to 100 + 160 = 260. Scaled to 0.2, it then
                // covers 260 to 300, its original right edge.
                float x = vPos.x;
                pa.addAction(Actions.moveTo(isOpening ? x + getWidth() * 0.8f : x, getY(), 1, Interpolation.sine));
            }
        }
        SequenceAction sa = Actions.sequence(pa);
        // The runnable runs after both opening and closing animations.
        if (runnable != null) sa.addAction(Actions.run(runnable));
        addAction(sa);
        playSound();
    }

    private void playSound() {
        // A null file name silences the door.
        if (fileSound != null) AudioManager.instance().play("sfx/" + fileSound);
    }

    public void setReverse(boolean isReverse) {
        this.isReverse = isReverse;
    }

    public void setClosable(boolean isClosable) {
        this.isClosable = isClosable;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    public void setSound(String fileName) {
        this.fileSound = fileName;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
        // The listener is attached only when the door has no listeners yet; otherwise it is just
        // stored in the field.
        if (getListeners().size == 0) addListener(listener);
        else this.listener = listener;
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void lock() {
        isLocked = true;
    }

    public void unlock() {
        isLocked = false;
    }

    /**
     * Restores opaque white and visibility but leaves the open state, scale and position as they
     * are.
     */
    public void reset() {
        setColor(1, 1, 1, 1);
        setVisible(true);
    }

    @Override
    public void setPosition(float x, float y) {
        // Only the first call records the anchor; later moves do not change where a reverse door
        // slides back to.
        if (vPos == null) vPos = new Vector2(x, y);
        super.setPosition(x, y);
    }

    //----------------------------------------------------------------------------------------------
    public enum Side {
        LEFT,
        RIGHT
    }

    public enum Type {
        DEFAULT,
        VERTICAL
    }

}
