/*
 * Builds a garden scene in which a mower must first receive the jerrycan before it can be used.
 * After that it runs, shakes and throws grass, and the player can drag it left to fade in a hidden
 * password image. The mower carries two listeners that share the engineRunning flag. The jerrycan
 * listener's onHit sets the flag, and the drag listener reads it to choose between a failed-start
 * shake and actually moving mowerGroup. How far the group has moved left, measured against the
 * mower's starting x, drives both the password's alpha and the Tracker progress. onComplete
 * disables the mower group's touch and opens the door.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import b1.g_2;

import app.assets2.AssetType;

import audio.SoundManager;
import audio.Tracker;

import app.scene3.BackgroundImage;
import app.scene3.CodeKeypad;
import app.scene3.Entity;
import app.scene3.EntityClickListener;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.KeypadButton;

import tween.ActorActionEffect;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

public class Level055 extends LevelBase {

    private Entrance door;

    private FadeImage mower;
    private FadeImage grass;
    private FadeImage password;
    private Entity jerrycan;
    private CodeKeypad codeLock;
    private KeypadButton lockView;
    private Group mowerGroup;
    /**
     * Starts false and is set true only by the jerrycan listener. No code here sets it back to
     * false.
     */
    private boolean engineRunning;
    /**
     * The mower's x inside mowerGroup at build time, 238. It is the full distance the group must
     * travel before the password is completely shown.
     */
    private float startX;

    public Level055() {
        super();

        this.levelId = 55;

        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");

        hintManager.addAsset(AssetType.SOUND, "sfx/levels/car_engine_starting_idle.mp3");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/car_engine_starting_fail.mp3");

    }

    @Override
    protected void onComplete() {
        mowerGroup.setTouchable(Touchable.disabled);
        door.open();
    }

    @Override
    protected boolean checkSolved() {
        return true;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        BackgroundImage background = new BackgroundImage("gfx/game/stages/06/bg.jpg");

        door = new Entrance(levelId, "gfx/game/stages/06/");
        door.layout(117f, 120f, 238f, 120f);

        grass = new FadeImage(levelId, "grass.png");
        grass.setPosition(270f, -50f);
        mower = new FadeImage(levelId, "mower.png");
        mower.setPosition(238f, -13f);
        password = new FadeImage(levelId, "password.png");
        password.setPosition(1f, 0f);
        jerrycan = new Entity(levelId, "jerrycan.png");
        jerrycan.setPosition(82f, 89f);

        // Creates the keypad for the code "5697". lockView is the visible button that leads to it.
        codeLock = new CodeKeypad("5697", this);
        lockView = new KeypadButton(codeLock);
        lockView.setPosition(35f, 265f);

        mowerGroup = new Group();
        mowerGroup.addActor(grass);
        mowerGroup.addActor(mower);

        // Actors draw in the order they are added. mowerGroup comes after password, so the mower
        // and grass draw over the password, and codeLock comes last so it sits above everything.
        addActor(background);
        addActor(door);
        addActor(lockView);
        addActor(password);
        addActor(mowerGroup);
        addActor(jerrycan);
        addActor(codeLock);


        // The password starts fully transparent; only leftward drags raise its alpha.
        password.setAlpha(0f);

        // Read after setPosition, so startX is 238, while mowerGroup itself starts at x 0.
        startX = mower.getX();
        engineRunning = false;

        mower.addListener(new EntityClickListener(jerrycan) {
            @Override
            protected void onHit() {
                SoundManager.getInstance().playSoundFile("sfx/levels/car_engine_starting_idle.mp3");

                engineRunning = true;
                // Once fuelled, the engine sound plays, the flag is set and the mower's move
                // effect starts.
                getScreenState().on(mower).type(ActorActionEffect.ActionType.Move).reverse().duration(2f).start();

                // the running mower keeps shaking
                mowerGroup.addAction(delay(0.1f, forever(sequence(
                        Actions.moveBy(0f, 2f, 0.05f, g_2.x),
                        Actions.moveBy(0f, -2f, 0.05f, g_2.x)
                ))));

                // cut grass keeps flying up from the mower
                grass.addAction(forever(sequence(
                        moveTo(mower.getX() + 150f, 20f),
                        alpha(1f), show(),
                        parallel(
                                fadeOut(1f, g_2.y),
                                Actions.moveBy(0f, 100f, 1f, g_2.z)
                        ),
                        hide()
                )));

            }

        });
        mower.addListener(new DragListener() {

            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                // Each press while running gives a click; touchUp adds a second one.
                if (engineRunning)
                    SoundManager.getInstance().playClickSound();
                else {
                    // Without fuel, the fail sound plays and the group shakes 10 times at 0.1 s
                    // each, about one second. super.touchDown is still returned, so drag tracking
                    // starts either way, and drag ignores it while the flag is false.
                    SoundManager.getInstance().playSoundFile("sfx/levels/car_engine_starting_fail.mp3");
                    mowerGroup.addAction(delay(0.1f, repeat(10, sequence(
                            Actions.moveBy(0f, 2f, 0.05f, g_2.x),
                            Actions.moveBy(0f, -2f, 0.05f, g_2.x)
                    ))));
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                if (engineRunning)
                    SoundManager.getInstance().playClickSound();
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                if (!engineRunning) return;

                float dx = getDeltaX();
                // Only leftward deltas move the group; rightward drags are ignored. The group
                // therefore never moves back, and the revealed alpha never drops.
                if (dx < 0f) {
                    mowerGroup.moveBy(dx, 0f);

                    // the password shows up as the mower is pushed to the left
                    if (startX + mowerGroup.getX() > 0f) {
                        // Example: with the group at -119, r = (238 - 119) / 238 = 0.5, so both
                        // progress and alpha become 0.5. At -238 or further, the else branch pins
                        // both to 1.
                        float r = (startX + mowerGroup.getX()) / startX;
                        Tracker.getInstance().setProgress(1f - r);
                        password.setAlpha(1f - r);
                    } else {
                        Tracker.getInstance().setProgress(1f);
                        password.setAlpha(1f);
                    }
                }
            }

        });

    }


}
