/*
 * Single shared owner of the current scene and of the transitioning flag. showScene sets the flag
 * and asks SceneNavigator to run a transition, whose finish callback clears the flag again. During
 * that transition, changeScene creates or reuses the scene object and swaps it on the stage root.
 * update handles a back-style action.
 */
package app.scene2;

import app.ServiceLocator;
import app.events.Logger;
import app.scene.BaseScene;
import app.scene.GameScene;
import app.scene.LevelsScene;
import app.scene.MainMenuScene;
import app.scene.MapScene;
import ui.screens.GameStage;

import audio.ScreenRouter;

import ads.ErrorReport;

import i1.d0_2;

public class SceneManager {
    private static SceneManager instance;
    private BaseScene currentScene;
    private boolean transitioning;

    private d0_2<Class<?>, BaseScene> sceneCache = new d0_2<>();
    private SceneNavigator navigator;
    public Runnable onSceneChange;

    private SceneManager() {
        navigator = new SceneNavigator();
        // onFinish is set here and again on each showScene; both targets end by clearing
        // transitioning.
        navigator.onFinish = this::clearTransition;
        onSceneChange = navigator::onLevelComplete;
    }

    public static SceneManager getInstance() {
        if (instance == null) {
            instance = new SceneManager();
        }

        return instance;
    }

    private void onTransitionEnd() {
        clearTransition();
    }

    private void setCurrentScene(BaseScene scene) {
        if (currentScene == scene) return;

        if (currentScene != null) {
            ServiceLocator.getEventTracker().getStage().getRoot().removeActor(currentScene);
        }

        ServiceLocator.getEventTracker().getStage().getRoot().addActor(scene);
        currentScene = scene;
    }

    /**
     * Because transitioning is cleared first, the showScene calls below are not skipped by an
     * earlier transition. An open dialog or popup is closed and nothing else happens. In a game
     * the pause menu is closed if it is open and opened otherwise. Levels go to the map, the map
     * goes to the main menu, and any other scene except the main menu also goes to the main menu.
     */
    public void update() {
        BaseScene currentT = currentScene;

        clearTransition();

        if (ScreenRouter.getInstance().hasOpenDialog()
                || ScreenRouter.getInstance().hasOpenPopup()
        ) {
            ScreenRouter.getInstance().closeTop();
            return;
        }
        else if (currentT instanceof GameScene) {
            GameStage gameStage = ServiceLocator.getEventTracker().getGameStage();
            if (gameStage.getUi().getPauseMenu().isOpen()) {
                gameStage.getUi().getPauseMenu().close(true);
                return;
            }

            gameStage.getUi().getPauseMenu().open(true);
            return;
        }
        else if (currentT instanceof LevelsScene){
            showScene(MapScene.class);
        }
        else if (currentT instanceof MapScene) {
            showScene(MainMenuScene.class);
        }
        else if (!(currentT instanceof MainMenuScene)) {
            showScene(MainMenuScene.class);
        }
    }

    public void showScene(Class<?> sceneClass) {
        // Calls made while a transition runs are dropped, not queued.
        if (transitioning) return;

        transitioning = true;
        navigator.navigateTo(currentScene, sceneClass);
        navigator.onFinish = this::onTransitionEnd;
    }

    public BaseScene getCurrentScene() {
        return currentScene;
    }

    public BaseScene getOrCreateScene(Class<?> cls) {
        BaseScene scene = null;
        try {
            // Scenes are cached per class, so each class is built once with its no-argument
            // constructor and starts hidden; a failure is reported and yields null.
            if (sceneCache.d(cls)) {
                scene = sceneCache.g(cls);
            } else {
                scene = (BaseScene) cls.getDeclaredConstructor().newInstance();
                sceneCache.m(cls, scene);
                scene.setVisible(false);
            }
        } catch (Exception e) {
            Logger.errors.post(new ErrorReport(
                    "SceneManager",
                    "getScene",
                    "class: " + cls.getSimpleName(),
                    e
            ));
        }
        return scene;
    }

    public boolean isTransitioning() {
        return this.transitioning;
    }

    public BaseScene changeScene(Class<?> cls) {
        BaseScene scene = getInstance().getOrCreateScene(cls);

        // When creation fails, currentScene is left as it was and returned, so the result is null
        // only if no scene was ever set.
        if (scene != null) {
            setCurrentScene(scene);
        }

        return currentScene;
    }

    public void clearTransition() {
        transitioning = false;
    }
}
