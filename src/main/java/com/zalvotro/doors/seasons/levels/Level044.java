/*
 * Builds a scene with a keypad behind a tap region and a picture that slides in from below and can
 * then be dragged vertically within a 20-unit band. The picture appears after a half-second delay,
 * swings up to y = -20, and only then accepts touches. Dragging keeps it between y = -20 and 0,
 * with a click sound on press and on release. The keypad's Runnable calls checkSuccess, and
 * success opens the entry.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Keyboard;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level044 extends GameScene {

    private Entry entry;
    private Sprite sprite;
    private Region region;
    private Keyboard keyboard;

    public Level044() {
        levelNumber = 44;
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background(levelNumber);
        entry = new Entry(levelNumber);
        entry.setPosition(116, 127, 236, 127);
        sprite = new Sprite(levelNumber, "eng.png");
        sprite.setPosition(0, 0);
        region = new Region(380, 270, 100, 150);
        region.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // keyboard is assigned further down, but by the time a click arrives create has
                // finished; the guard blocks reopening while the keypad is shown or once the level
                // is solved.
                if (!keyboard.isVisible() && !isSuccess()) {
                    keyboard.show();
                }
            }
        });
        // The Runnable passed with the code string calls checkSuccess; checkRequirement here adds
        // no condition.
        keyboard = new Keyboard("351023", new Runnable() {
            @Override
            public void run() {
                checkSuccess();
            }
        });
        keyboard.setVisible(false);

        addActor(background);
        addActor(entry);
        addActor(sprite);
        addActor(region);
        addActor(keyboard);

        // The picture starts 50 units below its resting band, hidden and untouchable, so it cannot
        // be grabbed during the entrance animation.
        sprite.setY(-50);
        sprite.hide();
        sprite.setTouchable(Touchable.disabled);

        // After 0.5 s the picture appears and swings up to y = -20 over 0.5 s with an overshoot;
        // only then does it become touchable.
        sprite.addAction(Actions.sequence(
                Actions.delay(0.5f),
                Actions.show(),
                Actions.moveTo(0, -20, 0.5f, Interpolation.swingOut),
                Actions.touchable(Touchable.enabled)
        ));

        DragListener dragListener = new DragListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playClick();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // y and getTouchDownY are both local to the sprite, and the sprite follows the
                // pointer, so their difference is the pointer's offset from the grab point. For
                // example, a sprite at -20 grabbed at local 30, with the pointer now at local 45,
                // gives -20 + 15 = -5, which is then clamped to [-20, 0].
                float finalY = MathUtils.clamp(sprite.getY() + (y - getTouchDownY()), -20, 0);
                sprite.setY(finalY);
                super.touchDragged(event, x, y, pointer);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playClick();
                super.touchUp(event, x, y, pointer, button);
            }
        };
        dragListener.setTapSquareSize(1);
        sprite.addListener(dragListener);
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        entry.open();
    }

    @Override
    public void hide(Runnable callbackAfterClose) {
        sprite.hide();
        super.hide(callbackAfterClose);
    }
}
