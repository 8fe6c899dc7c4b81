/*
 * Runs one scene change as a chain of callbacks around two transition animations. start logs the
 * change and, if there is a scene to leave, plays the out animation, whose callbacks notify the
 * old scene, hide it and then schedule the switch callback. If there is no scene to leave, it
 * loads the target at once. Loading gets the target scene from SceneManager, then plays the in
 * animation, or for a loading scene runs both steps directly, and finishes with onFinishCallback.
 * Each callback is checked for null before it is run or scheduled.
 */
package app.scene2;

import e0.i;

import app.ServiceLocator;
import app.callback.BiCallback;
import app.callback.Callback;
import app.scene.BaseScene;
import app.scene.GameScene;
import app.scene.LoadingScene;

public class SceneTransition {
    private final BaseScene scene;
    private final Class<?> sceneClass;

    public BiCallback<BaseScene, Class<?>> onExitCallback;
    public Runnable onFinishCallback;
    public BiCallback<BaseScene, Class<?>> onSwitchCallback;
    public Callback<BaseScene> onEnterCallback;
    public Callback<BaseScene> onShowCallback;
    public Callback<BaseScene> onHideCallback;
    public Callback<BaseScene> onLeaveCallback;

    public SceneTransition(BaseScene target, Class<?> targetClass) {
        this.scene = target;
        this.sceneClass = targetClass;
    }

    private void runEnterAnimation(BaseScene prevScene) {
        ServiceLocator.getEventTracker().getTransition().setActive(true);
        // The first playOut callback runs onEnterCallback, and the second runs onShowCallback and
        // then schedules the switch; the last argument tells whether the scene being left is a
        // game scene.
        ServiceLocator.getEventTracker().getTransition().playOut(
                () -> this.runShowCallback(prevScene),
                () -> this.runHideCallback(prevScene),
                prevScene instanceof GameScene
        );
    }

    private void runShowCallback(BaseScene prevScene) {
        notifyShow(prevScene);
    }

    private void runHideCallback(BaseScene prevScene) {
        finishShow(prevScene);
    }

    private void runSwitchCallback() {
        onSwitchCallback.run(this.scene, this.sceneClass);
    }

    private void runEnterCallback(BaseScene prevScene) {

        notifyEnter(prevScene);
    }

    private void runLeaveCallback(BaseScene prevScene) {
        notifyLeave(prevScene);
    }

    private void runFinishCallback() {
        if (onFinishCallback != null) {
            onFinishCallback.run();
        }
    }

    private void finishShow(BaseScene prevScene) {
        if (onShowCallback != null) {
            onShowCallback.run(prevScene);
        }

        scheduleSwitch();
    }

    private void notifyShow(BaseScene prevScene) {
        if (this.onEnterCallback != null) {
            this.onEnterCallback.run(prevScene);
        }
    }

    private void notifyLeave(BaseScene prevScene) {
        if (onLeaveCallback != null) {
            onLeaveCallback.run(prevScene);
        }

        runFinishCallback();
    }

    private void notifyEnter(BaseScene prevScene) {
        if (this.onHideCallback != null) {
            this.onHideCallback.run(prevScene);
        }
    }

    /**
     * SceneNavigator keeps this as sceneLauncher; it skips the out phase and goes straight to
     * loading the target.
     */
    public void show(Class<?> targetClass) {
        loadScene(targetClass);
    }

    private void scheduleSwitch() {
        if (onSwitchCallback != null) {
            i.a.p(() -> this.runSwitchCallback());
        }
    }

    private void runExitCallback() {
        if (onExitCallback != null) {
            onExitCallback.run(this.scene, this.sceneClass);
        }
    }

    private void disposeScene(BaseScene targetScene) {
        targetScene.show2();
    }

    public void start() {
        runExitCallback();

        if (scene == null) {
            loadScene(sceneClass);
        } else {
            runEnterAnimation(scene);
        }
    }

    private void startTransition(BaseScene targetScene) {
        // the loading scene is shown without animation
        if (targetScene instanceof LoadingScene) {
            // onHideCallback and then onLeaveCallback run back to back here; playIn otherwise
            // spreads them over its two callbacks.
            notifyEnter(targetScene);
            notifyLeave(targetScene);
        } else {
            ServiceLocator.getEventTracker().getTransition().setActive(true);
            ServiceLocator.getEventTracker().getTransition().playIn(
                    () -> this.runEnterCallback(targetScene),
                    () -> this.runLeaveCallback(targetScene),
                    targetScene instanceof GameScene
            );
        }
    }

    private void loadScene(Class<?> targetClass) {
        BaseScene targetScene = SceneManager.getInstance().changeScene(targetClass);
        // Without a scene the transition still reports finish, so SceneManager's transitioning
        // flag does not stay set.
        if (targetScene == null) {
            runFinishCallback();
            return;
        }
        disposeScene(targetScene);

        startTransition(targetScene);
    }
}
