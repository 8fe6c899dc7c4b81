/*
 * Level one has no puzzle state: any tap on the door area plays a click and calls checkSolved, and
 * isSolved returns true without conditions. onSolved then hides the hand hint and opens the door.
 * A background and a holder sprite sit around the door, and the hand hint is set up for showHint.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.shared.engine.core.game.scene.levels.BaseLevel;
import com.shared.engine.core.game.services.SoundManager;
import com.shared.engine.core.ui.actors.Background;
import com.shared.engine.core.ui.actors.Background2;
import com.shared.engine.core.ui.actors.Hint;
import com.shared.engine.core.ui.actors.LevelSprite;

public class Level001 extends BaseLevel {

    public Background2 doorArea;
    public LevelSprite holderSprite;
    public Hint handHint;

    public Level001 () {
        super();
        levelNumber = 1;
    }

    @Override
    public void create () {
        super.create();

        b(new Background(levelNumber));

        doorArea = new Background2(levelNumber);
        doorArea.d(130f, 119f, 250f, 119f);
        // This listener is the only caller of checkSolved in the level, so the first tap on the
        // door area is the whole answer.
        doorArea.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().playClick();
                checkSolved();
            }
        });
        b(doorArea);

        holderSprite = new LevelSprite(levelNumber,"holder.png");
        holderSprite.d(115f,120f);
        // With Touchable.disabled the holder is skipped by scene2d hit testing, so taps over it
        // reach the actors beneath instead of being swallowed.
        holderSprite.a(Touchable.disabled);
        b(holderSprite);

        handHint = new Hint(Hint.Type.HAND);
        b(handHint);
    }

    @Override
    public void showHint() {
        super.showHint();
        handHint.show(260f,250f, Hint.Animation.POINT);
    }

    @Override
    public void onSolved() {
        handHint.d(false);
        doorArea.open();
    }

    @Override
    public boolean isSolved () {
        return true;
    }
}
