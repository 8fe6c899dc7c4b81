/*
 * Owns the four stages that make up the screen and drives them each frame. render clears the
 * buffer, advances the shared ActionRunner and SoundManager fades, then acts and draws the
 * background layer, main stage, game stage and bottom stage in that order. The background, game
 * and bottom stages run only when their own state check passes, and later stages draw over earlier
 * ones. start prepares the stages, makes the background and game roots transparent and queues a
 * fade-in task. setInputEnabled installs or removes the multiplexer over the game, bottom and main
 * stages.
 */
package scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import core.Context2;
import core.InputMultiplexer;
import core.Screen;

import ui.screens.BackgroundLayer;
import ui.screens.BottomStage;
import ui.screens.GameStage;
import ui.screens.MainStage;

import audio.ActionRunner;
import audio.SoundManager;

import app.settings.GameSettings;

import debug.DebugRenderer;

import actions.Task2;

public class SceneManager implements Screen {
    private BackgroundLayer leftStage;
    private MainStage mainStage;
    private BottomStage bottomStage;
    private GameStage rightStage;
    private DebugRenderer debugRenderer;
    private boolean started;
    private ActionRunner tasks;
    private SoundManager soundManager;
    private InputMultiplexer inputMultiplexer;

    public SceneManager() {
        Context2.input.setCatchKey(4, true);
        tasks = ActionRunner.getInstance();
        soundManager = SoundManager.getInstance();
        leftStage = new BackgroundLayer();
        mainStage = new MainStage();
        bottomStage = new BottomStage();
        rightStage = new GameStage();
        inputMultiplexer = new InputMultiplexer(rightStage, bottomStage, mainStage);
        if (GameSettings.isDebug) {
            debugRenderer = new DebugRenderer();
        }
    }

    /**
     * Fades both roots to full alpha over 0.3 s; start sets them to CLEAR_WHITE first, so they
     * fade in from fully transparent.
     */
    private void fadeInStages() {
        leftStage.getRoot().addAction(Actions.alpha(1, 0.3f, GameSettings.getEasing().fade));
        rightStage.getRoot().addAction(Actions.alpha(1, 0.3f, GameSettings.getEasing().fade));
    }

    @Override
    public void render(float delta) {
        Context2.gl.glClearColor(0, 0, 0, 0);
        // clear the color buffer
        Context2.gl.glClear(16384);
        // The shared task queue and sound fades advance once per frame, before any stage acts.
        tasks.update(delta);
        soundManager.updateFade(delta);
        if(leftStage.isRootVisible()) {
            leftStage.act(delta);
            leftStage.draw();
        }
        mainStage.act(delta);
        mainStage.draw();
        // The game stage is neither updated nor drawn until it reports ready, and the bottom stage
        // likewise waits until it is active.
        if(rightStage.isReady()) {
            rightStage.act(delta);
            rightStage.draw();
        }
        if(bottomStage.isActive()) {
            bottomStage.act(delta);
            bottomStage.draw();
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void resize(int width, int height) {
        // The true argument re-centres each stage's camera on the new size.
        leftStage.getViewport().update(width, height, true);
        mainStage.getViewport().update(width, height, true);
        bottomStage.getViewport().update(width, height, true);
        rightStage.getViewport().update(width, height, true);
    }

    public void start() {
        leftStage.prepare();
        rightStage.prepare();
        bottomStage.resetState();
        leftStage.getRoot().setColor(Color.CLEAR_WHITE);
        rightStage.getRoot().setColor(Color.CLEAR_WHITE);
        // The fade is queued rather than applied directly, so the roots stay transparent until the
        // ActionRunner runs it inside render.
        ActionRunner.getInstance().enqueue(new Task2(this::fadeInStages));
        started = true;
    }

    @Override
    public void hide() {

    }

    @Override
    public void show() {
    }

    @Override
    public void dispose() {
        leftStage.dispose();
        mainStage.dispose();
        rightStage.dispose();
        bottomStage.dispose();
    }

    public BackgroundLayer getLeftStage() {
        return leftStage;
    }

    public GameStage getRightStage() {
        return rightStage;
    }

    public BottomStage getBottomStage() {
        return bottomStage;
    }

    public Stage getMainStage() {
        return mainStage;
    }

    public void setInputEnabled(boolean value) {
        // Passing null detaches all input, so no stage receives events until this is called again
        // with true.
        if(value) Context2.input.setInputProcessor(inputMultiplexer);
        else Context2.input.setInputProcessor(null);
    }
}
