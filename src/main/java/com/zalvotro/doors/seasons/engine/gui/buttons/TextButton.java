/*
 * Gives every button, whatever constructor built it, a capture-phase click listener that shifts
 * the button 4 pixels down on press or pointer enter and back up on release or exit, plays the
 * click sound and calls the overridable click() hook. The isMovedDown flag makes each downward
 * move pair with exactly one upward move. The GUIType constructors take their style from
 * ResManager and add bottom padding by size, and the setTranslateId methods bind the label text
 * through Lang.
 */
package com.zalvotro.doors.seasons.engine.gui.buttons;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.gui.GUIType;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.Lang;
import com.zalvotro.doors.seasons.engine.managers.ResManager;

/**
 * TextButton class for changes default button superclass
 */

public class TextButton extends com.badlogic.gdx.scenes.scene2d.ui.TextButton {

    /**
     * Set while the 4-pixel offset is applied; for example, touchDown then enter moves the button
     * by -4 only once, and exit then touchUp restore it by +4 only once.
     */
    boolean isMovedDown;

    //конструктор для типов кнопочек
    public TextButton (String text, GUIType type){
        // Delegates with isCreateNewFont false, so this path also gets the click listener.
        this(text, type, false);
    }

    public TextButton (String text, GUIType type, boolean isCreateNewFont){
        super(text, ResManager.instance().getButtonStyle(type, isCreateNewFont));

        // A type other than these three gets no extra bottom padding.
        if(type == GUIType.SMALL) {
            padBottom(3);
        } else if(type == GUIType.MIDDLE) {
            padBottom(4);
        } else if(type == GUIType.LARGE) {
            padBottom(6);
        }

        addDefaultClickListener();
    }

    //конструктор для стиля кнопочек
    public TextButton (String text, TextButtonStyle style){
        super(text, style);
        addDefaultClickListener();
    }

    private void addDefaultClickListener() {
        //capture-листенер: кнопка опускается при нажатии и поднимается при отпускании
            addCaptureListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    moveDown();
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    moveUp();
                    super.touchUp(event, x, y, pointer, button);
                }

                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    moveDown();
                    super.enter(event, x, y, pointer, fromActor);
                }

                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    moveUp();
                    super.exit(event, x, y, pointer, toActor);
                }

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // click() runs before the sound and the base ClickListener handling;
                    // subclasses override it to react to a click.
                    click();
                //звук нажатия
                    AudioManager.instance().playButtonClick();
                    super.clicked(event, x, y);
                }
            });
        }


    private void moveDown() {
        if (!isMovedDown) {
            isMovedDown = true;
            // Animated over 0.2 seconds with swingOut easing.
            addAction(Actions.moveBy(0, -4, 0.2f, Interpolation.swingOut));
        }
    }

    private void moveUp() {
        if (isMovedDown) {
            isMovedDown = false;
            addAction(Actions.moveBy(0, 4, 0.2f, Interpolation.swingOut));
        }
    }

    /**
     * Empty by default, so a plain button only moves and plays the sound.
     */
    public void click() {

    }

    //привязывает кнопку к строке перевода
    public void setTranslateId(String translateId) {
        Lang.add(this, translateId);
    }

    //для параметризируемых строк
    public void setTranslateId(String translateId, Object... args) {
            Lang.add(this, translateId, args);
    }
}
