/*
 * Level three covers the scene with a frozen sprite placed at the origin. Dragging on it lowers a
 * value on frozenSprite.n() in small steps, and once that value is at or below 0.2 the drag
 * handler plays a success sound and points the hand hint at the door. The door's click listener
 * and the drag handler test frozenSprite.J() in opposite senses, so taps on the door do nothing
 * while drags are still being handled. A door tap that passes the test calls checkSolved, and
 * since isSolved returns true, onSolved then hides the hint and opens the door.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.shared.engine.core.game.scene.levels.BaseLevel;
import com.shared.engine.core.game.services.SoundManager;
import com.shared.engine.core.ui.actors.Background;
import com.shared.engine.core.ui.actors.Background2;
import com.shared.engine.core.ui.actors.Hint;
import com.shared.engine.core.ui.actors.LevelSprite;

public class Level003 extends BaseLevel {

    public Background2 doorArea;
    public LevelSprite frozenSprite;
    public Hint handHint;

    public Level003() {
        super();
        levelNumber = 3;
    }

    @Override
    public void create() {
        super.create();

        b(new Background(levelNumber));

        doorArea = new Background2(levelNumber);
        doorArea.d(110f, 135f, 239f, 135f);
        doorArea.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Door taps count only when frozenSprite.J() is false, the reverse of the
                // condition the drag handler needs before it does anything.
                if (!frozenSprite.J()) {
                    SoundManager.getInstance().playClick();
                    checkSolved();
                }
            }
        });
        b(doorArea);

        frozenSprite = new LevelSprite(levelNumber, "frozen.jpg");
        frozenSprite.d(0f, 0f);
        frozenSprite.b(new DragListener() {
            @Override
            public void c(InputEvent event, float x, float y, int point) {
                // Drag events do nothing unless frozenSprite.J() is true, so the fading and the
                // success branch are tied to the same flag the door checks.
                if (!frozenSprite.J()) return;

                // the frozen layer fades out step by step while dragging
                if (frozenSprite.n().M > 0.2f) {
                    frozenSprite.n().M -= 0.008f;
                } else {
                    frozenSprite.b(false);
                    SoundManager.getInstance().playSuccess();
                    // handHint is assigned further down in create, which is safe because this
                    // listener runs only on input after create has finished.
                    handHint.d(true);
                    handHint.show(250f, 250f, Hint.Animation.POINT);
                }
            }
        });
        b(frozenSprite);

        handHint = new Hint(Hint.Type.HAND);
        b(handHint);
    }

    @Override
    public void showHint() {
        super.showHint();
        handHint.show(260f, 70f, Hint.Animation.ERASING);
    }

    @Override
    public void onSolved() {
        handHint.d(false);
        doorArea.open();
    }

    @Override
    public boolean isSolved() {
        return true;
    }
}
