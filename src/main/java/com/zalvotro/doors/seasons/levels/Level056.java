/*
 * Level 56, where pressing the play button spins four windmills on a stand a fixed number of turns
 * each, and the player enters the matching code "3234" on the keyboard. The stand and windmills
 * are made untouchable, so only the play button reacts. play() ignores presses while any windmill
 * still has an action running. On success the whole stand group slides off to the left and then
 * the entry opens.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Keyboard;
import com.zalvotro.doors.seasons.engine.entities.objects.KeyboardButton;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level056 extends GameScene {

    private Entry entry;
    private Keyboard keyboard;
    private KeyboardButton keyboardButton;
    private Sprite stands, playButton;
    private Windmill blue, green, red, yellow;
    /**
     * Holds the stand and all four windmills, so onSuccess() can slide them off screen together.
     */
    private Group standGroup;

    public Level056() {
        levelNumber = 56;

        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/door2.jpg");
    }

    @Override
    public void create() {
        super.create();

        Background bg = new Background("gfx/game/stages/06/bg.jpg");
        entry = new Entry(levelNumber, "gfx/game/stages/06/");
        entry.setPosition(117, 120, 238, 120);

        playButton = new Sprite(levelNumber, "play_button.png");
        playButton.setPosition(180, 480);

        stands = new Sprite(levelNumber, "stands.png");
        stands.setPosition(37, 0);

        blue = new Windmill("blue.png");
        green = new Windmill("green.png");
        red = new Windmill("red.png");
        yellow = new Windmill("yellow.png");

        blue.setPosition(-7, 290);
        green.setPosition(103, 248);
        red.setPosition(212, 291);
        yellow.setPosition(326, 249);

        keyboard = new Keyboard("3234", this);
        keyboardButton = new KeyboardButton(keyboard);
        keyboardButton.setPosition(35, 230);

        standGroup = new Group();
        standGroup.addActor(stands);
        standGroup.addActor(blue);
        standGroup.addActor(green);
        standGroup.addActor(red);
        standGroup.addActor(yellow);

        addActor(bg);
        addActor(entry);
        addActor(keyboardButton);
        addActor(standGroup);
        addActor(playButton);
        addActor(keyboard);

        // Makes the decorative pieces untouchable, leaving the play button as the only input
        // besides the keyboard.
        stands.touchableOff();
        blue.touchableOff();
        green.touchableOff();
        red.touchableOff();
        yellow.touchableOff();

        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                play();
            }
        });
    }

    private void play() {
        // A new spin starts only when no windmill has an action left, so repeated taps during the
        // 4 s spin neither stack nor change the counts.
        if (!blue.isTurning() && !green.isTurning() && !red.isTurning() && !yellow.isTurning()) {
            AudioManager.instance().playClick();
            // Each windmill is given its fixed turn count, which stays the same on every press.
            blue.turn(3);
            red.turn(2);
            yellow.turn(3);
            green.turn(4);
        }
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        AudioManager.instance().playExcellent();
        // The group swings 480 px left over 1 s and is hidden, and only then is entry.open() run,
        // so the door opens after the stand has gone.
        standGroup.addAction(Actions.sequence(
                Actions.moveBy(-480, 0, 1, Interpolation.swingIn),
                Actions.hide(),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        entry.open();
                    }
                })));
    }

    /**
     * A Sprite centred on its origin, so rotation spins it in place. It is an inner class because
     * it reads the scene's levelNumber, which the constructor sets before create() builds the
     * windmills.
     */
    private class Windmill extends Sprite {

        private Windmill(String file) {
            super(Level056.this.levelNumber, file);
            setOriginToCenter();
        }

        public void turn(int amount) {
            // Rotates amount full turns at negative angles (clockwise) over 4 s. For example,
            // turn(3) rotates by -1080 degrees.
            addAction(Actions.rotateBy(amount * -360, 4, Interpolation.sine));
        }

        public boolean isTurning() {
            // Counts any pending action, not just rotations, so any action added to a windmill
            // also blocks play().
            return getActions().size > 0;
        }
    }
}
