/*
 * Runs level 67, where pulling a rope lowers a microphone, playing the fife into it startles an
 * ostrich, and an egg slid far enough left breaks to reveal the key. Rope, egg and microphone
 * listeners are wired in setupScene and share the scene's FadeImage fields, whose visibility and
 * action counts act as the puzzle state. Using the key on the lock drops the lock and calls
 * tryComplete, and onComplete opens the entrance. resetCompleted recreates and repositions every
 * actor before setupScene runs.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.Entity;
import app.scene3.EntityClickListener;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import audio.SoundManager;
import audio.VibrationManager;

import b1.g_2;
import b1.h_2;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import tween.ActorActionEffect;

public class Level067 extends LevelBase {

    //çıkış / giriş
    private Entrance stage;

    private FadeImage egg;
    private FadeImage brokenEgg;
    private FadeImage lock;
    private FadeImage microphone;
    private FadeImage ostrich0;
    private FadeImage ostrich1;
    private FadeImage rope;
    private FadeImage sand;

    /**
     * Entities the player can drag onto targets: fife onto the microphone, key onto the lock.
     */
    private Entity key, fife;

    public Level067() {
        level = 67;

        assets.addAsset(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        assets.addAsset(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        assets.addAsset(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");
        assets.addAsset(AssetType.SOUND, "sfx/levels/trumpet.mp3");
        assets.addAsset(AssetType.SOUND, "sfx/levels/shovel.mp3");
    }

    /**
     * Adds no condition, so reaching tryComplete in finishUnlock completes the level.
     */
    @Override protected boolean checkSolved() {
        return true;
    }

    @Override protected void onComplete() {
        stage.open();
    }

    @Override public void resetCompleted() {
        super.resetCompleted();

        //arkaplan
        BackgroundImage bgImage = new BackgroundImage("gfx/game/stages/07/bg.jpg");

        //oluştur
        stage = new Entrance(level, "gfx/game/stages/07/");
        stage.layout(108, 115, 242, 115); //layout

        egg = new FadeImage(level, "egg.png");
        brokenEgg = new FadeImage(level, "egg_broken.png");
        lock = new FadeImage(level, "lock.png");
        microphone = new FadeImage(level, "microphone.png");
        ostrich0 = new FadeImage(level, "ostrich-0.png");
        ostrich1 = new FadeImage(level, "ostrich-1.png");
        rope = new FadeImage(level, "rope.png");
        sand = new FadeImage(level, "sand.png");

        key = new Entity(level, "key.png");
        fife = new Entity(level, "fife.png");

        // The egg starts at x 300 and must be slid below 150 for the fife to break it.
        egg.setPosition(300, 28);
        brokenEgg.setPosition(108, 9);
        lock.setPosition(215, 239);
        microphone.setPosition(227, 590);
        ostrich0.setPosition(42, 83);
        ostrich1.setPosition(12, 47);
        rope.setPosition(280, 518);
        sand.setPosition(0, 0);
        key.setPosition(136, -11);
        fife.setPosition(381, 250);

        //ekle
        addActor(bgImage);
        addActor(stage);
        addActor(sand);
        addActor(lock);
        addActor(ostrich0);
        addActor(ostrich1);
        addActor(rope);
        addActor(microphone);
        addActor(egg);
        addActor(brokenEgg);
        addActor(key);
        addActor(fife);

        setupScene();
    }

    private void setupScene() {
        sand.disableTouch();
        ostrich0.disableTouch();
        ostrich1.disableTouch();
        microphone.disableTouch();
        brokenEgg.disableTouch();

        key.hide();
        ostrich1.hide();
        brokenEgg.hide();
        microphone.hide();
        microphone.resizeTo(80, microphone.getHeight() * 1.2f);
        microphone.setOrigin(2); //top

        key.prepare();
        // The key starts at scale 0, so it is invisible until the fife hit grows it to 1.
        key.setScale(0);
        key.resizeTo(80, 80);
        lock.resizeTo(100, 100);
        fife.resizeTo(100, fife.getHeight());

        getScreenState().effectFor(rope).mode(ActorActionEffect.Mode.Move)
                .noOffset().amount(-2).noLoop().clickOnly();

        getScreenState().effectFor(egg).mode(ActorActionEffect.Mode.Move)
                .zeroDistanceY().amount(2).noLoop();

        getScreenState().effectFor(microphone).mode(ActorActionEffect.Mode.Rotate)
                .amount(0.05f).duration(0.5f).ignoreHidden();

        getScreenState().effectFor(lock).mode(ActorActionEffect.Mode.Move)
                .noOffset().reverseAmount(1);

        DragListener ropeDragListener = new DragListener() {
            // The rope rests at maxY 518 and can be pulled down to 470.
            private float minY = 470, maxY = 518;
            private boolean soundPlayed;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Refuses a new grab while the rope is still springing back or the microphone is
                // moving, so the toggle in dragStop cannot overlap itself.
                if (rope.getActions().c <= 0 && microphone.getActions().c <= 0) {
                    SoundManager.getInstance().playClickSound();
                    return super.touchDown(event, x, y, pointer, button);
                }

                return false;
            }

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                soundPlayed = false;
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                //sadece aşağıda ise
                if (rope.getY() > minY) {
                    // x and y are local to the rope, which moves with each step, so adding the
                    // offset from the touch-down point keeps the grab point under the finger.
                    float py = rope.getY() + (y - getTouchDownY());
                    py = h_2.b(py, minY, maxY); //apply limits

                    //set it
                    rope.setY(py);
                } else {
                    // Reached once the rope is clamped at 470; the flag records a full pull and
                    // keeps the click from repeating.
                    if (!soundPlayed) {
                        SoundManager.getInstance().playClickSound();
                        soundPlayed = true;
                    }
                }
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer) {
                // Only a full pull toggles the microphone; a partial pull just springs back.
                if (soundPlayed) {
                    if (microphone.isVisible()) {
                        //hide it
                        microphone.disableTouch();
                        // Touch is turned off first so the fife cannot hit the microphone while it
                        // rises 250 and hides.
                        microphone.addAction(Actions.sequence(Actions.moveBy(0, 250, 0.6f, g_2.N), Actions.hide()));
                    } else {
                        SoundManager.getInstance().playExcellentSound();

                        microphone.show();
                        microphone.enableTouch();

                        // Dropping 250 from y 590 brings it to 340.
                        microphone.addAction(Actions.moveBy(0, -250, 1.0f, g_2.O));
                    }
                }

                // The rope always eases back to 518 in 0.3 s, even after a partial pull.
                rope.addAction(Actions.moveTo(rope.getX(), maxY, 0.3f, g_2.O));
            }
        };

        rope.addListener(ropeDragListener);
        // The drag starts only after the finger moves more than 2 units, so small taps do not
        // count as pulls.
        ropeDragListener.setTapSquareSize(2);

        //handle fife used on the microphone
        microphone.addListener(new EntityClickListener(fife, false) {

            @Override
            protected void onHit() {
                // Ignored while the startled ostrich image is showing.
                if (!ostrich1.isVisible()) {
                    SoundManager.getInstance().playSoundFile("sfx/levels/trumpet.mp3");
                    VibrationManager.getInstance().vibrateDefault();

                    ostrich0.crossFadeTo(ostrich1, 0.3f);

                    //check if its close enough
                    if (egg.getX() < 150) {
                        //düşür
                        SoundManager.getInstance().playBreakSound();
                        // Cancels input and disables the microphone so the break sequence cannot
                        // run twice.
                        getInputHandler().cancelInput();
                        microphone.disableTouch();
                        egg.crossFadeTo(brokenEgg, 0.5f);

                        //show key
                        key.show();
                        // The key grows from 0 to full size over one second at its spot near the
                        // broken egg.
                        key.addAction(Actions.scaleTo(1, 1, 1, g_2.O));
                    } else {
                        SoundManager.getInstance().playSoundFile("sfx/levels/shovel.mp3");

                        //delay
                        Level067.this.addAction(Actions.delay(1.5f, Actions.run(this::crossFadeOstriches)));
                    }
                }
            }

            private void crossFadeOstriches() {
                ostrich1.crossFadeTo(ostrich0, 0.5f);
            }
        });

        //on egg slide
        DragListener eggDragListener = new DragListener() {
            // Limits for the egg's x, so the break test below 150 is reachable from the 300 start.
            private float minX = 115, maxX = 350;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SoundManager.getInstance().playClickSound();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // Same local-offset scheme as the rope; example: from 300 a -200 step gives 100,
                // which the clamp raises to 115.
                float px = egg.getX() + (x - getTouchDownX());
                px = h_2.b(px, minX, maxX); //limitlere kısıtla

                //update
                egg.setX(px);
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer) {
                SoundManager.getInstance().playClickSound();
                super.dragStop(event, x, y, pointer);
            }
        };

        egg.addListener(eggDragListener);
        // A one-unit tap square makes even slight movement start a slide.
        eggDragListener.setTapSquareSize(1);

        //handle lock click;
        lock.addListener(new EntityClickListener(key) {
            @Override
            protected void onHit() {
                SoundManager.getInstance().playLockOpenSound();

                //disable it
                lock.setTouchable(Touchable.disabled);

                //animasyonla fırlat aşağıya fırlat
                lock.addAction(Actions.sequence(Actions.parallel(
                        Actions.moveTo(lock.getX(), 40, 0.5f, g_2.N),
                        Actions.rotateTo(-60, 0.5f, g_2.N)
                ), Actions.run(this::finishUnlock)));
            }

            // Runs only after the lock has fallen to y 40 and turned -60 degrees, so the level
            // completes after the animation.
            private void finishUnlock() {
                SoundManager.getInstance().playBreakSound();
                VibrationManager.getInstance().vibrateDefault();
                tryComplete();
            }
        });
    }
}
