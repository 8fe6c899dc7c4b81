/*
 * Builds a barrier-and-boards puzzle scene. Tapping an invisible region over the barrier swings
 * the barrier's arm open or shut, and taps are ignored while it moves. The balloon can be dragged
 * anywhere. If it is released over the boards while the barrier is open, it snaps onto the boards
 * and then follows their horizontal drag. If the barrier is closed while the balloon rides boards
 * pushed past x 250, the balloon vanishes and the key appears beside the boards. Using the key on
 * the lock drops the lock and calls checkSuccess.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.InventoryListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level069 extends GameScene {

    private Entry entry;
    private Entity key;
    private Sprite barrierBody, barrierHand, boards, lock, balloon;
    private Region barrierRegion;
    /**
     * Shared by the barrier, boards and balloon listeners: isBarrierOpened is the arm's target
     * state, set at once when a toggle begins, and isBalloonPlaced latches true once the balloon
     * snaps onto the boards.
     */
    private boolean isBarrierOpened, isBalloonPlaced;

    public Level069() {
        levelNumber = 69;

        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/07/door2.jpg");
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background("gfx/game/stages/07/bg.jpg");

        entry = new Entry(levelNumber, "gfx/game/stages/07/");
        entry.setPosition(108f, 115f, 242f, 115f);

        balloon = new Sprite(levelNumber, "balloon.png");
        barrierBody = new Sprite(levelNumber, "barrier_body.png");
        barrierHand = new Sprite(levelNumber, "barrier_hand.png");
        boards = new Sprite(levelNumber, "boards.png");
        lock = new Sprite(levelNumber, "lock.png");
        key = new Entity(levelNumber, "key.png");

        balloon.setPosition(52f, 185f);
        barrierBody.setPosition(16f, 4f);
        barrierHand.setPosition(56f, 138f);
        boards.setPosition(123f, -10f);
        lock.setPosition(215f, 238f);
        key.setPosition(369f, 24f);

        // The barrier body and hand are made untouchable, so this invisible region is what
        // receives taps on the barrier.
        barrierRegion = new Region(10f, 50f, 100f, 150f);

        addActor(background);
        addActor(entry);
        addActor(boards);
        addActor(barrierHand);
        addActor(barrierBody);
        addActor(barrierRegion);
        addActor(lock);
        addActor(key);
        addActor(balloon);

        createLogic();
    }

    private void createLogic() {
        // Both flags are reset so every build of the scene starts closed and empty.
        isBarrierOpened = false;
        isBalloonPlaced = false;

        key.hide();

        // Disable touch
        barrierBody.touchableOff();
        barrierHand.touchableOff();

        lock.setTouchRegionSize(100f, 100f);
        key.setTouchRegionSize(80f, 80f);

        // Change origins
        barrierHand.setOriginRelative(0f, 0.5f);
        balloon.setOriginRelative(0.4f, 0.85f);

        // Barrier listener
        barrierRegion.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A tap while the hand is still rotating is ignored, so toggles cannot overlap.
                if (barrierHand.getActions().size <= 0) {
                    AudioManager.instance().playClick();
                    toggleBarrier();
                }
            }
        });

        // Drag listener
        DragListener boardsListener = new DragListener() {
            // The boards start at x 123 and slide only horizontally, between 120 and 300.
            private float minX = 120f;
            private float maxX = 300f;

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                float targetX = boards.getX() + (x - getTouchDownX());
                targetX = MathUtils.clamp(targetX, minX, maxX);
                boards.setX(targetX);

                // Keep balloon on the boards once placed
                if (isBalloonPlaced) {
                    balloon.setPosition(
                        boards.getX() + balloon.getWidth() * 0.2f,
                        boards.getY() - balloon.getHeight() * 0.55f);
                }
            }

            // For sfx only
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playClick();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playClick();
                super.touchUp(event, x, y, pointer, button);
            }
        };
        boardsListener.setTapSquareSize(1f);
        boards.addListener(boardsListener);

        DragListener balloonListener = new DragListener() {
            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // Free drag on both axes with no limits.
                balloon.moveBy(x - getTouchDownX(), y - getTouchDownY());
            }

            // For sfx only
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playClick();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playClick();
                // The balloon is made untouchable before the hit test so that the touch-aware hit
                // looks past the balloon; it stays untouchable if the drop succeeds.
                balloon.touchableOff();

                LogManager.instance().log("xy: " + (balloon.getX() + balloon.getOriginX()),
                    balloon.getY() + balloon.getOriginY());

                // Succeeds only if the barrier is open and the actor found 40 units below the
                // balloon's origin is the boards.
                if (isBarrierOpened && boards.equals(hit(balloon.getX() + balloon.getOriginX(),
                    balloon.getY() + balloon.getOriginY() - 40f, true)))
                {
                    AudioManager.instance().playExcellent();
                    isBalloonPlaced = true;
                    // Example: for boards at (123, -10) and a balloon of width w and height h, the
                    // balloon lands at (123 + 0.2w, -10 - 0.55h).
                    balloon.setPosition(
                        boards.getX() + balloon.getWidth() * 0.2f,
                        boards.getY() - balloon.getHeight() * 0.55f);
                } else {
                    // A failed drop makes the balloon draggable again, where it was released.
                    balloon.touchableOn();
                }
                super.touchUp(event, x, y, pointer, button);
            }
        };
        balloonListener.setTapSquareSize(1f);
        balloon.addListener(balloonListener);

        // Lock listener
        lock.addListener(new InventoryListener(key) {
            @Override
            protected void onAction() {
                AudioManager.instance().playLockOpening();
                lock.setTouchable(Touchable.disabled);
                lock.addAction(Actions.sequence(
                    Actions.parallel(
                        Actions.moveTo(lock.getX(), 20f, 0.5f, Interpolation.swingIn),
                        Actions.rotateTo(60f, 0.5f, Interpolation.swingIn)
                    ),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            AudioManager.instance().playBreak();
                            VibrateManager.instance().vibrate();
                            checkSuccess();
                        }
                    })));
            }
        });
    }

    // Open or close barrier
    private void toggleBarrier() {
        if (!isBarrierOpened) {
            isBarrierOpened = true;
            // Opening swings the hand to 88 degrees over 0.6 s.
            barrierHand.addAction(Actions.rotateTo(88f, 0.6f, Interpolation.sine));
        } else {
            // The flag drops before the closing animation, and the key check runs only once the
            // hand reaches 0 degrees.
            isBarrierOpened = false;
            // Close barrier and, if the boards were pushed far enough, reveal the key
            barrierHand.addAction(Actions.sequence(
                Actions.rotateTo(0f, 0.6f, Interpolation.sine),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The boards max out at 300, so they must sit between 250 and 300 with the
                        // balloon aboard.
                        if (isBalloonPlaced && boards.getX() > 250f) {
                            // Removing the region stops any further toggles, so the barrier stays
                            // closed with isBarrierOpened false.
                            barrierRegion.remove();
                            AudioManager.instance().playBreak();
                            balloon.hide();
                            boards.touchableOff();
                            // Example: boards at (280, -10) put the key at (340, 20).
                            key.setPosition(boards.getX() + 60f, boards.getY() + 30f);
                            key.show();
                        }
                    }
                })));
        }
    }

    @Override
    protected boolean checkRequirement() {
        // No extra condition here; every checkSuccess call passes.
        return true;
    }

    @Override
    protected void onSuccess() {
        // The key only appears after the barrier closes and the region is removed, so the flag is
        // false here and this toggle swings the arm open before the entry opens.
        toggleBarrier();
        entry.open();
    }
}
