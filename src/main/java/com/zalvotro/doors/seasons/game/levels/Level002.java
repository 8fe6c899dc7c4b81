/*
 * Level two registers a jingle sound, then builds a DelayedCall from a float pattern, a Runnable
 * and the values 3f and 0f. When that Runnable fires, it acts on the trigger, plays the jingle,
 * vibrates, hides the phone hint and attaches actions to the bell sprite. It then queues a second
 * Runnable on the level with 2f, which works on the bell again and calls checkSolved. isSolved
 * returns true, so the door opens only when that chain reaches checkSolved. showHint displays the
 * phone hint with a shake animation.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.shared.engine.core.game.assets.AssetType;
import com.shared.engine.core.game.scene.levels.BaseLevel;
import com.shared.engine.core.game.services.DeviceServices;
import com.shared.engine.core.game.services.SoundManager;
import com.shared.engine.core.ui.actors.Background;
import com.shared.engine.core.ui.actors.Background2;
import com.shared.engine.core.ui.actors.DelayedCall;
import com.shared.engine.core.ui.actors.Hint;
import com.shared.engine.core.ui.actors.LevelSprite;

public class Level002 extends BaseLevel {

    public Background2 doorArea;
    public LevelSprite bellSprite;
    public Hint phoneHint;
    public DelayedCall jingleTrigger;

    public Level002 () {
        super();
        levelNumber = 2;

        // sound played when the bell rings
        LevelSprite.addAsset(AssetType.SOUND, "sfx/levels/jingle.mp3");
    }

    @Override
    public void create () {
        super.create();

        b(new Background(levelNumber));

        doorArea = new Background2(levelNumber);
        doorArea.d(121f, 119f, 244f, 119f);
        b(doorArea);

        bellSprite = new LevelSprite(levelNumber,"bell.png");
        bellSprite.d(141f,386f);
        bellSprite.U();
        b(bellSprite);

        // The Runnable refers to jingleTrigger, which works because it is a field read through the
        // enclosing instance, not a local variable. It holds the DelayedCall only once this
        // assignment finishes.
        jingleTrigger = new DelayedCall(new float[]{-2f, 2f, -2f, 2f, -2f, 2f},
                new Runnable() {
            @Override
            public void run() {
                jingleTrigger.L();
                SoundManager.getInstance().play("sfx/levels/jingle.mp3");
                DeviceServices.getInstance().vibrate();
                // phoneHint is created later in create than this Runnable, so the code relies on
                // the Runnable firing only after create has returned.
                phoneHint.d(false);
                bellSprite.a(
                        Actions.a(
                                Actions.b(
                                        Actions.c(5f, 0.1f, Interpolation.x),
                                        Actions.c(-5f, 0.1f, Interpolation.x))));
                a(Actions.a(2f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        bellSprite.j();
                        bellSprite.e(0f);
                        // This delayed Runnable is the level's only path to checkSolved, so the
                        // door never opens before the jingle sequence and the 2f step have run.
                        checkSolved();
                    }
                })));
            }
        }, 3f, 0f);
        b(jingleTrigger);

        phoneHint = new Hint(Hint.Type.PHONE);
        b(phoneHint);
    }

    @Override
    public void showHint() {
        phoneHint.show(240f, 200f, Hint.Animation.SHAKE);
        super.showHint();
    }

    @Override
    public void onSolved() {
        phoneHint.L();
        doorArea.open();
    }

    @Override
    public boolean isSolved () {
        return true;
    }
}
