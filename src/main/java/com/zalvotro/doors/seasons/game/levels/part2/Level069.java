/*
 * Level 69 is solved by carrying a floating balloon to the boards while the barrier hand is open,
 * sliding the boards past a release line and closing the hand. That hides the balloon and reveals
 * the key for the lock. The listeners from bindInteractions share the flags handOpen, released and
 * dragging. act drifts the balloon only while it is neither released nor held. Closing the hand
 * runs checkKeyRelease after its rotation ends. A key hit on the lock calls tryComplete, and
 * checkSolved always passes, so breaking the lock finishes the level.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import b1.h_2;
import b1.n_2;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entity;
import app.scene3.EntityClickListener;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.settings.GameSettings;
import tools.ScreenState;

import audio.SoundManager;
import audio.VibrationManager;

public class Level069 extends LevelBase {

    private Entrance backdrop;

    private FadeImage balloon;
    private FadeImage barrierBody;
    private FadeImage barrierHand;
    private FadeImage boards;
    private FadeImage lock;
    private Entity key;

    private DebugRegion handArea;
    private Group balloonGroup;

    /**
     * Set at the start of each hand rotation, so it holds the target pose rather than the pose
     * shown.
     */
    private boolean handOpen;
    /**
     * True once the balloon is attached to the boards; from then on the boards drag carries it and
     * the drift in act stops.
     */
    private boolean released;

    private n_2 balloonOffset;
    /**
     * The balloon's reference point must pass this X when the hand closes for the key to drop.
     */
    private float releaseX;
    private float releaseY;

    /**
     * True while the player holds the balloon, which pauses the drift in act.
     */
    private boolean dragging;

    public Level069() {
        levelId = 69;
        hintManager.add(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        hintManager.add(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        hintManager.add(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");
        hintManager.add(AssetType.SOUND, "sfx/levels/plastic_bottle_movement_03.mp3");
    }

    private void bindInteractions() {
        // Reset here because resetCompleted rebuilds the level and calls this method again.
        handOpen = false;
        released = false;

        key.hide();
        barrierBody.disableTouch();
        barrierHand.disableTouch();

        lock.resizeTo(100, 100);
        key.resizeTo(80, 80);
        barrierHand.setOriginRatio(0f, 0.5f);
        // 1 = center alignment
        balloonGroup.setOrigin(1);
        // This origin is the balloon's reference point for the boards hit test and the release
        // line: with the group at (50, 350) and the balloon at (0, -230), it lies at (150, 410) in
        // level coordinates.
        balloon.setOrigin(100, 290);
        balloon.disableTouch();

        screenState()
            .target(balloon)
            .relativeTo(balloonGroup).noLoop();

        screenState()
            .target(boards)
            .mode(ScreenState.ActionType.Move)
            .zeroDistanceY()
            .noLoop()
            .clickOnly();

        screenState()
            .target(lock)
            .mode(ScreenState.ActionType.Move)
            .noOffset()
            .reverseAmount(1)
        ;

        handArea.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks are ignored while the hand is still rotating, so toggles cannot overlap.
                if (barrierHand.getActions().size > 0)
                    return;
                toggleHand();
            }
        });

        DragListener boardsListener = new DragListener() {

            private float minX = 120f;
            private float maxX = 280f;

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                x = boards.getX() + (x - getTouchDownX());

                boards.setX(h_2.b(x, minX, maxX));

                // The attached balloon keeps its balloonOffset from the boards as they slide.
                if (released) {
                    balloonGroup.setPosition(
                        boards.getX() + balloonOffset.b,
                        boards.getY() + balloonOffset.c
                    );
                }
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SoundManager.getInstance().playClickSound();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                SoundManager.getInstance().playClickSound();
                super.touchUp(event, x, y, pointer, button);
            }
        };

        boardsListener.setTapSquareSize(1);
        boards.addListener(boardsListener);

        DragListener balloonListener = new DragListener() {

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // Moves the group by the finger's offset from the touch-down point, so the balloon
                // stays under the finger.
                balloonGroup.moveBy(x - getTouchDownX(), y - getTouchDownY());
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SoundManager.getInstance().playClickSound();
                dragging = true;
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                SoundManager.getInstance().playClickSound();

                // Touch is disabled before the hit test so that hit skips the balloon group and
                // returns the actor under the reference point; after a successful drop it stays
                // disabled, so the attached balloon cannot be dragged off.
                balloonGroup.setTouchable(Touchable.disabled);
                if (handOpen && boards.equals(hit(
                    balloonGroup.getX() + balloon.getX() + balloon.getOriginX(),
                    balloonGroup.getY() + balloon.getY() + balloon.getOriginY(),
                    true
                ))) {
                    SoundManager.getInstance().playExcellentSound();
                    released = true;
                    balloonGroup.setPosition(
                        boards.getX() + balloonOffset.b,
                        boards.getY() + balloonOffset.c
                    );
                } else {
                    // A failed drop makes the balloon draggable again, and the drift resumes once
                    // dragging is cleared below.
                    balloonGroup.setTouchable(Touchable.enabled);
                }

                dragging = false;
                super.touchUp(event, x, y, pointer, button);
            }
        };

        balloonListener.setTapSquareSize(1);
        balloonGroup.addListener(balloonListener);

        lock.addListener(new EntityClickListener(key) {

            private void finishBreak() {
                SoundManager.getInstance().playBreakSound();
                VibrationManager.getInstance().vibrateDefault();
                tryComplete();
            }

            @Override
            protected void onHit() {
                SoundManager.getInstance().playLockOpenSound();

                lock.setTouchable(Touchable.disabled);
                // The lock falls to y 20 while turning 60 degrees over 0.5 s, and only then does
                // finishBreak call tryComplete.
                lock.addAction(Actions.sequence(
                    Actions.parallel(
                        Actions.moveTo(lock.getX(), 20f, 0.5f, Interpolation.N),
                        Actions.rotateTo(60f, 0.5f, Interpolation.N)
                    ),
                    Actions.run(this::finishBreak)
                ));
            }
        });
    }

    private void checkKeyRelease() {
        if (!released)
            return;
        // If the point is short of the line, nothing happens; the player can reopen the hand,
        // slide the boards further and close it again.
        if (balloonGroup.getX() + balloon.getX() + balloon.getOriginX() > releaseX) {
            // Removing the hand area stops any further toggles by the player.
            handArea.remove();

            SoundManager.getInstance().playBreakSound();
            balloonGroup.setVisible(false);
            boards.disableTouch();

            // The key appears just above the boards' current position, 60 right and 30 up.
            key.setPosition(boards.getX() + 60, boards.getY() + 30);
            key.show();
        }
    }

    private void toggleHand() {
        SoundManager.getInstance().playSoundFile("sfx/levels/plastic_bottle_movement_03.mp3");
        if (!handOpen) {
            handOpen = true;
            barrierHand.addAction(Actions.rotateTo(88f, 0.6f, Interpolation.x));
        } else {
            handOpen = false;
            // checkKeyRelease runs only after the closing rotation finishes, so the balloon
            // vanishes once the hand is shut.
            barrierHand.addAction(Actions.sequence(
                Actions.rotateTo(0f, 0.6f, Interpolation.x),
                Actions.run(this::checkKeyRelease)
            ));
        }
    }

    @Override
    protected void onComplete() {
        // Plays the bottle sound and rotates the hand to the pose opposite its current state.
        toggleHand();
        backdrop.open();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // A free balloon drifts back inside the screen edges and towards releaseY
        if (!released && !dragging) {
            // vx scales the gap between the current X and the value h_2.b returns for the bounds
            // 50 and the width minus the group width minus 50 by 3/100.
            float vx = h_2.b(balloonGroup.getX(), 50f, getWidth() - balloonGroup.getWidth() - 50f);
            vx = ((vx - balloonGroup.getX()) / 100f) * 3f;
            // vy moves 3/300 of the gap to releaseY on each call, regardless of delta: a group at
            // y 350 moves up 0.5 on that call.
            float vy = ((releaseY - balloonGroup.getY()) / 300f) * 3f;

            balloonGroup.moveBy(vx, vy);
        }
    }

    @Override
    protected boolean checkSolved() {
        // Always true, so tryComplete from the lock break completes the level.
        return true;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();
        // Created without a parent and added first below, so it draws behind everything.
        BackgroundImage background = new BackgroundImage("gfx/game/stages/07/bg.jpg");

        backdrop = new Entrance(levelId, "gfx/game/stages/07/");
        backdrop.layout(108f, 115f, 242f, 115f);

        balloon = new FadeImage(levelId, "balloon.png");
        barrierBody = new FadeImage(levelId, "barrier_body.png");
        barrierHand = new FadeImage(levelId, "barrier_hand.png");
        boards = new FadeImage(levelId, "boards.png");
        lock = new FadeImage(levelId, "lock.png");
        key = new Entity(levelId, "key.png");

        balloon.setPosition(0f, -230f);
        barrierBody.setPosition(16f, 4f);
        barrierHand.setPosition(56f, 138f);
        boards.setPosition(123f, -10f);
        lock.setPosition(215f, 238f);
        key.setPosition(369f, 24f);

        handArea = new DebugRegion(10, 50, 100, 150);
        // 170 by 170 region that holds the balloon; it is added last, so it draws on top and gets
        // touches first.
        balloonGroup = new DebugRegion(50, 350, 170, 170);
        balloonGroup.addActor(balloon);

        balloonOffset = new n_2(35f, 35f);

        releaseX = 360;
        releaseY = 400;

        // Add order sets draw order: handArea sits above the barrier images, and the balloon group
        // sits above everything.
        addActor(background);
        addActor(backdrop);
        addActor(boards);
        addActor(barrierHand);
        addActor(barrierBody);
        addActor(handArea);
        addActor(lock);
        addActor(key);
        addActor(balloonGroup);

        if (GameSettings.isDebug) {
            // Draws a thin marker at releaseX to show the release line.
            addActor(new DebugRegion(releaseX, 0, 2, 200));
        }

        bindInteractions();
    }
}
