/*
 * Switches between scene instances, one active at a time, and ties each switch to ads, rating
 * prompts, level asset loading and music. changeScene hides the current scene and runs the
 * per-switch checks in a callback. For game scenes it queues the level assets and waits through
 * TaskManager before calling finishLoading; other scenes go to finishLoading at once.
 * finishLoading shows the new scene and, in the callback run before it appears, removes the old
 * one, unloads its level assets and only then records the new active scene.
 */
package com.zalvotro.doors.seasons.engine.managers;

import com.badlogic.gdx.utils.OrderedMap;
import com.zalvotro.doors.seasons.engine.AdType;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.Scene;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;
import com.zalvotro.doors.seasons.engine.scenes.IGameScene;
import com.zalvotro.doors.seasons.engine.scenes.LoadingScene;
import com.zalvotro.doors.seasons.engine.scenes.StagesScene;

public class SceneManager {
    /**
     * One instance per scene class, created on first request and reused afterwards.
     */
    private OrderedMap<Class, Scene> scenes;
    private Scene activeScene = null;

    private static SceneManager instance;

    private SceneManager() {
        scenes = new OrderedMap<Class, Scene>();
    }

    public static SceneManager instance() {
        if (instance == null) {
            instance = new SceneManager();
        }
        return instance;
    }

    /**
     * New scenes are built by reflection, so each Scene class needs an accessible no-argument
     * constructor, and they start hidden. If construction fails, the active scene is returned
     * instead, which is null before the first switch.
     */
    public Scene getScene(Class cls) {
        Scene scene = null;
        try {
            if (scenes.containsKey(cls)) {
                scene = scenes.get(cls);
            } else {
                scene = (Scene)cls.newInstance();
                scenes.put(cls, scene);
                scene.setVisible(false);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            scene = getActiveScene();
        }
        return scene;
    }

    public Scene getActiveScene() {
        return activeScene;
    }

    public void changeScene(final Class targetScene) {
        // Asking for the class that is already active does nothing.
        if ((activeScene == null) || (!activeScene.getClass().equals(targetScene))) {
            if (targetScene != GameScene.class && targetScene != LoadingScene.class) {
                Game.instance().getScreen().getBackgroundLayer().setVisible(true);
            }

            if (activeScene != null && !(targetScene == StagesScene.class) &&
                    Game.instance().getScreen() != null && Game.instance().getScreen().getInterface().isCreated()) {
                Game.instance().getScreen().getInterface().hideResGroup();
            }

            // Runs once the old scene has finished hiding, or straight away on the first switch.
            Runnable callbackAfterClose = new Runnable() {
                @Override
                public void run() {
                    final Scene scene = getScene(targetScene);

                    if (activeScene != null && activeScene instanceof GameScene) {
                        GameScene activeGameScene = (GameScene)activeScene;

                        // Game to game: a flag set after a video ad suppresses one interstitial
                        // and is then cleared; otherwise levels 8 and up that are multiples of 3
                        // (9, 12, 15) show one, while 8 and 10 do not.
                        if (scene instanceof GameScene) {
                            if (ProgressManager.instance().isVideoAdHasBeenShowed()) {
                                ProgressManager.instance().setIsVideoAdHasBeenShowed(false);
                            } else if (activeGameScene.getLevelNumber() >= 8 && activeGameScene.getLevelNumber() % 3 == 0) {
                                Game.instance().resolver().ads().showAds(AdType.INTERSTITIAL);
                            }
                        }

                        int levelId = activeGameScene.getLevelNumber();
                        // Leaving a game for another kind of scene after an opened level that is a
                        // multiple of 10: level 50 always asks for a rating. For example, level 20
                        // gives next level 21 and stage (20/10)+1 = 3, and the prompt shows only
                        // if stage 3 is not open and prefs allow it.
                        if (!(scene instanceof GameScene) && levelId % 10 == 0 && ProgressManager.instance().isLevelOpened(levelId)) {
                            if (levelId == 50) {
                                Game.instance().getScreen().getInterface().showRateUsDialog();
                            } else {
                                int nextLevelId = levelId + 1;
                                int nextStageId = StagesManager.instance().getStageId(nextLevelId);

                                if (!StagesManager.instance().isStageOpened(nextStageId) && PrefsManager.instance().isRatingDialogShowAfterLevelPossible()) {
                                    Game.instance().getScreen().getInterface().showRateUsDialog();
                                    PrefsManager.instance().onRateDialogShowedAfterLevel();
                                }
                            }
                        }
                    }

                    if (!(scene instanceof LoadingScene)) {
                        boolean upLogo = scene instanceof StagesScene;
                        Game.instance().getScreen().getBackgroundLayer().setLogoPos(upLogo);
                    }

                    // Level assets are queued here and finishLoading runs only once AssetManager
                    // reports full progress; the old level is unloaded later in finishLoading, so
                    // assets shared by both levels keep a reference and stay loaded.
                    if (scene instanceof GameScene) {
                        ResManager.ResourcesData levelResources = LevelManager.getInstance().getLevelResources(scene);
                        ResManager.instance().load(levelResources);
                        TaskManager.getInstance().addCommand(new TaskManager.RunOnLoadResources(new Runnable() {
                            @Override
                            public void run() {
                                finishLoading(scene);
                            }
                        }));
                    } else {
                        finishLoading(scene);
                    }
                }
            };

            if (activeScene != null) {
                activeScene.hide(callbackAfterClose);
            } else {
                callbackAfterClose.run();
            }
        }
    }

    /**
     * Also callable directly. If anything throws while setting up the show, the previous scene is
     * shown again and default input is restored, which needs a non-null active scene.
     */
    public void finishLoading(final Scene scene) {
        try {
            Runnable callBackBeforeShow = new Runnable() {
                @Override
                public void run() {
                    // The new scene joins the holder and is created before the old one is removed,
                    // so both exist briefly during the swap.
                    Game.instance().getScreen().getSceneHolder().addActor(scene);
                    scene.create();

                    if (activeScene != null) {
                        activeScene.remove();
                        if (activeScene instanceof IGameScene) {
                            ResManager.instance().unload(LevelManager.getInstance().getLevelResources(activeScene));
                            activeScene.clear();
                        }
                    }

                    if (scene instanceof IGameScene) {
                        AudioManager.instance().playBackground("mfx/background_1_2.mp3");
                    } else if (!(scene instanceof LoadingScene)) {
                        AudioManager.instance().playBackground("mfx/background_1_1.mp3");
                    }

                    // Set last, so the code above still sees the outgoing scene as activeScene.
                    activeScene = scene;
                }
            };

            Runnable callbackAfterShow = new Runnable() {
                @Override
                public void run() {
                    // Logs in to game services after the loading scene appears, and hides the
                    // background layer once a game scene is on screen.
                    if (scene instanceof LoadingScene) {
                        Game.instance().resolver().gameService().loginGS();
                    } else if (scene instanceof GameScene) {
                        Game.instance().getScreen().getBackgroundLayer().setVisible(false);
                    }
                }
            };

            scene.show(callBackBeforeShow, callbackAfterShow);
        } catch (Exception e) {
            e.printStackTrace();
            activeScene.show(null, null);
            Game.instance().getScreen().setDefaultInputProcessor();
        }
    }

}
