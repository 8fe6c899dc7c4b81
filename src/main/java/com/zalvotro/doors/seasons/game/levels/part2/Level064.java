/*
 * Runs an item chain that ends with a falling lock. Clicking the entrance closes its doors, fades
 * it out and back, makes the cow clickable and moves the entrance behind the cow. Giving the cow
 * the hay shows the placed hay, and only after that does the empty bucket on the cow become the
 * full bucket. The full bucket on the empty jug fills it and reveals the key. The key on the lock
 * drops the lock and calls tryComplete, and onComplete then opens the entrance.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import math.Easing;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import audio.SoundManager;

import app.assets2.AssetType;

import app.scene3.BackgroundImage;
import app.scene3.Entity;
import app.scene3.EntityClickListener;
import app.scene3.Entrance;
import app.scene3.FadeImage;

public class Level064 extends LevelBase {
    private Entrance stage;
    private FadeImage hayPlaced;
    private FadeImage jugEmpty;
    private FadeImage jugFull;
    private FadeImage cow;
    private FadeImage hint;
    private FadeImage lock;
    private Entity bucketEmpty;
    private Entity bucketFull;
    private Entity hay;
    private Entity key;

    public Level064() {
        this.levelId = 64;

        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/water_flow.mp3");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/cow.mp3");
    }

    /**
     * Must run after every actor is created and added in resetCompleted. The cow starts
     * untouchable, so the hay and bucket steps cannot happen before the entrance is clicked.
     */
    private void initScene() {
        hint.disableTouch();
        cow.disableTouch();
        jugFull.disableTouch();
        key.hide();
        bucketFull.hide();
        jugFull.hide();
        hayPlaced.hide();
        // A centred origin makes the key's later scale-up from zero grow out of its middle.
        key.centerOrigin();

        hint.setAlpha(0);
        // One cycle lasts 6.6 s: 5 s hidden, then alpha pulses to 0.8, 0.6, 1 and back to 0. It
        // repeats until the jug is filled.
        hint.addAction(Actions.forever(Actions.sequence(
                Actions.delay(5),
                Actions.alpha(0.8f, 0.5f, Easing.pulse),
                Actions.alpha(0.6f, 0.3f, Easing.pulse),
                Actions.alpha(1, 0.3f, Easing.pulse),
                Actions.alpha(0, 0.5f, Easing.pulse)
        )));

        stage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Removing all listeners makes the entrance click a one-time action.
                stage.clearListeners();
                stage.closeDoors();
                stage.addAction(Actions.sequence(
                        Actions.delay(1, Actions.alpha(0, 0.2f, Easing.fade)),
                        Actions.run(this::onCowDone))
                );

                SoundManager.getInstance().playExcellentSound();
            }

            private void onCowDone() {
                SoundManager.getInstance().playSoundFile("sfx/levels/cow.mp3");
                cow.enableTouch();
                // setZIndex moves the entrance into the cow's slot in the parent's child order.
                // That pushes the cow and the placed hay after it, so they are drawn over the
                // entrance.
                stage.setZIndex(cow.getZIndex());
                stage.tryCloseDoors();
                // Restores the full opacity lost in the 0.2 s fade.
                stage.setColor(1, 1, 1, 1);
            }
        });

        cow.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Hay is accepted at any time. The bucket branch also requires the placed hay to
                // be visible, which enforces the order hay, then bucket.
                if (getInputHandler().isSelected(hay)) {
                    SoundManager.getInstance().playClickSound();
                    getInputHandler().removeSelected();
                    hayPlaced.fadeIn(0.2f);
                    SoundManager.getInstance().playSoundFile("sfx/levels/cow.mp3");
                } else if (getInputHandler().isSelected(bucketEmpty) && hayPlaced.isVisible()) {
                    getInputHandler().removeSelected();
                    // The empty bucket is consumed and the full one goes into the input handler in
                    // its place.
                    getInputHandler().add(bucketFull);
                    SoundManager.getInstance().playSoundFile("sfx/levels/cow.mp3");
                }
            }
        });

        jugEmpty.addListener(new EntityClickListener(bucketFull) {
            @Override
            protected void onHit() {
                // The listener is bound to the full bucket. The callback fires after the 0.5 s
                // cross-fade to the full jug.
                jugEmpty.crossFade(jugFull, 0.5f, "sfx/levels/water_flow.mp3", () -> this.onWaterPoured());
            }

            private void onWaterPoured() {
                SoundManager.getInstance().playExcellentSound();
                hint.clearActions();
                hint.fadeOutAndHide(0.5f);
                // The key appears at scale 0 and grows to 1 over 0.5 s while the cow and hay fade
                // away.
                key.setScale(0);
                key.show();
                key.addAction(Actions.scaleTo(1, 1, 0.5f, Easing.settle));
                cow.fadeOutAndHide(1);
                hayPlaced.fadeOutAndHide(0.8f);
            }
        });

        getScreenState().add(lock).setDelay(2);
        lock.setOrigin(19, 72);

        lock.addListener(new EntityClickListener(key) {
            @Override
            protected void onHit() {
                SoundManager.getInstance().playLockOpenSound();
                // Touch goes off at once so a second hit cannot restart the fall.
                lock.disableTouch();
                // A zero origin makes the rotation swing around the lock's bottom-left corner
                // instead of the (19, 72) origin set earlier.
                lock.setOrigin(0, 0);
                // The fall (1 s) and the rotation (0.9 s) run together, and tryComplete runs only
                // after both. The break sound is scheduled separately at 0.4 s.
                lock.addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.moveTo(lock.getX() - 20, 60, 1, Easing.fall),
                                Actions.rotateTo(-110, 0.9f, Easing.fade)),
                        Actions.run(() -> this.completeLevel())
                ));

                lock.addAction(Actions.delay(0.4f, Actions.run(() -> playBreak())));
            }

            private static void playBreak() {
                SoundManager.getInstance().playBreakSound();
            }

            private void completeLevel() {
                tryComplete();
            }
        });
    }

    @Override
    protected void onComplete() {
        stage.open();
    }

    @Override
    protected boolean checkSolved() {
        // Always true, so completion follows from reaching tryComplete at the end of the lock's
        // fall rather than from any state checked here.
        return true;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        BackgroundImage bg = new BackgroundImage("gfx/game/stages/07/bg.jpg");
        stage = new Entrance(levelId,"gfx/game/stages/07/");
        stage.layout(108,115,242,115);
        hayPlaced = new FadeImage(levelId, "hay_placed.png");
        jugEmpty = new FadeImage(levelId, "jug_empty.png");
        jugFull = new FadeImage(levelId, "jug_full.png");
        cow = new FadeImage(levelId, "cow.jpg");
        hint = new FadeImage(levelId, "hint.png");
        lock = new FadeImage(levelId, "lock.png");
        bucketEmpty = new Entity(levelId, "bucket_empty.png");
        bucketFull = new Entity(levelId, "bucket_full.png");
        hay = new Entity(levelId, "hay.png");
        key = new Entity(levelId, "key.png");

        hayPlaced.setPosition(106,115);
        jugEmpty.setPosition(-12,-15);
        jugFull.setPosition(-12,-15);
        cow.setPosition(84,87);
        hint.setPosition(30,150);
        lock.setPosition(242,476);
        bucketEmpty.setPosition(329,-2);
        bucketFull.setPosition(270,100);
        hay.setPosition(-80,36);
        key.setPosition(3,101);

        // The cow and placed hay start behind the entrance until onCowDone reorders them; the lock
        // and key are drawn on top of everything.
        addActor(bg);
        addActor(cow);
        addActor(hayPlaced);
        addActor(stage);
        addActor(hay);
        addActor(jugEmpty);
        addActor(jugFull);
        addActor(bucketEmpty);
        addActor(bucketFull);
        addActor(hint);
        addActor(lock);
        addActor(key);

        initScene();
    }
}
