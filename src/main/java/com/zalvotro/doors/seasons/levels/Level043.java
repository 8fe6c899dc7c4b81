/*
 * Builds a scene where the player catches a wandering glowworm with a bottle from the inventory,
 * then uses the filled bottle on two hidden side regions to switch glow overlays on or off, while
 * a third region opens a keypad. Catching the glowworm swaps the bottle in the inventory for a
 * glowworm-bottle entity and reveals all three regions. Each side region swaps the filled bottle
 * back for the empty one and shows its light. With the empty bottle, a side region hides its light
 * and hands the filled bottle back. The keypad's Runnable calls checkSuccess, and onSuccess opens
 * the entry. The listeners share the inventory, the lights' visibility and the regions' visibility
 * as state.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Keyboard;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level043 extends GameScene {

    private Entry entry;
    /**
     * The empty bottle item; it is pushed back into the inventory at the click point each time the
     * glowworm is placed into a side light.
     */
    private Entity bottle;
    /**
     * The filled bottle; it is a scene actor from the start but stays hidden until the glowworm is
     * caught.
     */
    private Entity bottleGlowworm;
    private Sprite glowworm;
    private Sprite lightLeft;
    private Sprite lightRight;
    private Keyboard keyboard;
    /**
     * Three invisible hit areas; all stay hidden until the glowworm is caught.
     */
    private Region keyboardRegion;
    private Region leftRegion;
    private Region rightRegion;

    public Level043() {
        levelNumber = 43;
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background(levelNumber);
        entry = new Entry(levelNumber);
        entry.setPosition(109, 135, 245, 135);
        glowworm = new Sprite(levelNumber, "glowworm.png");
        glowworm.setPosition(8, 474);
        lightLeft = new Sprite(levelNumber, "light_left.png");
        lightLeft.setPosition(0, 0);
        lightRight = new Sprite(levelNumber, "light_right.png");
        lightRight.setPosition(110, 0);
        bottle = new Entity(levelNumber, "bottle.png");
        bottle.setPosition(425, 19);
        bottleGlowworm = new Entity(levelNumber, "bottle_glowworm.png");
        bottleGlowworm.setPosition(0, 0);
        keyboardRegion = new Region(0, 245, 100, 150);
        keyboardRegion.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // keyboard is assigned only after this listener is built, but clicked runs after
                // create returns, so it is set by then. The check stops the keypad from reopening
                // while it is shown or once the level is solved.
                if (!keyboard.isVisible() && !isSuccess()) {
                    keyboard.show();
                }
            }
        });
        leftRegion = new Region(0, 0, 100, 200);
        rightRegion = new Region(380, 0, 100, 200);
        // The Runnable passed with the code string calls checkSuccess; checkRequirement below adds
        // no condition of its own.
        keyboard = new Keyboard("158736", new Runnable() {
            @Override
            public void run() {
                checkSuccess();
            }
        });
        keyboard.setVisible(false);

        // Add order sets draw and hit order, with later actors on top. The keyboard therefore
        // covers everything, and the lights lie above the side regions, which is why the lights
        // are made untouchable below.
        addActor(background);
        addActor(entry);
        addActor(glowworm);
        addActor(leftRegion);
        addActor(rightRegion);
        addActor(lightLeft);
        addActor(lightRight);
        addActor(bottle);
        addActor(bottleGlowworm);
        addActor(keyboardRegion);
        addActor(keyboard);

        bottleGlowworm.hide();

        // The lights start hidden, fully transparent and untouchable, so clicks over them fall
        // through to leftRegion and rightRegion beneath.
        lightLeft.hide();
        lightLeft.setAlpha(0);
        lightLeft.setTouchable(Touchable.disabled);
        lightRight.hide();
        lightRight.setAlpha(0);
        lightRight.setTouchable(Touchable.disabled);

        // scene2d skips invisible actors in hit detection, so none of the three regions reacts
        // until the glowworm listener makes them visible.
        keyboardRegion.setVisible(false);
        leftRegion.setVisible(false);
        rightRegion.setVisible(false);

        // touchDown is used instead of clicked because clicked would fire only if the release also
        // landed on the moving sprite. Returning true claims the touch even when the bottle is not
        // the active item.
        glowworm.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (getInventory().isActiveEntityEquals(bottle)) {
                    getInventory().removeActiveEntity();
                    AudioManager.instance().playClick();
                    glowworm.hide();
                    // x and y are local to the glowworm, so adding its position gives the touch
                    // point in the parent, and subtracting half the size centres the bottle there.
                    // For example, a glowworm at (8, 474), a touch at (10, 20) and a bottle 60
                    // wide give x = 8 + 10 - 30 = -12.
                    bottleGlowworm.setPosition(glowworm.getX() + x - bottleGlowworm.getWidth() / 2, glowworm.getY() + y - bottleGlowworm.getHeight() / 2);
                    bottleGlowworm.setVisible(true);
                    getInventory().push(bottleGlowworm);
                    // Only now do the keypad region and both side regions become clickable.
                    keyboardRegion.setVisible(true);
                    leftRegion.setVisible(true);
                    rightRegion.setVisible(true);
                }
                return true;
            }
        });

        leftRegion.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The filled bottle lights this side, and the empty bottle returns to the
                // inventory centred on the click, converted from region-local to parent
                // coordinates.
                if (getInventory().isActiveEntityEquals(bottleGlowworm)) {
                    getInventory().removeActiveEntity();
                    AudioManager.instance().playClick();
                    lightLeft.show(1);
                    bottle.setPosition(leftRegion.getX() + x - bottle.getWidth() / 2, leftRegion.getY() + y - bottle.getHeight() / 2);
                    getInventory().push(bottle);
                } else if (lightLeft.isVisible() && lightLeft.getActions().size < 2 && getInventory().isActiveEntityEquals(bottle)) {
                    // This branch needs the light visible, the empty bottle active and fewer than
                    // two actions on lightLeft. The forever jitter below always counts as one
                    // action, so any further action still attached to the light blocks it.
                    getInventory().removeActiveEntity();
                    AudioManager.instance().playClick();
                    lightLeft.hide(0.3f);
                    bottleGlowworm.setPosition(leftRegion.getX() + x - bottle.getWidth() / 2, leftRegion.getY() + y - bottle.getHeight() / 2);
                    getInventory().push(bottleGlowworm);
                }
            }
        });

        rightRegion.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Mirrors leftRegion for the right light, using rightRegion's position for the
                // coordinate conversion.
                if (getInventory().isActiveEntityEquals(bottleGlowworm)) {
                    getInventory().removeActiveEntity();
                    AudioManager.instance().playClick();
                    lightRight.show(1);
                    bottle.setPosition(rightRegion.getX() + x - bottle.getWidth() / 2, rightRegion.getY() + y - bottle.getHeight() / 2);
                    getInventory().push(bottle);
                } else if (lightRight.isVisible() && lightRight.getActions().size < 2 && getInventory().isActiveEntityEquals(bottle)) {
                    // Same guard as the left side: the forever jitter is one action, so a second
                    // pending action on lightRight blocks the swap.
                    getInventory().removeActiveEntity();
                    AudioManager.instance().playClick();
                    lightRight.hide(0.3f);
                    bottleGlowworm.setPosition(rightRegion.getX() + x - bottle.getWidth() / 2, rightRegion.getY() + y - bottle.getHeight() / 2);
                    getInventory().push(bottleGlowworm);
                }
            }
        });

        // Targets are drawn once, when create runs, so the forever loop replays the same 16-point
        // path, taking 16 × 0.4 s = 6.4 s per lap. Each target lies between 0 and the scene's
        // width and height.
        float moveDuration = 0.4f;
        glowworm.addAction(Actions.forever(Actions.sequence(
                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), moveDuration, Interpolation.sine),
                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), moveDuration, Interpolation.sine),
                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), moveDuration, Interpolation.sine),
                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), moveDuration, Interpolation.sine),
                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), moveDuration, Interpolation.sine),
                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), moveDuration, Interpolation.sine),
                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), moveDuration, Interpolation.sine),
                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), moveDuration, Interpolation.sine),
                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), moveDuration, Interpolation.sine),
                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), moveDuration, Interpolation.sine),
                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), moveDuration, Interpolation.sine),
                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), moveDuration, Interpolation.sine),
                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), moveDuration, Interpolation.sine),
                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), moveDuration, Interpolation.sine),
                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), moveDuration, Interpolation.sine),
                Actions.moveTo(MathUtils.random(getWidth()), MathUtils.random(getHeight()), moveDuration, Interpolation.sine)
        )));

        // The offsets sum to zero in x (-2 + 1 + 0 + 1) and in y (-1 - 1 + 1 + 1), so each 0.4 s
        // cycle jitters the light and returns it to where it started, without drift.
        lightLeft.addAction(Actions.forever(Actions.sequence(
                Actions.moveBy(-2, -1, 0.1f, Interpolation.sine),
                Actions.moveBy(1, -1, 0.1f, Interpolation.sine),
                Actions.moveBy(0, 1, 0.1f, Interpolation.sine),
                Actions.moveBy(1, 1, 0.1f, Interpolation.sine)
        )));

        // The right light also returns to its start each cycle: x is 2 - 1 + 0 - 1 = 0 and y is -1
        // + 1 - 2 + 2 = 0.
        lightRight.addAction(Actions.forever(Actions.sequence(
                Actions.moveBy(2, -1, 0.1f, Interpolation.sine),
                Actions.moveBy(-1, 1, 0.1f, Interpolation.sine),
                Actions.moveBy(0, -2, 0.1f, Interpolation.sine),
                Actions.moveBy(-1, 2, 0.1f, Interpolation.sine)
        )));
    }

    /**
     * No puzzle state is checked here; in this class the keypad callback is the only caller of
     * checkSuccess.
     */
    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        entry.open();
    }
}
