/*
 * Sets up a scene where the player slides a cup sprite sideways to uncover a clickable spot, which
 * opens a code keyboard. The keyboard's callback calls checkSuccess, and since checkRequirement
 * always passes, that callback alone decides success, which opens the entry.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Keyboard;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level039 extends GameScene {

    private Entry entry;
    private Keyboard keyboard;
    private Sprite sprite;
    private Region region;

    public Level039() {
        levelNumber = 39;
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background(levelNumber);
        entry = new Entry(levelNumber);
        entry.setPosition(135, 135, 238, 135);
        sprite = new Sprite(levelNumber, "cup.png");
        sprite.setPosition(408, 282);

        // The region is added before the cup, so where both cover a point the cup is hit-tested
        // first and takes the touch; sliding the cup right exposes the region.
        region = new Region(409, 283, 48, 78);
        region.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Shows the keyboard only while it is hidden and the level is unsolved, so
                // repeated clicks do nothing.
                if (!keyboard.isVisible() && !isSuccess())
                    keyboard.show();
            }
        });


        keyboard = new Keyboard("8715", new Runnable() {
            @Override
            public void run() {
                checkSuccess();
            }
        });
        keyboard.setVisible(false);

        addActor(background);
        addActor(entry);
        addActor(region);
        addActor(sprite);
        addActor(keyboard);

        DragListener dragListener = new DragListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playClick();
                return super.touchDown(event, x, y, pointer, button);
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playClick();
                super.touchUp(event, x, y, pointer, button);
            }
            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // x and getTouchDownX are both in the cup's local space, so their difference is
                // how far the finger moved from the grabbed point; grabbed at 10 and now at 25
                // moves the cup 15 to the right.
                float targetX = sprite.getX() + (x - getTouchDownX());
                // Clamped to 408..450, so the cup moves at most 42 units right of its start and
                // never left of it.
                sprite.setX(MathUtils.clamp(targetX , 408, 450));
            }
        };
        // A zero tap square makes any movement start a drag at once.
        dragListener.setTapSquareSize(0);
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

}
