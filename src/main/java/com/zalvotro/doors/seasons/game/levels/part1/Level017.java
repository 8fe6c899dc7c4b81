/*
 * Builds a memory puzzle: tapping the door plays the target sequence by flashing snow lamps, and
 * four tap regions along the bottom let the player repeat it. Each region press flashes its lamp,
 * records its index into playerOrder and calls tryComplete; checkSolved compares the recorded
 * entries with correctOrder position by position. Presses and replays are refused while any lamp
 * still has actions per c, so input cannot interleave with a playing sequence. On completion both
 * the lamp and region groups are hidden and the door opens.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import b1.g_2;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import audio.SoundManager;
import audio.Tracker;
import i1.c_2;
import i1.o_2;

/**
 * Level 17 (CLICK)
 *
 * Tap the door to watch the sequence of lighting snow lamps, then repeat it. Order: 3→2→4→1.
 */
public class Level017 extends LevelBase {

    private Entrance track;
    private c_2<FadeImage> snowLamps;
    private Group lampGroup, regionGroup;
    private FadeImage hoverLamp;
    private o_2 correctOrder, playerOrder;

    public Level017() {
        super();
        levelId = 17;
    }

    @Override
    protected boolean checkSolved() {
        // Check if player order matches correct order exactly
        for (int i = 0; i < playerOrder.b; i++) {
            // Each recorded position is compared with the same position of the target; the first
            // mismatch ends the check.
            if (playerOrder.h(i) != correctOrder.h(i)) {
                // Mismatch - keep only the last entered index
                int lastDigit = playerOrder.h(playerOrder.b - 1);
                playerOrder.e();
                playerOrder.a(lastDigit);
                Tracker.getInstance().report(playerOrder);
                return false;
            }
        }
        Tracker.getInstance().report(playerOrder);
        // With no mismatch, solved only when playerOrder.b equals correctOrder.b; a matching but
        // shorter entry returns false and waits for more presses.
        return playerOrder.b == correctOrder.b;
    }

    @Override
    protected void onComplete() {
        // Hiding both groups stops further presses and flashes once solved.
        lampGroup.setVisible(false);
        regionGroup.setVisible(false);
        track.open();
    }

    private void playSequence() {
        // Check if any animation is running
        for (FadeImage lamp : snowLamps) {
            // Returns early if any lamp reports actions via c, so a replay cannot overlap one
            // already playing.
            if (lamp.getActions().c > 0) {
                return;
            }
        }

        // Play correct sequence
        for (int i = 0; i < correctOrder.b; i++) {
            int lampIndex = correctOrder.h(i);
            // Each flash starts i × 1.1 seconds in and lasts 0.2 + 0.5 + 0.2 + 0.2 = 1.1 seconds,
            // so the flashes run back to back; the fourth starts at 3.3 seconds.
            snowLamps.get(lampIndex).addAction(Actions.delay(i * 1.1f,
                Actions.sequence(
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            SoundManager.getInstance().playExcellentSound();
                        }
                    }),
                    Actions.alpha(0f),
                    Actions.show(),
                    Actions.alpha(1f, 0.2f, g_2.y),
                    Actions.delay(0.5f),
                    Actions.alpha(0f, 0.2f, g_2.z),
                    Actions.hide(),
                    Actions.delay(0.2f)
                )
            ));
        }
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        // Indices are zero-based, so 2, 1, 3, 0 are the lamps snow_3, snow_2, snow_4 and snow_1.
        correctOrder = new o_2(new int[]{2, 1, 3, 0});
        // Recreated on each rebuild so earlier presses do not carry over.
        playerOrder = new o_2();

        BackgroundImage bg = new BackgroundImage(levelId);

        track = new Entrance(levelId);
        track.layout(120f, 120f, 240f, 120f);
        // Tapping the door replays the sequence until the level is done.
        track.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!isCompleted()) {
                    playSequence();
                }
            }
        });

        hoverLamp = new FadeImage(levelId, "snow_hover.png");
        hoverLamp.hide();
        // Repositioned on each press to centre on the pressed region.
        hoverLamp.setPosition(378f, 248f);

        lampGroup = new Group();
        regionGroup = new Group();
        snowLamps = new c_2<FadeImage>();

        // Create 4 lamps and click regions
        for (int i = 0; i < 4; i++) {
            // Lamp i uses image snow_(i+1) and pairs with region i, so index 0 is snow_1.
            FadeImage lamp = new FadeImage(levelId, "snow_" + (i + 1) + ".png");
            lamp.hide();
            lampGroup.addActor(lamp);
            snowLamps.a(lamp);

            // Regions are 120 wide and sit side by side from x 0; region 2 spans 240 to 360 and y
            // 10 to 150.
            ButtonRegion region = new ButtonRegion(120 * i, 10f, 120f, 140f, i);
            regionGroup.addActor(region);
        }

        addActor(bg);
        addActor(track);
        addActor(lampGroup);
        // Regions are added after the lamps so presses land on them; the hover lamp draws over
        // all.
        addActor(regionGroup);
        addActor(hoverLamp);
    }

    // === INNER CLASSES ===

    private class ButtonRegion extends DebugRegion {
        private final int index;

        public ButtonRegion(float x, float y, float w, float h, int index) {
            super(x, y, w, h);
            this.index = index;

            addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Check if any animation is running
                    for (FadeImage lamp : snowLamps) {
                        if (lamp.getActions().c > 0) {
                            // Returning false refuses the touch, so no touchUp follows and nothing
                            // is recorded.
                            return false;
                        }
                    }

                    SoundManager.getInstance().playClickSound();

                    hoverLamp.clearActions();
                    // Centres the hover lamp on the region: for region 2 at x 240 and a hover
                    // image 60 wide, x is 240 + 60 - 30 = 270.
                    hoverLamp.setPosition(
                        getX() + (getWidth() / 2f - hoverLamp.getWidth() / 2f),
                        getY() + (getHeight() / 2f - hoverLamp.getHeight() / 2f)
                    );
                    hoverLamp.fadeIn(0.1f);
                    snowLamps.get(index).fadeIn(0.2f);
                    playerOrder.a(index);

                    // Called on every press, so the check runs after each entry.
                    tryComplete();

                    // Returning the ClickListener result keeps touchUp delivered, and touchUp
                    // fades the lamp and the hover out.
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    hoverLamp.fadeOutAndHide(0.1f);
                    snowLamps.get(index).fadeOutAndHide(0.2f);
                    super.touchUp(event, x, y, pointer, button);
                }
            });
        }
    }
}
