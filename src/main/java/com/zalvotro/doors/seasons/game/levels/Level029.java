/*
 * Sets up level 29: a background, a rail given four positions, a hidden figures sprite, two switch
 * areas and a code label whose Runnable calls complete(). The left switch fades figures in or out,
 * choosing the direction by figures.J(), and acts only when figures.m().b is 0. The right switch
 * opens the code label. solve() skips the code entry: it fades figures out and opens the rail
 * directly.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.puzzle.doors.seasons.core.audio.SoundManager;
import com.puzzle.doors.seasons.core.scene.level.BaseLevel;
import com.puzzle.doors.seasons.view.actors.Background;
import com.puzzle.doors.seasons.view.actors.Background2;
import com.puzzle.doors.seasons.view.actors.Button;
import com.puzzle.doors.seasons.view.actors.Sprite;
import com.puzzle.doors.seasons.view.actors.TextLabel;

public class Level029 extends BaseLevel {
    public Sprite figures;
    public Background2 rail;
    public Button leftSwitch;
    public Button rightSwitch;
    // Code entry that completes the level
    public TextLabel button;

    public Level029() {
        levelId = 29;
    }

    @Override
    public void create() {
        super.create();

        Background bg = new Background(levelId);

        rail = new Background2(levelId);
        rail.setPositions(139.f, 129.f, 230.f, 129.f);

        figures = new Sprite(levelId, "figures.png");
        figures.d(0.0f, 0.0f);
        figures.hide();
        // Starts hidden and at alpha 0; after this, only the left switch's fades change it.
        figures.setAlpha(0.f);

        leftSwitch = new Button(5.f, 245.f, 100.f, 150.f);
        leftSwitch.b(new ClickListener() {
            @Override
            public void b(InputEvent event, float x, float y) {
                // Taps while figures.m().b is nonzero do nothing and play no click.
                if (figures.m().b == 0) {
                    SoundManager.getInstance().playClick();
                    if(figures.J()) figures.fadeOut(0.3f);
                    else figures.fadeIn(0.3f);
                }
            }
        });

        rightSwitch = new Button(355.f, 240.f, 100.f, 150.f);
        rightSwitch.b(new ClickListener() {
            @Override
            public void b(InputEvent event, float x, float y) {
                // Opens the code label only while button.J() is false and the level is not
                // completed, so taps after completion are ignored.
                if (!button.J() && !isCompleted()) {
                    button.open();
                }
            }
        });

        // Created after rightSwitch's listener, which works because that listener reads the button
        // field only when it runs.
        button = new TextLabel("1811", new Runnable() {
            @Override
            public void run() {
                complete();
            }
        });
        button.b(false);

        b(bg);
        b(rail);
        b(figures);
        b(leftSwitch);
        b(rightSwitch);
        b(button);
    }

    @Override
    public void solve() {
        leftSwitch.L();
        rightSwitch.L();
        figures.fadeOut(0.3f);
        rail.open();
    }

    /**
     * True for this level in every case.
     */
    @Override
    public boolean isSolvable() {
        return true;
    }
}
