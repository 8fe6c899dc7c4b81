/*
 * Builds level three: a frozen overlay placed at the origin covers the scene, and the entry
 * accepts taps only once that overlay has been rubbed away. Each drag event on the overlay lowers
 * its alpha. At 0.2 or less the overlay is hidden, the excellent sound plays, and the hand hint
 * switches from an erasing gesture to pointing at the door. checkRequirement accepts
 * unconditionally, and onSuccess hides the hint and opens the entry.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Hint;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level003 extends GameScene {

    private Entry entry;
    private Sprite sprite;
    private Hint hint;

    public Level003() {
        levelNumber = 3;
    }

    @Override
    public void create() {
        super.create();

        addActor(new Background(levelNumber));

        entry = new Entry(levelNumber);
        entry.setPosition(110, 135, 239, 135);
        entry.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Taps are ignored while the overlay is still visible, so the door cannot be
                // opened before the overlay is erased.
                if (!sprite.isVisible()) {
                    AudioManager.instance().playClick();
                    checkSuccess();
                }
            }
        });
        addActor(entry);

        sprite = new Sprite(levelNumber, "frozen.jpg");
        sprite.setPosition(0, 0);
        sprite.addListener(new DragListener() {
            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                if (sprite.isVisible()) {
                    if (sprite.getColor().a > 0.2f) {
                        // Subtracts 0.008 per drag event. Starting from an alpha of 1, roughly a
                        // hundred events reach the 0.2 threshold, since 0.8 / 0.008 = 100.
                        sprite.getColor().a -= 0.008f;
                    } else {
                        sprite.setVisible(false);
                        AudioManager.instance().playExcellent();
                        // The erase hint is hidden, and the same hint is replayed as a point
                        // toward the door.
                        hint.hide(true);
                        hint.play(250, 250, Hint.Animation.POINT);
                    }
                }
            }
        });
        addActor(sprite);

        hint = new Hint(Hint.Type.HAND);
        addActor(hint);
    }

    @Override
    public void onSceneShowed() {
        super.onSceneShowed();

        hint.play(260, 70, Hint.Animation.ERASING);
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
