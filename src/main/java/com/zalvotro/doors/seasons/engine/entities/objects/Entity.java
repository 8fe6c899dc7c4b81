/*
 * A clickable sprite loaded either from a raw path or from a file in a level's folder, optionally
 * positioned and added to a parent. Unless a listener is given, clicking it pushes it into the
 * inventory of the current screen's toolbar. hide fades it out over 0.3 seconds, makes it
 * invisible and then runs a callback, while show fades it back in over 0.1 seconds.
 */
package com.zalvotro.doors.seasons.engine.entities.objects;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.managers.ExtraManager;

public class Entity extends Sprite {

    public static final int POS_XY = 1;
    public static final int CPOS_XY = 2;
    public static final int SCALE_XY = 3;
    public static final int ROTATION = 4;
    public static final int OPACITY = 5;
    public static final int TINT = 6;

    /**
     * Here textureFile is a full asset path, not a name inside a level folder.
     */
    public Entity(String textureFile, float xTo, float yTo, Group parent) {
        this(textureFile, null);
        setPosition(xTo, yTo);
        parent.addActor(this);
    }

    public Entity(int levelId, String textureFile, float xTo, float yTo) {
        this(levelId, textureFile);
        setPosition(xTo, yTo);
    }

    public Entity(int levelId, String textureFile, float xTo, float yTo, Group parent) {
        this(levelId, textureFile);
        setPosition(xTo, yTo);
        parent.addActor(this);
    }

    public Entity(int levelId, String textureFile) {
        this(levelId, textureFile, null);
    }

    public Entity(int levelId, String textureFile, ClickListener listener) {
        // The delegated constructor runs first and may name the entity "Entity"; the next line
        // then overwrites that with the bare file name.
        this("gfx/game/levels/" + ExtraManager.instance().getLevelId(levelId) + "/" + textureFile, listener);
        setName(textureFile);
    }

    public Entity(String textureFile, ClickListener listener) {
        super(textureFile);
        if (getName() == null) setName("Entity");
        // Passing any listener replaces the default inventory behaviour instead of adding to it.
        if (listener == null) {
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The screen, toolbar and inventory are looked up at click time, so the
                    // current screen receives the entity.
                    Game.instance().getScreen().getInterface().getToolbar().getInventory().push(Entity.this);
                }
            });
        } else addListener(listener);
    }

    //----------------------------------------------------------------------------------------------
    public void hide(final Runnable runnable) {
        // The actor stays in its parent after hiding and is only made invisible.
        AlphaAction alphaAction = new AlphaAction();
        alphaAction.setAlpha(0.0f);
        alphaAction.setDuration(0.3f);

        RunnableAction runnableAction = new RunnableAction();
        runnableAction.setRunnable(new Runnable() {
            @Override
            public void run() {
                setVisible(false);
                // The callback runs after the fade and after visibility is turned off, and may be
                // null.
                if (runnable != null) runnable.run();
            }
        });

        SequenceAction sequenceAction = new SequenceAction();
        sequenceAction.addAction(alphaAction);
        sequenceAction.addAction(runnableAction);

        addAction(sequenceAction);
    }

    @Override
    public void show() {
        // Alpha is reset to 0 first, so the fade always starts from transparent, even on an actor
        // that was never hidden.
        setColor(1, 1, 1, 0);
        setVisible(true);
        addAction(Actions.alpha(1, 0.1f));
    }

    /**
     * Add listener to actor if such not already added.
     */
    public boolean insertListener(int indexTo, EventListener listener) {
        boolean added;
        // The check compares by identity, so a different but equal listener object is still
        // inserted. indexTo must lie between 0 and the listener count, or the insert throws.
        if (!getListeners().contains(listener, true)) {
            getListeners().insert(indexTo, listener);
            added = true;
        } else {
            added = false;
        }
        return added;
    }
}
