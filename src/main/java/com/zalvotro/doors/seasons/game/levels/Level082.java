/*
 * Builds a stage 09 level with a draggable stump, a nameplate, a "3231" TextLabel handed to a
 * LabelPositioner, and nine glowworm sprites that each run a sequence of moves. onStart reads each
 * sprite's E() and F() before calling a(0, -300) on it, so the action built from those values
 * captures the create-time coordinates. Dragging the stump plays a wood sound on the two
 * overridden press and release callbacks, and the drag callback feeds a new x for the stump
 * through MathUtils.a with bounds 0 and 150. onComplete calls open on the stage directly and adds
 * a (0, -100) action to the stump.
 */
package com.zalvotro.doors.seasons.game.levels;

import app.game.engine.core.logic.assets.AssetType;
import app.game.engine.core.logic.level.base.BaseLevel;
import app.game.engine.core.logic.managers.SoundManager;
import app.game.engine.core.view.actors.Background;
import app.game.engine.core.view.actors.Background2;
import app.game.engine.core.view.actors.Door;
import app.game.engine.core.view.actors.LabelPositioner;
import app.game.engine.core.view.actors.Sprite;
import app.game.engine.core.view.actors.TextLabel;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

public class Level082 extends BaseLevel {

    public Sprite nameplate;
    public Sprite stump;
    public TextLabel numberLabel;
    public LabelPositioner lever;
    public Group wormLayer;

    public Background2 stage;
    /**
     * Used inside the DragListener, where this refers to the listener rather than the level.
     */
    public static Sprite getStump(Level082 screen) { return screen.stump; }

    public static int getLevelNumber(Level082 level) {
        return level.levelNumber;
    }

    // ------------------------------------------------------------

    public Level082() {
        levelNumber = 82;

        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");

        // The wood hit sound is preloaded because both drag callbacks play it.
        Sprite.preload(AssetType.SOUND, "sfx/levels/wood_hit.mp3");
    }

    // ------------------------------------------------------------

    @Override public void create() {
        super.create();

        // Scene
        Background sky = new Background("gfx/game/stages/09/bg.jpg");
        b(sky);

        stage = new Background2(levelNumber, "gfx/game/stages/09/", true);
        stage.d(109, 120, 238, 120);
        stage.setDirection(Door.Direction.VERTICAL);
        b(stage);

        nameplate = new Sprite(levelNumber, "nameplate.png", 33, 0, this);

        stump = new Sprite(levelNumber, "stump.png", 0, 0, this);

        numberLabel = new TextLabel("3231", this);

        // lever receives numberLabel, so the label must be created first.
        lever = new LabelPositioner(numberLabel, this);
        lever.d(45-8, 261);

        wormLayer = new Group();
        b(wormLayer);

        b(numberLabel);


        // Runs last, because it attaches the drag listener to stump and fills wormLayer, and both
        // must already exist.
        setupScene();
    }

    @Override public void onStart() {
        nameplate.a(
                Actions.b(
                        Actions.d(),
                        Actions.b(nameplate.E(), nameplate.F(), 1, Interpolation.o)));

        stump.a(
                Actions.b(
                        Actions.d(),
                        Actions.b(stump.E(), stump.F(), 1, Interpolation.o)));

        nameplate.a(0, -300);
        stump.a(0, -300);
    }

    @Override public void onComplete() {
        stump.W();
        // The door opens right away here, instead of through a wrapped Runnable as in Level080 and
        // Level081.
        stage.open();

        // Let the stump drop
        stump.a(
                Actions.a(0, -100, 1, Interpolation.O));
    }

    @Override public boolean isEnabled() {
        return true;
    }

    // ------------------------------------------------------------

    public final void setupScene() {
        stump.T();
        nameplate.T();

        DragListener dragged = new DragListener() {
            @Override public boolean a(InputEvent event, float x, float y, int pointer, int button) {
                SoundManager.getInstance().playSound("sfx/levels/wood_hit.mp3");
                // Calls super so DragListener's own handling still runs, and returns its result.
                return super.a(event, x, y, pointer, button);
            }

            @Override public void b(InputEvent event, float x, float y, int pointer, int button) {
                SoundManager.getInstance().playSound("sfx/levels/wood_hit.mp3");
                super.b(event, x, y, pointer, button);
            }

            @Override public void c(InputEvent event, float x, float y, int pointer) {
                // The drag x becomes an offset from e() and is added to the stump's E(). With E()
                // = 40, x = 70 and e() = 50, the value is 60, which then goes through
                // MathUtils.a(60, 0, 150).
                x = getStump(Level082.this).E() + (x -e());
                getStump(Level082.this).j(MathUtils.a(x, 0, 150));
            }
        };
        dragged.a(1);
        stump.b(dragged);


        // Each path is a flat list of (x, y) pairs that a Glowworm multiplies by its radius. With
        // radius 70, for example, triangle gives (35, 70), (70, 0) and (0, 0).
        float[] snake1 = new float[] { 1,0, 0,0, 1,1, 0,1, 1,1, 0,0 };
        float[] snake2 = new float[] { 0,1, 1,1, 1,0, 0,0 };
        float[] triangle = new float[] { 0.5f,1, 1,0, 0,0 };
        float[] octagon = new float[] { 0,0.5f, 0.1f,0.9f, 0.5f,1, 0.9f,0.9f, 1,0.5f, 0.9f,0.1f, 0.5f,0, 0.1f,0.1f };

        wormLayer.b(new Glowworm(50, 50, 0.4f, 60, snake1, Interpolation.x));
        wormLayer.b(new Glowworm(350, 450, 0.4f, 70, snake1, Interpolation.M));
        wormLayer.b(new Glowworm(330, 220, 0.4f, 80, snake1, Interpolation.x));

        wormLayer.b(new Glowworm(340, 50, 0.5f, 70, snake2, Interpolation.M));
        wormLayer.b(new Glowworm(200, 250, 0.4f, 65, snake2, Interpolation.x));

        wormLayer.b(new Glowworm(180, 80, 0.5f, 70, triangle, Interpolation.M));
        wormLayer.b(new Glowworm(30, 280, 0.4f, 75, triangle, Interpolation.x));
        wormLayer.b(new Glowworm(200, 480, 0.5f, 70, triangle, Interpolation.M));

        wormLayer.b(new Glowworm(20, 460, 0.3f, 80, octagon, Interpolation.a));
    }

    private class Glowworm extends Group {
        private Glowworm(float x, float y, float duration, float radius, float[] vector, Interpolation easing) {
            d(x, y);
            a(Touchable.disabled);

            Sprite sprite = new Sprite(getLevelNumber(Level082.this), "glowworm.png");
            sprite.U();
            b(sprite);

            SequenceAction seq = Actions.c();

            // Reads vector.length / 2 pairs, so with an odd length the last value is ignored.
            for (int i = 0; i < vector.length / 2; i++) {
                // Adds to duration whatever MathUtils.b returns for a range of plus or minus 30%
                // of duration; for 0.4 that range is -0.12 to 0.12.
                float t = duration + MathUtils.b(-duration * 0.3f, duration * 0.3f);
                float dx = vector[i * 2] * radius;
                float dy = vector[i * 2 + 1] * radius;
                seq.a(Actions.b(dx, dy, t, easing));
            }

            // The whole sequence is built once per Glowworm, so each worm's step times are fixed
            // when the worm is constructed.
            sprite.a(Actions.a(seq));
        }
    }
}
