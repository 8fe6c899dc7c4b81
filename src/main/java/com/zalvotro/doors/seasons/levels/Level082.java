/*
 * Builds level 82: a stage 09 vertical door, nameplate and stump sprites, a button that opens a
 * keyboard built with the code "3231", and a group of glowworm sprites that loop along fixed
 * paths. createLogic hides the nameplate and stump, and onSceneShowed shows them and slides them
 * up 300 units into place. The stump can be dragged sideways within x 0 to 150, and a wood sound
 * plays on press and release. onSuccess stops stump input, opens the entry and drops the stump 100
 * units.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Door;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Keyboard;
import com.zalvotro.doors.seasons.engine.entities.objects.KeyboardButton;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level082 extends GameScene {
    // Stuff.
    private Sprite nameplate;
    private Sprite stump;
    private Entry entry;
    private Keyboard keyboard;
    private KeyboardButton keyboardButton;
    private Group glowwormGroup;

    public Level082() {
        levelNumber = 82;

        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/09/bg.jpg");

        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/09/door1.png");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/09/door2.png");

        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/wood_hit.mp3");
    }

    public void create() {
        super.create();

        // Create background.
        Background background = new Background("gfx/game/stages/09/bg.jpg");
        addActor(background);

        // Create entry.
        entry = new Entry(levelNumber, "gfx/game/stages/09/", true);
        entry.setPosition(109, 120, 238, 120);
        entry.setType(Door.Type.VERTICAL);
        addActor(entry);

        // Room stuff.
        nameplate = new Sprite(levelNumber, "nameplate.png", 33, 0, this);
        stump = new Sprite(levelNumber, "stump.png", 0, 0, this);

        // Create keyboard.
        keyboard = new Keyboard("3231", this);

        keyboardButton = new KeyboardButton(keyboard, this);
        keyboardButton.setPosition(37, 261);

        // Create glowworms.
        glowwormGroup = new Group();
        addActor(glowwormGroup);

        // Add keyboard ontop of everything.
        addActor(keyboard);

        // Create logic.
        createLogic();
    }

    protected boolean checkRequirement() {
        return true;
    }

    protected void onSuccess() {
        // Input goes off first so the stump cannot be dragged while it drops 100 units over 1
        // second.
        stump.touchableOff();
        entry.open();

        stump.addAction(Actions.moveBy(0, -100, 1, Interpolation.swingOut));
    }

    /**
     * The moveTo targets are read before the -300 shift below, and actions only run on later stage
     * updates, so each sprite starts 300 units low and slides back to its original place.
     */
    public void onSceneShowed() {
        // Animate showing ui.
        nameplate.addAction(Actions.sequence(Actions.show(),
                Actions.moveTo(nameplate.getX(), nameplate.getY(), 1, Interpolation.pow3Out)));
        stump.addAction(Actions.sequence(Actions.show(),
                Actions.moveTo(stump.getX(), stump.getY(), 1, Interpolation.pow3Out)));

        // Move ui down 300 positions before animate to its place by offset.
        nameplate.moveBy(0, -300);
        stump.moveBy(0, -300);
    }

    private void createLogic() {
        // Hidden until onSceneShowed, whose action sequences show them again.
        stump.hide();
        nameplate.hide();

        // Stump.
        DragListener dragListener = new DragListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().play("sfx/levels/wood_hit.mp3");
                return super.touchDown(event, x, y, pointer, button);
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().play("sfx/levels/wood_hit.mp3");
                super.touchUp(event, x, y, pointer, button);
            }

            public void drag(InputEvent event, float x, float y, int pointer) {
                // x is local to the stump, which moves with the drag, so x minus the touch-down x
                // is the pointer's offset since the last move; grabbed at local 40 and dragged to
                // 50, the stump moves 10 right, then clamps to 0-150.
                float targetPositionX = stump.getX() + (x - getTouchDownX());
                stump.setX(MathUtils.clamp(targetPositionX, 0, 150));
            }
        };

        // A one-unit tap square lets a drag start after almost any pointer movement.
        dragListener.setTapSquareSize(1);
        stump.addListener(dragListener);

        // Create glowwarms.
        float[] pos0 = {1, 0, 0, 0, 1, 1, 0, 1, 1, 1, 0, 0};
        float[] pos1 = {0, 1, 1, 1, 1, 0, 0, 0};
        float[] pos2 = {0.5f, 1, 1, 0, 0, 0};
        float[] pos3 = {0, 0.5f, 0.1f, 0.9f, 0.5f, 1, 0.9f, 0.9f, 1, 0.5f, 0.9f, 0.1f, 0.5f, 0, 0.1f, 0.1f};
        // Arguments: start position, base step duration, path scale, waypoints and easing.
        glowwormGroup.addActor(new Glowworm(50, 50, 0.4f, 60, pos0, Interpolation.sine));
        glowwormGroup.addActor(new Glowworm(350, 450, 0.4f, 70, pos0, Interpolation.swing));
        glowwormGroup.addActor(new Glowworm(330, 220, 0.4f, 80, pos0, Interpolation.sine));

        glowwormGroup.addActor(new Glowworm(340, 50, 0.5f, 70, pos1, Interpolation.swing));
        glowwormGroup.addActor(new Glowworm(200, 250, 0.4f, 65, pos1, Interpolation.sine));

        glowwormGroup.addActor(new Glowworm(180, 80, 0.5f, 70, pos2, Interpolation.swing));
        glowwormGroup.addActor(new Glowworm(30, 280, 0.4f, 75, pos2, Interpolation.sine));
        glowwormGroup.addActor(new Glowworm(200, 480, 0.5f, 70, pos2, Interpolation.swing));

        glowwormGroup.addActor(new Glowworm(20, 460, 0.3f, 80, pos3, Interpolation.linear));
    }

    private class Glowworm extends Group {
        private Glowworm(float x, float y, float duration, float multiplier, float[] pos, Interpolation interpolation) {
            setPosition(x, y);
            // Disabled, so neither the group nor its sprite receives touches.
            setTouchable(Touchable.disabled);

            Sprite sprite;
            SequenceAction sa;

            // Create glow.
            sprite = new Sprite(levelNumber, "glowworm.png");
            sprite.setOriginToCenter();
            addActor(sprite);

            // Animate.
            sa = Actions.sequence();
            float curDuration;
            for (int i = 0; i < pos.length / 2; i++) {
                // Each step varies by up to ±30%, so 0.4 gives 0.28 to 0.52 s; the values are
                // drawn once, and forever repeats the same timings.
                curDuration = duration + MathUtils.random(-duration * 0.3f, duration * 0.3f);
                // The sprite is a child of this group, so targets are relative to (x, y); with
                // multiplier 60, point (1,0) is (60,0).
                sa.addAction(Actions.moveTo(pos[i * 2] * multiplier, pos[i * 2 + 1] * multiplier, curDuration, interpolation));
            }
            sprite.addAction(Actions.forever(sa));
        }
    }
}
