/*
 * Builds a two-stage puzzle level. First the player puts both kettlebells on a shelf and drags the
 * freed shelf high enough to break it. The revealed key then goes on the lock. setupScene wires
 * every listener and must run after resetCompleted creates the actors; it also resets the unlocked
 * flag that gates the shelf drag. The lock's listener animates the lock away and ends in
 * tryComplete, which completes at once because checkSolved always passes.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import app.assets2.AssetType;
import audio.SoundManager;
import audio.VibrationManager;

import b1.g_2;
import b1.h_2;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.scene3.BackgroundImage;
import app.scene3.Entity;
import app.scene3.EntityClickListener;
import app.scene3.Entrance;
import app.scene3.FadeImage;

public class Level071 extends LevelBase {

    private Entrance room;
    private FadeImage nameplate;
    private FadeImage lock;
    private FadeImage cover;
    private Entity kettlebell0, kettlebell1;
    private Entity key;
    private Group shelf;

    /**
     * Set by the shelf click listener after its children check passes; until then the drag
     * listener rejects every touch-down, so the shelf cannot move.
     */
    private boolean unlocked;

    public Level071() {
        levelId = 71;

        assets.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
        assets.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
        assets.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
        assets.addAsset(AssetType.SOUND, "sfx/levels/metal_water_hissing.mp3");
    }

    private void setupScene() {
        unlocked = false;

        // Some initial settings
        getScreenState().add(lock).tappable().highlight();
        cover.hide();
        key.hide();
        nameplate.disableTouch();
        cover.disableTouch();

        key.resizeTo(80, 80);
        lock.resizeTo(100, 100);

        shelf.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A kettlebell is placed only if it is the current selection. It goes onto the
                // shelf at a fixed spot with touch off, so it cannot be picked up again. The
                // z-index values leave kettlebell1 behind kettlebell0 whichever is placed first.
                if (getInputHandler().isSelected(kettlebell0)) {
                    SoundManager.getInstance().playClickSound();
                    getInputHandler().removeSelected();
                    kettlebell0.setTouchable(Touchable.disabled);
                    kettlebell0.setPosition(109, 29);
                    kettlebell0.show();
                    shelf.addActor(kettlebell0);
                    kettlebell0.setZIndex(1);
                    // The same children check follows each placement, so the order in which the
                    // kettlebells are placed does not matter.
                    if (shelf.getChildren().c == 2) {
                        unlocked = true;
                    }
                } else if (getInputHandler().isSelected(kettlebell1)) {
                    SoundManager.getInstance().playClickSound();
                    getInputHandler().removeSelected();
                    kettlebell1.setTouchable(Touchable.disabled);
                    kettlebell1.setPosition(82, 31);
                    kettlebell1.show();
                    shelf.addActor(kettlebell1);
                    kettlebell1.setZIndex(0);
                    if (shelf.getChildren().c == 2) {
                        unlocked = true;
                    }
                }

                if (unlocked) {
                    // Once removed, later touches on the shelf reach only the drag listener added
                    // below.
                    shelf.removeListener(this);
                    getScreenState().add(shelf).setScale(2.0f).animate().draggable();
                }
            }
        });

        DragListener listener = new DragListener() {
            private boolean dragged;
            public float minY = 40;
            public float maxY = 500;

            // Runs after the shelf has slid back to its start. Success hides the shelf and shows
            // the cover and a faint key at alpha 0.6. Failure only re-enables the shelf touch that
            // touchUp turned off, so the player can try again.
            private void finishDrag(boolean success) {
                SoundManager.getInstance().playBreakSound();
                if (success) {
                    SoundManager.getInstance().playSoundFile("sfx/levels/metal_water_hissing.mp3");
                    VibrationManager.getInstance().vibrateDefault();
                    shelf.addAction(sequence(
                            alpha(0, 0.2f), Actions.hide(), run(this::stopAmbientSound)
                    ));
                    cover.fadeIn(0.3f);
                    key.show();
                    key.setAlpha(0);
                    key.addAction(alpha(0.6f, 0.3f));
                } else {
                    shelf.setTouchable(Touchable.enabled);
                }
            }

            // Plays the excellent sound as the last step of the shelf's fade-out sequence.
            private void stopAmbientSound() {
                SoundManager.getInstance().playExcellentSound();
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                if (!dragged) {
                    dragged = true;
                }
                // The shelf moves only vertically, by the finger's offset from the grab point, and
                // the value goes through h_2.b with minY 40 and maxY 500 before being set.
                float position = shelf.getY() + (y - getTouchDownY());
                float clampedPosition = h_2.b(position, minY, maxY);
                shelf.setY(clampedPosition);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning false before super keeps the listener from tracking the touch until
                // the shelf is unlocked. Only the first pointer resets dragged, so extra fingers
                // don't clear a drag in progress.
                if (!unlocked) {
                    return false;
                }
                if (pointer <= 0) {
                    dragged = false;
                }
                SoundManager.getInstance().playClickSound();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                SoundManager.getInstance().playClickSound();
                if (dragged) {
                    // A release above y 400 counts as success. The slide back takes longer from
                    // higher up: from y 450 it is 0.1 + 450 × 0.2 / 400 = 0.325 s. Touch stays off
                    // until finishDrag.
                    final boolean success = shelf.getY() > 400;
                    shelf.setTouchable(Touchable.disabled);
                    shelf.addAction(sequence(
                            moveTo(100, 40, 0.1f + (shelf.getY() * 0.2f / 400), g_2.n),
                            run(() -> finishDrag(success))
                    ));
                }
                super.touchUp(event, x, y, pointer, button);
            }
        };
        // A 1-pixel tap square makes almost any movement count as a drag.
        listener.setTapSquareSize(1);
        shelf.addListener(listener);

        // Added at index 0 so it runs before the key's other listeners. A tap raises the key from
        // its faint 0.6 alpha to fully opaque.
        key.addListenerAt(0, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                key.setAlpha(1);
            }
        });

        // Given the key, the listener calls onHit when the key is used on the lock. The parallel
        // moves end with the 0.6 s fade, after which onFinished calls tryComplete.
        lock.addListener(new EntityClickListener(key) {

            private void onFinished() {
                SoundManager.getInstance().playBreakSound();
                VibrationManager.getInstance().vibrateDefault();
                tryComplete();
            }

            @Override
            protected void onHit() {
                SoundManager.getInstance().playLockOpenSound();
                // Turning touch off first stops a second hit from restarting the animation.
                lock.setTouchable(Touchable.disabled);
                lock.addAction(sequence(
                        parallel(
                                moveTo(lock.getX() + 50, -20, 0.5f, g_2.N),
                                rotateTo(60, 0.5f, g_2.N),
                                alpha(0.4f, 0.6f, g_2.y)
                        ),
                        run(this::onFinished)
                ));
            }
        });
    }

    @Override
    protected void onComplete() {
        // Open the door
        nameplate.addAction(Actions.moveBy(0, 100, 0.5f, g_2.x));
        // Slides the nameplate up 100 pixels over 0.5 s while the door opens.
        room.open();
    }

    @Override
    protected boolean checkSolved() {
        return true; // handled manually
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        addActor(new BackgroundImage("gfx/game/stages/08/bg.jpg"));
        room = new Entrance(levelId, "gfx/game/stages/08/");
        room.layout(115, 130, 237, 130);
        addActor(room);

        // Every actor is created before setupScene, which uses all of them.
        cover = new FadeImage(levelId, "cover.png", 58, 0, this);
        lock = new FadeImage(levelId, "lock.png", 211, 227, this);
        nameplate = new FadeImage(levelId, "nameplate.png", 153, 324, this);
        key = new Entity(levelId, "key.png", 180, 30, this);

        kettlebell0 = new Entity(levelId, "kettlebell-0.png", 199, 402, this);
        kettlebell1 = new Entity(levelId, "kettlebell-1.png", 411, 93, this);
        shelf = new Group();
        // (100, 40) is also where touchUp slides the shelf back to. The 280 × 150 size gives the
        // empty Group an area its click and drag listeners can be hit in.
        shelf.setPosition(100, 40);
        shelf.setSize(280, 150);
        addActor(shelf);

        setupScene();
    }

}
