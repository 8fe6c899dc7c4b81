/*
 * Builds level two, where progress comes from a Tilt actor's callback rather than from a tap on
 * the entry. When the callback fires, it removes the tilt, plays the jingle, vibrates, hides the
 * phone hint and swings the bell for two seconds, then calls checkSuccess. checkRequirement
 * accepts unconditionally, and onSuccess removes the hint and opens the entry.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Hint;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.entities.objects.Tilt;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level002 extends GameScene {

    private Entry entry;
    private Sprite sprite;
    private Tilt tilt;
    private Hint hint;

    public Level002() {
        levelNumber = 2;

        // Registers the jingle as a sound resource of this scene. The tilt callback plays this
        // same path, so the two strings must match.
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/jingle.mp3");
    }

    @Override
    public void create() {
        super.create();

        addActor(new Background(levelNumber));

        entry = new Entry(levelNumber);
        entry.setPosition(121, 119, 244, 119);
        addActor(entry);

        sprite = new Sprite(levelNumber, "bell.png");
        sprite.setPosition(141, 386);
        sprite.setOriginToCenter();
        addActor(sprite);

        tilt = new Tilt(new float[]{-2, 2, -2, 2, -2, 2}, new Runnable() {
            @Override
            public void run() {
                // Removing the tilt first takes it out of the scene graph, so it no longer acts
                // while the bell swings.
                tilt.remove();

                AudioManager.instance().play("sfx/levels/jingle.mp3");
                VibrateManager.instance().vibrate();
                hint.hide(false);

                // Swings the bell between 5 and -5 degrees at 0.1 s per leg with no end of its
                // own. The delayed scene action below is what stops it.
                sprite.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(5, 0.1f, Interpolation.sine), Actions.rotateTo(-5, 0.1f, Interpolation.sine))));
                addAction(Actions.delay(2, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // After the two-second delay, the swing is cleared and the bell is set
                        // back to 0 degrees before checkSuccess runs.
                        sprite.clearActions();
                        sprite.setRotation(0);

                        checkSuccess();
                    }
                })));
            }
        }, 3f, 0f);
        addActor(tilt);

        hint = new Hint(Hint.Type.PHONE);
        addActor(hint);
    }

    @Override
    public void onSceneShowed() {
        // Here the hint starts before the base onSceneShowed runs, the reverse of the order in
        // levels one and three.
        hint.play(240, 200, Hint.Animation.SHAKE);

        super.onSceneShowed();
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        hint.remove();
        entry.open();
    }
}
