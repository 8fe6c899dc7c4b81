/*
 * Builds a lamp-and-door scene in which dragging the rope toggles lampsOn through lightLamps and
 * dimLamps, and that flag decides what a door tap opens. While the lamps are off, the door shows
 * codeLock, whose callback runs checkSolution. While they are on, the door plays a chime, fades in
 * keyboardHint and disables itself until that hint is tapped. A hand gesture hint is scheduled
 * five seconds after create and is cleared by the first rope pull or by onSolved.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Scaling;
import com.game.engine.core.logic.levels.base.BaseLevel;
import com.game.engine.core.logic.services.SoundManager;
import com.game.engine.core.view.actors.Background;
import com.game.engine.core.view.actors.Background2;
import com.game.engine.core.view.actors.Button;
import com.game.engine.core.view.actors.Hand;
import com.game.engine.core.view.actors.Sprite;
import com.game.engine.core.view.actors.TextLabel;

public class Level016 extends BaseLevel {

    public Background2 dragArea;
    public Sprite lampOff;
    public Sprite lampOn;
    public Sprite lampUv;
    /**
     * True only between a lightLamps call and the next dimLamps call; create resets it to false so
     * each rebuild of the level starts dark.
     */
    public boolean lampsOn;
    public Sprite lampRope;
    public Sprite keyboardHint;
    public Button door;
    public TextLabel codeLock;
    public Hand handHint;

    public Level016() {
        levelNumber = 16;
    }

    @Override
    public void create() {
        super.create();
        lampsOn = false;

        Background bg = new Background(levelNumber);

        dragArea = new Background2(levelNumber);
        dragArea.d(112 , 130, 233, 130);

        lampUv = new Sprite(levelNumber, "lamps_ultraviolet.png");
        lampUv.hide();
        lampUv.a(Touchable.disabled);
        lampUv.d(0, 180);

        lampOff = new Sprite(levelNumber, "lamps_off.png");
        lampOff.d(0, 337);
        lampOff.a(Touchable.disabled);

        lampOn = new Sprite(levelNumber, "lamps_on.png");
        lampOn.hide();
        lampOn.d(0, 348);
        lampOn.a(Touchable.disabled);

        lampRope = new Sprite(levelNumber, "lamp_rope.png");
        lampRope.d(-8, 275);
        DragListener dragListener = new DragListener() {
            // On each drag the rope's F() is fed through MathUtils.a with these two bounds; 275
            // also equals the second value passed to lampRope.d in create.
            public float minX = 246, maxX = 275;
            // Set once per gesture when F() is not above minX, so the click sound and hint removal
            // in c happen only once, and read in e to decide whether the lamps toggle.
            public boolean pressed;
            @Override
            public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
                // Refuses a new drag while lampRope.m() is non-empty; returning false from
                // touchDown keeps c, d and e from running for this touch.
                if (lampRope.m().size > 0) return false;
                return super.touchDown(e, x, y, pointer, button);
            }

            @Override
            public void c(InputEvent e, float x, float y, int pointer) {
                if (lampRope.F() > minX) {
                    // Moves by the pointer's change relative to f(): with F() at 270 and y ten
                    // below f(), moveY is 260, and MathUtils.a then gets 260 with bounds 246 and
                    // 275.
                    float moveY = lampRope.F() + (y - f());
                    moveY = MathUtils.a(moveY, minX, maxX);
                    lampRope.k(moveY);
                } else if (!pressed) {
                    // играем звук
                    SoundManager.getInstance().playClick();
                    // убираем подсказку
                    if (handHint.V() ||
                            handHint.m().size > 0) {
                        handHint.j();
                        handHint.d(false);
                    }
                    // Marks the pull so that later c calls in the same gesture skip this branch.
                    pressed = true;
                }
            }

            @Override
            public void d(InputEvent e, float x, float y, int pointer) {
                // Resets pressed, so only a gesture that reaches the else branch in c after this
                // call toggles the lamps in e.
                pressed = false;
            }

            @Override
            public void e(InputEvent e, float x, float y, int pointer) {
                // свет
                if (pressed) {
                    // Each counted pull flips the state: off goes to lightLamps and on goes to
                    // dimLamps, both of which keep lampsOn in step.
                    SoundManager.getInstance().playClick();
                    if (!lampsOn) lightLamps(); else dimLamps();
                }

                // Runs on every release, counted or not, passing the rope's current E() and maxX
                // to Actions.b over 0.3 seconds.
                lampRope.a(Actions.b(lampRope.E(), maxX, 0.3f, Interpolation.O));
            }
        };
        dragListener.a(1);
        lampRope.b(dragListener);

        keyboardHint = new Sprite(levelNumber, "keyboard_hint.png");
        keyboardHint.a(Scaling.none);
        keyboardHint.f(D(), p());
        keyboardHint.hide();
        keyboardHint.b(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                SoundManager.getInstance().playClick();
                keyboardHint.fadeOut(0.3f);
                // теперь можно нажать в любое место на двери
                door.b(true);
                super.clicked(e, x, y);
            }
        });

        door = new Button(376, 238, 100, 150);
        door.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Ignores taps while codeLock.J() is true or once the level is finished.
                if (codeLock.J() || isFinished()) {
                    return;
                }
                if (!lampsOn) {
                    codeLock.show();
                } else {
                    SoundManager.getInstance().playChime();
                    keyboardHint.fadeIn(0.3f);
                    // Paired with door.b(true) in keyboardHint's listener, which is the only place
                    // the door gets true back.
                    door.b(false);
                }
            }
        });

        // The lock gets the string "0246" and a callback; in this level checkSolution is reached
        // only through that callback.
        codeLock = new TextLabel("0246", new Runnable() {
            @Override
            public void run() {
                checkSolution();
            }
        });
        codeLock.b(false);

        // подсказка рукой через 5 секунд
        handHint = new Hand(Hand.Type.HAND);
        handHint.a(Actions.delay(5f, Actions.run(new Runnable() {
            @Override
            public void run() {
                // Plays the SLIDE gesture at 120, 190 once the five-second delay ends.
                handHint.showGesture(120, 190, Hand.Mode.SLIDE);
            }
        })));

        b(bg);
        b(dragArea);
        b(lampUv);
        b(lampRope);
        b(lampOff);
        b(lampOn);
        b(keyboardHint);
        b(door);
        b(codeLock);
        b(handHint);
    }

    @Override
    public void onSolved() {
        // убираем руку с экрана, если есть
        if (handHint.V()
                || handHint.m().size > 0) {
            // Same condition and calls the rope listener uses on the first counted pull, so
            // onSolved clears the hint the same way.
            handHint.j();
            handHint.d(false);
        }

        dragArea.Z();
    }

    @Override
    public boolean isSolved() {
        // Returns true unconditionally; no field of this level affects the result.
        return true;
    }

    /**
     * Fades lampOn and lampUv together and leaves lampOff untouched; lightLamps mirrors this with
     * fadeIn and sets the flag back to true.
     */
    public final void dimLamps() {
        lampsOn = false;
        lampOn.fadeOut(0.3f);
        lampUv.fadeOut(0.3f);
    }

    public final void lightLamps() {
        lampsOn = true;
        lampOn.fadeIn(0.3f);
        lampUv.fadeIn(0.3f);
    }
}
