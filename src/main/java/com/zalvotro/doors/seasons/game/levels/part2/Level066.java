/*
 * Runs level 66, where the player taps a wooden lock a number of times in groups to enter a
 * three-digit code that the owl reveals by hooting. Dragging the mouse actor onto the owl's touch
 * area starts an endless hoot loop that sounds each digit of the shared password array as that
 * many hoots. Lock counts taps into a digit, commits it after a pause, and calls checkPassword
 * after every tap; a match reaches tryComplete, which leads to onComplete fading the lock and
 * shrinking the owl. resetCompleted rebuilds every actor, and password must be assigned before
 * Lock is constructed because Lock sizes its buffer from it.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import audio.SoundManager;
import audio.Tracker;

import b1.g_2;
import b1.n_2;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import i1.j0_2;

import app.scene3.Entity;
import app.scene3.EntityClickListener;

public class Level066 extends LevelBase {

    //çıkış / giriş
    private Entrance stage;
    private Lock lock;
    private Mouse mouse;
    private Owl owl;
    /**
     * Digits the lock expects in order; the owl's loop also hoots each digit that many times.
     */
    private int[] password;

    public Level066() {
        level = 66;

        assets.addAsset(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        assets.addAsset(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        assets.addAsset(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");
        assets.addAsset(AssetType.SOUND, "sfx/levels/owl.mp3");
        assets.addAsset(AssetType.SOUND, "sfx/levels/mouse.mp3");
        assets.addAsset(AssetType.SOUND, "sfx/levels/wood_hit.mp3");
    }

    /**
     * Adds no condition of its own, so Lock.checkPassword is the only gate before tryComplete.
     */
    @Override protected boolean checkSolved() {
        return true;
    }

    @Override protected void onComplete() {
        SoundManager.getInstance().playExcellentSound();
        lock.setTouchable(Touchable.disabled);
        owl.setTouchable(Touchable.disabled);

        // The lock fades over one second and is then hidden; the owl scales to 0.4 around the
        // origin (480, 540) that the Owl constructor sets.
        lock.addAction(Actions.sequence(Actions.alpha(0, 1.0f, g_2.y), Actions.hide()));
        owl.addAction(Actions.scaleTo(0.4f, 0.4f, 1.0f, g_2.M));

        stage.setAlpha(1.0f); //göster
    }

    @Override public void resetCompleted() {
        super.resetCompleted();

        //arkaplan
        BackgroundImage bgImage = new BackgroundImage("gfx/game/stages/07/bg.jpg");

        //oluştur
        stage = new Entrance(level, "gfx/game/stages/07/");
        stage.layout(108, 115, 242, 115); //layout
        // Must come before new Lock(), whose constructor reads password.length.
        password = new int[] {2,3,1};

        mouse = new Mouse();
        owl = new Owl();
        lock = new Lock();
        lock.setPosition(210, 180);

        //ekle
        addActor(bgImage);
        addActor(stage);
        addActor(mouse);
        addActor(owl);
        // Added last, so it draws above the owl and mouse. In the wiggle below, each two-second
        // cycle moves by (5-3-1-1, -1+2+3-4) = (0, 0), so the owl always drifts back to where it
        // started.
        addActor(lock);

        //start a forever wiggle
        owl.addAction(Actions.forever(Actions.sequence(
                Actions.parallel(Actions.moveBy(5, -1, 1, g_2.x), Actions.moveBy(-3, 2, 1, g_2.x)),
                Actions.parallel(Actions.moveBy(-1, 3, 1, g_2.x), Actions.moveBy(-1, -4, 1, g_2.x))
        )));
    }

    /**
     * Groups the owl image, the "who" speech sprite used by hoot, and an invisible tap region that
     * both hoots on tap and accepts the mouse.
     */
    private class Owl extends Group {
        private DebugRegion touchArea;
        private FadeImage owlSprite = new FadeImage(level, "owl.png");
        private FadeImage owlWhoSprite = new FadeImage(level, "owl_who.png");

        private Owl() {
            owlSprite.setPosition(68, 152);
            touchArea = new DebugRegion(200, 435, 150, 150);

            addActor(owlSprite);
            addActor(owlWhoSprite);
            addActor(touchArea);

            owlSprite.disableTouch();
            owlWhoSprite.disableTouch();
            owlWhoSprite.centerOrigin();
            owlWhoSprite.hide();

            // Pivot for the 0.4 scale-down in onComplete.
            setOrigin(480, 540);

            touchArea.addListener(new ClickListener() {

                @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // hasActions stays true for the 0.6 s hoot animation, so taps during it are
                    // ignored.
                    if (!owlWhoSprite.hasActions()) { //önceki oynatımı bitmeden kabul etme
                        if (!getInputHandler().isBlocked(mouse)) { //fare tıklanabilir durumdaysa
                            hoot();
                        }
                    }

                    // Returning super's result keeps ClickListener's own press tracking intact.
                    return super.touchDown(event, x, y, pointer, button);
                }
            });

            touchArea.addListener(new EntityClickListener(mouse) {

                // Disabling the region ends both the mouse hit and the tap hoot, so the loop can
                // only be started once.
                @Override protected void onHit() {
                    //disable listener
                    touchArea.setTouchable(Touchable.disabled);
                    startHootLoop();
                }
            });
        }

        /**
         * With password {2,3,1} one cycle is 2 hoots, pause, 3 hoots, pause, 1 hoot, then 2 s: six
         * hoots at 0.5 s each plus three 0.5 s gaps plus 2 s gives 6.5 s. The digit boundary is a
         * 1.0 s gap against 0.5 s between hoots in a group.
         */
        private void startHootLoop() {
            SequenceAction seq = new SequenceAction();
            {

                //hoot each digit of the password, a pause between digits
                for (int i = 0; i < password.length; i++) {
                    for (int k = 0; k < password[i]; k++) {
                        seq.addAction(Actions.run(this::runHoot));
                        seq.addAction(Actions.delay(0.5f));
                    }

                    seq.addAction(Actions.delay(0.5f));
                }

                seq.addAction(Actions.delay(2f));
            }

            // Runs next to the forever wiggle already on the owl; both actions animate the same
            // group.
            addAction(Actions.forever(seq));
        }

        private void runHoot() {
            hoot();
        }

        /**
         * Hoots within a digit are 0.5 s apart but the animation lasts 0.6 s, so clearing first
         * restarts the sprite instead of stacking a second sequence.
         */
        public void hoot() {
            owlWhoSprite.clearActions();
            owlWhoSprite.setPosition(130, 450);
            owlWhoSprite.show();
            owlWhoSprite.setAlpha(0);
            owlWhoSprite.setScale(0);

            // The sprite grows 0 to 1 in 0.3 s while gliding from (130, 450) to (-50, 530) over
            // 0.6 s; alpha rises 0.2 s, holds 0.2 s and falls 0.2 s, so it is gone when hide runs.
            owlWhoSprite.addAction(Actions.sequence(Actions.parallel(
                    Actions.scaleTo(1, 1, 0.3f, g_2.z),
                    Actions.moveTo(-50, 530, 0.6f, g_2.y),
                    Actions.sequence(Actions.alpha(1, 0.2f, g_2.y), Actions.delay(0.2f), Actions.alpha(0, 0.2f, g_2.y))
            ), Actions.hide()));

            SoundManager.getInstance().playSoundFile("sfx/levels/owl.mp3");
        }
    }

    /**
     * The mouse pops out at four spots in a fixed endless order. It is the entity the owl's region
     * listens for.
     */
    private class Mouse extends Entity {
        private MouseData[] mouseData;

        private Mouse() {
            super(level, "mouse.png");

            prepare();
            hide();

            // reset2 clears every action, including the pop-out loop, and restores scale 1 and
            // rotation 0.
            createOnHideListenerX(this::reset2);

            // Each entry holds a hidden start point, a peek point, start and end rotation, and a
            // horizontal scale.
            mouseData = new MouseData[4];
            {
                //start and end points of each appearance
                mouseData[0] = new MouseData(new n_2(-20, -120), new n_2(-20, -50), 0, -30, 1);
                mouseData[1] = new MouseData(new n_2(-85, 500), new n_2(-40, 480), 0, -50, 1);
                // A scale of -1 mirrors the sprite horizontally for the two right-side spots,
                // which also tilt the other way (20 instead of -30 or -50).
                mouseData[2] = new MouseData(new n_2(400, 400), new n_2(360, 470), 0, 20, -1);
                mouseData[3] = new MouseData(new n_2(450, -120), new n_2(430, -70), 0, 20, -1);
            }

            float inDelta = 0.4f;
            float outDelta = 0.3f;
            float outBackDelta = 0.3f;

            // After a one-second start delay the loop visits spots 0, 2, 3, 1, 3, 2 with fixed
            // gaps. Each visit lasts 1 s: 0.5 s out and 0.5 s back.
            addAction(Actions.delay(1, Actions.forever(Actions.sequence(
                    createSequence(mouseData[0].from, mouseData[0].to, mouseData[0].startRotation, mouseData[0].endRotation, mouseData[0].scale),
                    Actions.delay(inDelta),
                    createSequence(mouseData[2].from, mouseData[2].to, mouseData[2].startRotation, mouseData[2].endRotation, mouseData[2].scale),
                    Actions.delay(outDelta),
                    createSequence(mouseData[3].from, mouseData[3].to, mouseData[3].startRotation, mouseData[3].endRotation, mouseData[3].scale),
                    Actions.delay(outBackDelta+0.25f),
                    createSequence(mouseData[1].from, mouseData[1].to, mouseData[1].startRotation, mouseData[1].endRotation, mouseData[1].scale),
                    Actions.delay(outDelta+0.3f),
                    createSequence(mouseData[3].from, mouseData[3].to, mouseData[3].startRotation, mouseData[3].endRotation, mouseData[3].scale),
                    Actions.delay(outBackDelta+0.25f),
                    createSequence(mouseData[2].from, mouseData[2].to, mouseData[2].startRotation, mouseData[2].endRotation, mouseData[2].scale),
                    Actions.delay(0.3f)
            ))));
        }

        /**
         * Snaps to from with the start rotation and scale, slides to to while rotating in 0.5 s,
         * eases back in 0.5 s, then hides. from.b and from.c are passed as x and y. The squeak
         * runs inside the parallel, so it plays as the slide begins.
         */
        private Action createSequence(n_2 from, n_2 to, float startRotation, float endRotation, float scale) {
            return Actions.sequence(
                    Actions.parallel(Actions.show(), Actions.moveTo(from.b, from.c), Actions.rotateTo(startRotation), Actions.scaleTo(scale, 1)),
                    Actions.parallel(Actions.moveTo(to.b, to.c, 0.5f, g_2.O), Actions.rotateTo(endRotation, 0.5f, g_2.O), Actions.run(Mouse::playSqueak)),
                    Actions.parallel(Actions.moveTo(from.b, from.c, 0.5f, g_2.y), Actions.rotateTo(startRotation, 0.5f, g_2.y)),
                    Actions.hide()
            );
        }

        private static void playSqueak() {
            SoundManager.getInstance().playSoundFile("sfx/levels/mouse.mp3");
        }

        private void reset2() {
            clearActions();
            setScale(1);
            setRotation(0);
        }

        private class MouseData {
            public n_2 from, to;
            public float startRotation, endRotation, scale;

            private MouseData(n_2 from, n_2 to, float startRotation, float endRotation, float scale) {
                this.from = from;
                this.to = to;
                this.startRotation = startRotation;
                this.endRotation = endRotation;
                this.scale = scale;
            }
        }
    }

    /**
     * A tappable lock that turns tap bursts into digits and checks them against password.
     */
    private class Lock extends Group {
        /**
         * Taps counted so far for the digit being entered.
         */
        private int current;
        /**
         * Holds the committed digits; recordDigit trims it to the last password.length-1 entries.
         */
        private j0_2<Integer> entered;
        private FadeImage normalSprite = new FadeImage(level, "lock_0.png");
        private FadeImage pressedSprite = new FadeImage(level, "lock_1.png");

        private Lock() {
            normalSprite.setPosition(0, 0);
            pressedSprite.setPosition(0, 37);
            addActor(normalSprite);
            addActor(pressedSprite);
            // The height reaches the top of the pressed sprite, which sits 37 units higher, so
            // taps on either image land inside the group.
            setSize(normalSprite.getWidth(), pressedSprite.getY() + pressedSprite.getHeight());
            pressedSprite.hide();

            entered = new j0_2<Integer>(password.length-1);
            reset();

            addListener(new ClickListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    SoundManager.getInstance().playSoundFile("sfx/levels/wood_hit.mp3");
                    normalSprite.hide();
                    pressedSprite.show();
                    // Runs on press, not release, so each touch-down counts once.
                    recordDigit();

                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    normalSprite.show();
                    pressedSprite.hide();

                    super.touchUp(event, x, y, pointer, button);
                }
            });
        }

        private void resetAfterDelay() {
            reset();
        }

        /**
         * Example: taps 2, pause, 3, pause, then 1. The final single tap commits 3, leaves entered
         * at [2, 3] and current at 1, so all three tests pass on that tap. No extra pause is
         * needed after the last digit.
         */
        void checkPassword() {
            logState();

            //son basamakta değilse boşa kürek
            if (current != password[password.length-1]) {
                return;
            }

            //sırayla diziyi girdiyse;
            if (entered.e != password.length-1) {
                return;
            }

            //girilip girilmediğini test et
            for (int i = 0; i < entered.e; i++) {
                if (entered.get(i) != password[i]) {
                    return;
                }
            }

            //çözüldü
            tryComplete();
        }

        /**
         * Called from the constructor and by the delayed action in recordDigit, 3.5 s after the
         * latest tap.
         */
        void reset() {
            Tracker.getInstance().log("Password: reset");
            current = 0;
            entered.clear();
        }

        /**
         * Logs the committed digits, leaving out zeros, followed by the digit in progress, through
         * Tracker.
         */
        void logState() {
            StringBuilder sb = new StringBuilder(10);
            sb.append("Password: [");

            for (Integer val : entered) {
                if (val != 0) {
                    sb.append(val).append(", ");
                }
            }

            sb.append(current).append(']');
            Tracker.getInstance().log(sb.toString());
        }

        /**
         * After every tap the lock holds a 0.7 s delay and the 3.5 s reset. Once the 0.7 s delay
         * ends, only the reset is left, so the count equals 1 and the next tap starts a new digit.
         * A tap within 0.7 s sees 2 and adds to the current digit. After a reset both have ended,
         * the count is 0, and the first tap just starts counting from 1.
         */
        void recordDigit() {
            if (getActions().c == 1) { //varolan tek action ben mi en son
                entered.addLast(current);

                // Drops the oldest digit, so only the last two committed groups are kept for
                // comparison.
                if (entered.e > password.length-1) {
                    entered.removeFirst();
                }

                //sıfırla
                current = 0;
            }

            current++;

            //presses while the 0.7s delay still runs count toward the same digit
            clearActions();
            Actions.delay(0.7f);
            addAction(Actions.delay(0.7f));

            // Re-armed on every tap because clearActions removed the previous one, so 3.5 s of
            // silence wipes the entry.
            addAction(Actions.delay(3.5f, Actions.run(this::resetAfterDelay)));
            checkPassword();
        }
    }
}
