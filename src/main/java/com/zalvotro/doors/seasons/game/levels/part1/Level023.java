/*
 * Builds a puzzle in which pulling a toy down hides a nutcracker and exposes its jaws. Tapping the
 * jaws with the loose nut, then the pliers, then tapping again yields the key, and the key knocks
 * off a lock so the exit opens. resetCompleted rebuilds every actor and listener. The listeners
 * share the flags nutcrackerHidden, set by the toy drag and gating the jaw listener, and
 * hasPliers, set after the pliers pull the nut and cleared when the jaws bite it again.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import math.Easing;
import math.MathUtil;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.Entity;
import app.scene3.Entrance;
import app.scene3.FadeImage;

import audio.SoundManager;
import audio.VibrationManager;

import tween.ActorActionEffect;

public class Level023 extends LevelBase {

    private FadeImage nutcrackerDark, nutcrackerLight, jawBg, jawUp, jawDown, lock;
    private FadeImage toy;
    private FadeImage hiddenPliers, nut;
    private Entity key, looseNut, pliers;
    private Entrance rail;
    private boolean nutcrackerHidden, stopSoundOnHide, hasPliers;


    public Level023() {
        this.levelId = 23;
        // Both sound files played by the jaw listener are registered as level assets with the hint
        // manager.
        hintManager.addAsset(AssetType.SOUND,"sfx/levels/whip_crack.mp3");
        hintManager.addAsset(AssetType.SOUND,"sfx/levels/pliers_1.mp3");
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        BackgroundImage bg = new BackgroundImage(levelId);
        rail = new Entrance(levelId);
        rail.layout(132,120f,247,120f);

        jawBg = new FadeImage(levelId, "jaw_bg.png");
        jawBg.setPosition(53, 98);

        jawUp = new FadeImage(levelId, "jaw_up.png");
        jawUp.setPosition(55, 165);

        jawDown = new FadeImage(levelId, "jaw_down.png");
        jawDown.setPosition(56, 78);

        nutcrackerDark = new FadeImage(levelId, "nutcracker_dark.png");
        nutcrackerDark.setPosition(1, 0);

        nutcrackerLight = new FadeImage(levelId, "nutcracker_light.png");
        nutcrackerLight.setPosition(0, 0);

        toy = new FadeImage(levelId, "toy.png");
        toy.setPosition(222, 487);

        hiddenPliers = new FadeImage(levelId, "pliers_hidden.png");
        hiddenPliers.setPosition(351, 493);

        nut = new FadeImage(levelId,"nut.png");
        nut.setPosition(19,117);

        lock = new FadeImage(levelId, "lock.png");
        lock.setPosition(227,241);

        key = new Entity(levelId, "key.png");
        key.setPosition(52, 106);

        looseNut = new Entity(levelId, "nut.png");
        looseNut.setPosition(434, 87);

        pliers = new Entity(levelId, "pliers.png");
        pliers.setPosition(351, 493);

        // Add order sets draw order, with later actors on top. Key and nut sit behind the jaws,
        // the nutcracker images cover the jaws until the dark one fades, the toy covers the hidden
        // pliers, and the lock is drawn over everything.
        addActor(bg);
        addActor(rail);
        addActor(jawBg);
        addActor(key);
        addActor(nut);
        addActor(jawDown);
        addActor(jawUp);
        addActor(nutcrackerLight);
        addActor(nutcrackerDark);
        addActor(hiddenPliers);
        addActor(toy);
        addActor(looseNut);
        addActor(pliers);
        addActor(lock);

        // These are reset here because resetCompleted rebuilds the scene, and the jaw listener
        // reads nutcrackerHidden and hasPliers on every touch.
        nutcrackerHidden = false;
        stopSoundOnHide = false;
        hasPliers = false;

        getScreenState().forActor(toy)
            .withType(ActorActionEffect.ActionType.Move)
            .build().setLooped(false).setDuration(2f);


        toy.resizeTo(100, -1);
        // The toy moves between minY 450 and maxY 487. Once it rests at 450, the next drag event
        // plays the click once per gesture, and releasing after that click toggles the nutcracker.
        // Example: from 487 a drag of -40 clamps to 450, a further drag event plays the click, and
        // dragStop hides the nutcracker.
        DragListener listener = new DragListener() {

            private boolean clickPlayed;
            private float minY = 450f;
            private float maxY = 487f;

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // getY() > minY turns false only once clamping has pinned the toy at exactly 450.
                if(toy.getY()>minY) {
                    float newY = MathUtil.clamp(toy.getY() + (y - this.getTouchDownY()), minY, maxY);
                    toy.setY(newY);
                }
                else{
                    if(!clickPlayed) {
                        SoundManager.getInstance().playClickSound();
                        clickPlayed = true;
                    }
                }
            }

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                // Cleared per gesture, so a drag that never reaches the bottom does not toggle the
                // nutcracker.
                clickPlayed = false;
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer) {
                if(clickPlayed) {
                    if (!nutcrackerHidden) hideNutcracker();
                    else showNutcracker();
                }
                // The toy always springs back to 487 in 0.3s, and touchDown refuses new touches
                // while that action runs.
                toy.addAction(Actions.moveTo(toy.getX(),maxY,0.3f, Easing.SNAP));
            }


            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // Rejecting the touch while the return animation runs keeps a new drag from
                // fighting the moveTo action.
                if(toy.getActions().size>0)
                    return false;


                SoundManager.getInstance().playClickSound();

                return super.touchDown(event, x, y, pointer, button);
            }
        };
        // A 1-unit tap square makes almost any finger movement count as a drag rather than a tap.
        listener.setTapSquareSize(1);
        toy.addListener(listener);

        pliers.setVisible(false);
        // Tapping the hidden pliers swaps them for the pliers entity and selects it, so a later
        // jaw tap passes canUse(pliers).
        hiddenPliers.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hiddenPliers.hide();
                pliers.show();
                getInputHandler().select(pliers);
            }
        });

        //init states
        getScreenState().forActor(nutcrackerDark).setDuration(0.1f);


        //init interaction
        key.setTouchable(Touchable.disabled);

        jawUp.setTouchable(Touchable.disabled);
        jawDown.setTouchable(Touchable.disabled);


        nutcrackerDark.setOrigin(Align.bottom);
        nutcrackerDark.setTouchable(Touchable.enabled);
        nutcrackerLight.setTouchable(Touchable.disabled);

        nut.hide();
        nut.setTouchable(Touchable.disabled);


        jawBg.resizeTo(100,100);
        jawBg.addListener(new ClickListener() {

            // These are captured when the listener is created, after the setPosition calls above.
            // jawUp moves from 165 to a closed 140 and jawDown from 78 to a closed 103. With the
            // nut between them each stops 10 short, at 150 and 93.
            float jawUpStartY = jawUp.getY();
            float jawUpClosedY = jawUpStartY-25;
            float jawDownStartY = jawDown.getY();
            float jawDownClosedY = jawDownStartY+25;

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {


                // The jaws respond only after the toy drag has hidden the nutcracker, and not
                // while an earlier jaw movement is still animating.
                if(!nutcrackerHidden) return false;

                if(jawUp.getActions().size>0 || jawDown.getActions().size>0) return false;

                // Without a visible nut, a tap is a bite. With the loose nut selected, the nut
                // appears and the jaws close on it; returning false means no touchUp follows, so
                // they stay clamped. Otherwise they close fully, and touchUp reopens them.
                if(!nut.isVisible()) {


                    //close jaws
                    SoundManager.getInstance().playSoundFile("sfx/levels/whip_crack.mp3");
                    VibrationManager.getInstance().vibrateDefault();

                    if (getInputHandler().canUse(looseNut)) {
                        getInputHandler().clearSelection();
                        nut.show();
                        jawUp.addAction(Actions.moveTo(jawUp.getX(), jawUpClosedY + 10, 0.1f, Easing.SMOOTH));
                        jawDown.addAction(Actions.moveTo(jawDown.getX(), jawDownClosedY - 10, 0.1f, Easing.SMOOTH));
                        return false;
                    } else {
                        jawUp.addAction(Actions.moveTo(jawUp.getX(), jawUpClosedY, 0.1f, Easing.SMOOTH));
                        jawDown.addAction(Actions.moveTo(jawDown.getX(), jawDownClosedY, 0.1f, Easing.SMOOTH));
                        return super.touchDown(event, x, y, pointer, button);
                    }

                }
                else{

                    // With the nut shown, the pliers open the jaws and pull the nut down 20 over
                    // 0.5s. The delayed action hosted on key sets hasPliers only after that pull
                    // ends; it still runs even though key ignores touch.
                    if(getInputHandler().canUse(pliers)) {

                        getInputHandler().clearSelection();

                        SoundManager.getInstance().playSoundFile("sfx/levels/pliers_1.mp3");

                        jawUp.addAction(Actions.moveTo(jawUp.getX(), jawUpStartY, 0.5f, Easing.SMOOTH));
                        jawDown.addAction(Actions.moveTo(jawDown.getX(), jawDownStartY, 0.5f, Easing.SMOOTH));

                        nut.addAction(Actions.moveBy(0,-20f, 0.5f, Easing.SMOOTH));
                        key.addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                hasPliers = true;
                            }
                        })));


                    }
                    else if(hasPliers) {


                        SoundManager.getInstance().playSoundFile("sfx/levels/whip_crack.mp3");
                        VibrationManager.getInstance().vibrateDefault();

                        getInputHandler().select(key);

                        jawUp.addAction(Actions.moveTo(jawUp.getX(), jawUpClosedY + 10, 0.1f, Easing.SMOOTH));
                        jawDown.addAction(Actions.moveTo(jawDown.getX(), jawDownClosedY - 10, 0.1f, Easing.SMOOTH));

                        nut.addAction(Actions.moveBy(0,20f, 0.1f, Easing.SMOOTH));

                        hasPliers = false;


                    }


                    // Returning false in this branch means touchUp is never sent, so the jaws keep
                    // whatever position the branch animated.
                    return false;

                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // This reopens the jaws only after a touch that was accepted, which is the full
                // bite with no nut.
                jawUp.addAction(Actions.moveTo(jawUp.getX(),jawUpStartY,0.2f,Easing.SMOOTH));
                jawDown.addAction(Actions.moveTo(jawDown.getX(),jawDownStartY,0.2f,Easing.SMOOTH));

                super.touchUp(event, x, y, pointer, button);
            }
        });

        lock.resizeTo(100,100);
        lock.centerOrigin();
        lock.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Using the key disables the lock so it cannot fire twice. The lock then drops to
                // y 30 while rotating -60 degrees, and only then plays the break effects and calls
                // tryComplete.
                if(getInputHandler().canUse(key)){

                    getInputHandler().clearSelection();

                    SoundManager.getInstance().playClickSound();

                    lock.setTouchable(Touchable.disabled);
                    lock.addAction(Actions.sequence(
                            Actions.parallel(
                                    Actions.moveTo(lock.getX(),30,0.3f,Easing.LINEAR),
                                    Actions.rotateTo(-60,0.3f,Easing.LINEAR)
                            ),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    SoundManager.getInstance().playBreakSound();
                                    VibrationManager.getInstance().vibrateDefault();
                                    tryComplete();
                                }
                            })
                    ));
                }
            }
        });

    }

    /**
     * Fades the dark nutcracker back in and restores its touch. Clearing nutcrackerHidden makes
     * the jaw listener ignore taps again.
     */
    private void showNutcracker(){
        nutcrackerHidden = false;
        nutcrackerDark.addAction(Actions.alpha(1,0.3f, Easing.SMOOTH));

        nutcrackerDark.enableTouch();
    }

    /**
     * The dark nutcracker fades out over 0.5s to reveal the jaws beneath. Its touch is disabled so
     * it no longer catches taps meant for the jaws above which it is drawn.
     */
    private void hideNutcracker(){
        nutcrackerHidden = true;
        nutcrackerDark.addAction(Actions.alpha(0,0.5f, Easing.SOFT));
        nutcrackerDark.disableTouch();

        if(stopSoundOnHide){
            SoundManager.getInstance().playExcellentSound();
        }
    }

    @Override
    protected void onComplete() {


        rail.open();
    }

    /**
     * This returns true unconditionally. tryComplete is called in this file only at the end of the
     * lock animation.
     */
    @Override
    protected boolean checkSolved() {
        return true;
    }
}
