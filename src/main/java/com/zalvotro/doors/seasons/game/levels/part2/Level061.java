/*
 * Runs a dress-the-figure puzzle: tipping the table frees the gloves and the head, and the player
 * then uses the coat, head, cap and gloves from the inventory by tapping the level. A full-screen
 * touchArea receives those taps. Depending on which item is selected, it swaps in the dressed
 * images and calls notifyPlaced. When placedCount reaches requiredCount, onComplete drops the
 * figure out of view, swings the table back and opens the entrance.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;
import static math.Easing.*;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entity;
import app.scene3.Entrance;
import app.scene3.FadeImage;

import audio.SoundManager;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

public class Level061 extends LevelBase {

    private Entrance entrance;
    private FadeImage body, bodyCoat, gloveLeft, gloveRight, headScene,headCap, table;
    private Entity cap, coat, gloves, head;

    private Group figure;

    private DebugRegion touchArea;

    // how many items the player has put on the man
    private int placedCount, requiredCount;

    public Level061() {
        levelId = 61;

        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        BackgroundImage bg = new BackgroundImage("gfx/game/stages/07/bg.jpg");

        entrance = new Entrance(levelId, "gfx/game/stages/07/");
        entrance.layout(108, 115, 242, 115);

        // Covers the whole level and sits beneath the figure and the loose items, so it takes taps
        // that no touchable actor above it catches.
        touchArea = new DebugRegion(0, 0, getWidth(), getHeight());

        body = new FadeImage(levelId, "body.png");
        bodyCoat = new FadeImage(levelId, "body_coat.png");

        gloveLeft = new FadeImage(levelId, "glove_left.png");
        gloveRight = new FadeImage(levelId, "glove_right.png");

        headScene = new FadeImage(levelId, "head_scene.png");
        headCap = new FadeImage(levelId, "head_cap.png");

        table = new FadeImage(levelId, "table.png");

        cap = new Entity(levelId, "cap.png");
        coat = new Entity(levelId, "coat.png");
        gloves = new Entity(levelId, "gloves_scene.png");
        head = new Entity(levelId, "head.png");

        body.setPosition(0, 35);
        bodyCoat.setPosition(0, 38);
        gloveLeft.setPosition(-9, 416);
        gloveRight.setPosition(432, 379);
        headScene.setPosition(20, 63);
        headCap.setPosition(148, 440);
        table.setPosition(-35, -35);
        cap.setPosition(46, 529);
        coat.setPosition(427, 133);
        gloves.setPosition(3, 234);
        head.setPosition(7, 56);

        // Groups the body parts so onComplete can move them together; headCap belongs to this
        // group.
        figure = new Group();

        figure.addActor(body);
        figure.addActor(bodyCoat);
        figure.addActor(gloveLeft);
        figure.addActor(gloveRight);
        figure.addActor(head);
        figure.addActor(headCap);

        addActor(bg);
        addActor(entrance);
        addActor(touchArea);
        addActor(figure);
        addActor(headScene);
        addActor(cap);
        addActor(coat);
        addActor(gloves);
        addActor(table);

        setupListeners();
    }

    /**
     * Sets the starting state as well as the listeners: it resets the counters and hides every
     * dressed variant, so it must run after the actors exist, as resetCompleted does.
     */
    private void setupListeners() {
        placedCount = 0;
        // One placement each for the coat, the head, the cap and the gloves.
        requiredCount = 4;

        head.hide();
        headCap.hide();
        bodyCoat.hide();
        gloveLeft.hide();
        gloveRight.hide();

        body.disableTouch();
        bodyCoat.disableTouch();

        head.disableTouch();
        headCap.disableTouch();

        table.setOriginRatio(0.35f, 0);
        gloves.disableTouch();
        headScene.disableTouch();

        // The table can be tapped only once. Its tilt ends by making the gloves and the head
        // pickable, so neither can be collected before the table has moved.
        table.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().playClickSound();

                table.disableTouch();

                table.addAction(sequence(
                        rotateTo(-15, 1, EASE_OUT_BACK),
                        run(this::enableItems)
                ));
            }

            private void enableItems() {
                gloves.enableTouch();
                headScene.enableTouch();
            }
        });

        headScene.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The scene head disappears only if the inventory accepted the head.
                if (getInputHandler().addItem(head)) {
                    headScene.hide();
                }
            }
        });

        touchArea.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Each branch removes the used item from the inventory before dressing the figure,
                // so each item counts once.
                if (getInputHandler().isSelected(coat)) {
                    getInputHandler().removeSelected();
                    body.setAlpha(0);
                    bodyCoat.show();

                    notifyPlaced();

                } else if (getInputHandler().isSelected(head)) {
                    getInputHandler().removeSelected();

                    // Re-parenting the head to the level root takes it out of the figure group; it
                    // is then fixed at 183, 440 and made untouchable.
                    addActor(head);

                    head.disableTouch();
                    head.show();
                    head.setPosition(183, 440);

                    notifyPlaced();

                } else if (getInputHandler().isSelected(cap)) {
                    // The cap fits only after the head is on: the scene head is gone, the head is
                    // no longer in the inventory, and the branch above has made it untouchable.
                    // Otherwise the tap does nothing and the cap stays selected.
                    if (!headScene.isVisible()) {
                        if (!getInputHandler().contains(head)) {
                            if (!head.isTouchable()) {
                                getInputHandler().removeSelected();

                                // The bare head is replaced by the capped head inside the figure
                                // group, so it moves with the figure on completion.
                                head.hide();
                                headCap.show();

                                notifyPlaced();

                            }
                        }
                    }

                } else if (getInputHandler().isSelected(gloves)) {
                    getInputHandler().removeSelected();

                    gloveLeft.show();
                    gloveRight.show();

                    notifyPlaced();
                }
            }
        });
    }

    /**
     * Each placement plays the success sound and asks for the completion check, which passes on
     * the fourth placement.
     */
    private void notifyPlaced() {
        SoundManager.getInstance().playExcellentSound();

        placedCount++;
        tryComplete();
    }

    @Override
    protected void onComplete() {
        // Stops taps on the figure. The figure then waits 0.5 s, drops 500 units over 1 s and
        // hides; the entrance opens at 1.5 s, once the drop is done.
        touchArea.setTouchable(Touchable.disabled);
        figure.addAction(sequence(delay(0.5f), Actions.moveBy(0, -500, 1, EASE_IN_BACK), Actions.hide()));
        table.addAction(rotateTo(0, 0.8f, EASE_OUT_QUAD));
        entrance.openAfter(1.5f);
    }

    @Override
    protected boolean checkSolved() {
        return placedCount == requiredCount;
    }
}
