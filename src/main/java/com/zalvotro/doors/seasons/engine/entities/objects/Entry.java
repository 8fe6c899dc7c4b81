/*
 * Groups two doors and a NextLevel actor into a level exit. open plays a sound, opens both doors
 * 0.4 seconds later, and shows NextLevel one second after that. The entry opens only once, because
 * isOpened is never cleared. Its click listener is created in create but attached only when
 * addDefaultListener is called.
 */
package com.zalvotro.doors.seasons.engine.entities.objects;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;

public class Entry extends Group {

    private Door leftDoor, rightDoor;
    private boolean isOpened;
    private InputListener defaultListener;
    private NextLevel nextLevel;

    public Entry(int levelNumber) {
        this(levelNumber, false);
    }

    public Entry(int levelNumber, boolean isPng) {
        leftDoor = new Door(levelNumber, Door.Side.LEFT, isPng);
        // Door.Side.RIGHT makes this door reversed on its own; the path constructor below has to
        // set that explicitly.
        rightDoor = new Door(levelNumber, Door.Side.RIGHT, isPng);
        nextLevel = new NextLevel(levelNumber);
        create();
    }

    public Entry(int levelNumber, String doorsPath) {
        this(levelNumber, doorsPath, false);
    }

    public Entry(int levelNumber, String doorsPath, boolean isPNG) {
        String ext;
        if (isPNG) {
            ext = ".png";
        } else {
            ext = ".jpg";
        }
        leftDoor = new Door(doorsPath + "door1" + ext);
        rightDoor = new Door(doorsPath + "door2" + ext);
        rightDoor.setReverse(true);

        nextLevel = new NextLevel(levelNumber);

        create();
    }

    private void create() {
        setName("Entry");

        // The doors are muted because the entry plays its own sound when it opens.
        leftDoor.setSound(null);
        rightDoor.setSound(null);

        addActor(leftDoor);
        addActor(rightDoor);
        addActor(nextLevel);

        isOpened = false;

        defaultListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                open();
            }
        };
    }

    /**
     * The left door stays at the group origin and the right door is offset by the difference of
     * the two points. Example: (100,50) and (300,50) with a right door 200 wide put it at (200,0)
     * and make the group 400 wide. This first call also fixes the right door's slide anchor.
     */
    public void setPosition(float x1, float y1, float x2, float y2) {
        setPosition(x1, y1);
        rightDoor.setPosition(x2 - x1, y2 - y1);
        setSize(rightDoor.getX() + rightDoor.getWidth(), Math.max(leftDoor.getHeight(), rightDoor.getHeight()));
        // NextLevel is sized to cover the whole entry.
        nextLevel.setSize(getWidth(), getHeight());
    }

    //----------------------------------------------------------------------------------------------
    public void setDoorOnTop(final boolean isLeft) {
        // Sending the other door to index 0 draws it first, so the chosen door appears on top.
        if (isLeft) rightDoor.setZIndex(0);
        else leftDoor.setZIndex(0);
    }

    public void addDefaultListener() {
        addListener(defaultListener);
    }

    public void open(float delay) {
        // The delay ends in open(), so the isOpened check is made when the delay expires.
        addAction(Actions.delay(delay, Actions.run(new Runnable() {
            @Override
            public void run() {
                open();
            }
        })));
    }

    public void open() {
        if (!isOpened) {
            AudioManager.instance().play("sfx/main/magical_thing.mp3");
            addAction(Actions.delay(0.4f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    openDoors();
                    // NextLevel appears 1 second after the doors start, 1.4 seconds after open was
                    // called.
                    nextLevel.addAction(Actions.delay(1f, Actions.show()));
                }
            })));
            // Setting the flag at once keeps clicks during the 0.4-second delay from queuing a
            // second opening.
            isOpened = true;
        }
    }

    public void openDoors() {
        leftDoor.open();
        rightDoor.open();
    }

    /**
     * Closing the doors leaves isOpened true, so open() will not reopen them afterwards.
     */
    public void closeDoors() {
        leftDoor.close();
        rightDoor.close();
    }

    public void setType(Door.Type type) {
        leftDoor.setType(type);
        rightDoor.setType(type);
    }

    public NextLevel getNextLevel() {
        return nextLevel;
    }

}
