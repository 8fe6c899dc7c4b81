/*
 * Builds level one: a background, a door entry that responds to taps, a holder sprite over the
 * door, and a hand hint. A tap on the entry plays a click and hands off to the inherited
 * checkSuccess. checkRequirement accepts unconditionally, and onSuccess hides the hint and opens
 * the entry.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Hint;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level001 extends GameScene {

    private Entry entry;
    private Sprite holder;
    private Hint hint;

    public Level001() {
        levelNumber = 1;
    }

    @Override
    public void create() {
        super.create();

        addActor(new Background(levelNumber));

        entry = new Entry(levelNumber);
        entry.setPosition(130, 119, 250, 119);
        entry.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.instance().playClick();
                checkSuccess();
            }
        });
        addActor(entry);

        holder = new Sprite(levelNumber, "holder.png");
        holder.setPosition(115, 120);
        // The holder is added after the entry, so it sits above it. Disabling its touch lets taps
        // on that area fall through to the entry's listener.
        holder.setTouchable(Touchable.disabled);
        addActor(holder);

        hint = new Hint(Hint.Type.HAND);
        addActor(hint);
    }

    @Override
    public void onSceneShowed() {
        super.onSceneShowed();

        // The hand hint starts pointing only once the scene is shown, after the base class has
        // done its own work.
        hint.play(260, 250, Hint.Animation.POINT);
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        hint.hide(false);
        entry.open();
    }
}
