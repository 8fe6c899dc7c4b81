/*
 * Callbacks a scene implements for creation, entry, display, pause and exit.
 */
package app.scene;

public interface SceneLifecycle {
    void onLeave();

    void onEnter();

    void onPause();

    void onHide();

    void onShow();

    String getName();

    void onCreate();
}
