/*
 * Supplies the step callbacks for each SceneTransition and decides what happens between leaving
 * one scene and entering the next. createTransition wires private methods into a new transition
 * and keeps its show method as sceneLauncher, so later switches go through the latest transition.
 * After the old scene is hidden, handleSceneChange picks the music and map mode, may show an
 * interstitial ad or a dialog after a level, and then either loads the target level or schedules
 * the switch. onFinish is how the owner learns a transition is over.
 */
package app.scene2;

import e0.i;

import app.ServiceLocator;
import app.callback.Callback;
import app.events.AdTracker;
import app.events.EventTracker;
import app.events.Logger;
import app.levels.ContinueLevelTracker;
import app.levels.LevelResourceLoader;
import app.levels.RewardedVideoController;
import app.monetization.AdPlacement;
import app.scene.BaseScene;
import app.scene.GameScene;
import app.scene.LevelsScene;
import app.scene.LoadingScene;
import app.scene.MapScene;
import app.settings.GameSettings;

import audio.EventHub;
import audio.LevelCatalog;
import audio.SaveData;
import audio.ScreenRouter;
import audio.SoundManager;

import ads.AdEvent;
import ads.AdState;
import ads.AdType2;
import ads.ErrorReport;
import ads.KeyValuePair;
import ads.NameTimestamp;
import ads.NamedValue;

import java.util.Locale;

public class SceneNavigator {
    public Runnable onFinish;
    private Callback<Class<?>> sceneLauncher;

    private SceneTransition createTransition(BaseScene target, Class<?> targetClass) {
        SceneTransition holder = new SceneTransition(target, targetClass);

        // SceneTransition fires these in this order: onExitCallback on start, onEnterCallback then
        // onShowCallback for the old scene, onSwitchCallback after that, then onHideCallback and
        // onLeaveCallback for the new scene, and onFinishCallback last.
        holder.onExitCallback = this::logSceneStart;
        holder.onFinishCallback = this::runFinishCallback;
        holder.onEnterCallback = this::onSceneExit;
        holder.onShowCallback = this::hideScene;
        holder.onHideCallback = this::showScene;
        holder.onLeaveCallback = this::onSceneEnter;
        holder.onSwitchCallback = this::handleSceneChange;
        sceneLauncher = holder::show;

        return holder;
    }

    private void openLevelList() {
        scheduleSceneSwitch(GameScene.class);
    }

    /**
     * Falls back to the level list when the target level is missing, after posting an error report
     * with the missing id.
     */
    private void onTargetLevelMissing(Integer level) {
        String description = String.format(
                Locale.getDefault(),
                "targetLevelId: %d (return to 'LevelListScene' instead)",
                level
        );
        Logger.errors.post(new ErrorReport(
                "SceneManager", "loadTargetLevel - target level is null", description
        ));

        scheduleSceneSwitch(LevelsScene.class);
    }

    private void switchScene(Class sceneClass) {
        sceneLauncher.run(sceneClass);
    }

    private void runAdsFlow() {
        // loadTargetLevel is given openLevelList and onTargetLevelMissing; each ends by scheduling
        // a switch, to GameScene or to LevelsScene respectively.
        LevelResourceLoader.getInstance().loadTargetLevel(this::openLevelList, this::onTargetLevelMissing);
    }

    private void hideScene(BaseScene previous) {
        previous.onHide();
        previous.setVisible(false);
    }

    private void onSceneExit(BaseScene previous) {
        // The time is read from the manager's current scene, which here is still the scene being
        // left, because changeScene has not run yet. Input is turned off here and turned back on
        // in onSceneEnter unless the new scene is the loading scene.
        long timeInScreen = SceneManager.getInstance().getCurrentScene().getTimeInScene();
        EventTracker.Channels.screenTime.post(new NameTimestamp(previous.getSceneName(), timeInScreen));
        ServiceLocator.getEventTracker().setInputEnabled(false);

        previous.onExit();
    }

    private void onSceneEnter(BaseScene current) {
        boolean isLoadingScreen = current instanceof LoadingScene;
        if (isLoadingScreen) {
            ServiceLocator.getGame().getPreloader().start();
        }

        if (!isLoadingScreen) {
            ServiceLocator.getEventTracker().setInputEnabled(true);
        }

        current.onEnter();
    }

    private void showScene(BaseScene current) {
        EventTracker.Channels.screenShown.post(new NamedValue(current.getSceneName()));
        current.onShow();
        current.setVisible(true);
    }

    private void runFinishCallback() {
        if (this.onFinish != null) {
            this.onFinish.run();
        }
    }

    private void logSceneStart(BaseScene targetScene, Class<?> targetClass) {
        String prevName = (targetScene != null) ? targetScene.getSceneName() : "null";
        String nextName = targetClass.getSimpleName();

        if (targetClass == GameScene.class) {
            int level = LevelResourceLoader.getInstance().getTargetLevelId();
            nextName = String.format("%s - Level %s",
                    nextName, LevelCatalog.getInstance().getLevelLabel(level));
        }

        EventTracker.Channels.screenChanged.post(new KeyValuePair(prevName, nextName));
    }

    private void scheduleSceneSwitch(Class<?> targetClass) {
        if (sceneLauncher != null) {
            // Nothing is scheduled until createTransition has set sceneLauncher; the switch is
            // handed to i.a.p as a lambda instead of being run inline.
            i.a.p(() -> this.switchScene(targetClass));
        }
    }

    private void handleSceneChange(BaseScene target, Class<?> targetClass) {
        if (targetClass == GameScene.class) {
            SoundManager.getInstance().playBackgroundMusic2();
        } else if (targetClass != LoadingScene.class) {
            SoundManager.getInstance().playBackgroundMusic1();
        }

        boolean isLoadingScreen = targetClass == LoadingScene.class;
        boolean isGameScene = targetClass == GameScene.class;

        if (!isLoadingScreen && !isGameScene) {
            ServiceLocator.getEventTracker().getHud().setMapMode(targetClass == MapScene.class);
        }

        boolean showedAd = false;
        // Ad and dialog handling runs only when leaving a game scene.
        if (target != null && target.getClass() == GameScene.class) {
            int storedLevel = ContinueLevelTracker.getInstance().getLastLevel();
            // reloading the same level counts as no level change
            boolean loadingNewLevel = !(isGameScene && storedLevel == LevelResourceLoader.getInstance().getTargetLevelId());

            // A pending rewarded video is consumed here and makes the reload count as no level
            // change, so neither an interstitial nor a dialog follows.
            if (isGameScene && RewardedVideoController.getInstance().isPending()) {
                RewardedVideoController.getInstance().setPending(false);
                loadingNewLevel = false;
            }

            if (loadingNewLevel) {
                boolean scheduleInterstitial = false;

                // interstitial on every third level, skipping the early ones and levels 50 and 100
                if (isGameScene && storedLevel >= GameSettings.getSeasonInfo().firstAdLevel && storedLevel != 50 && storedLevel != 100) {
                    // The level must also be at least firstAdLevel. Season 2 shifts the count by
                    // two: in season 1, stored level 6 gives 6 % 3 == 0 and an ad, while in season
                    // 2, level 7 becomes 9 and gets the ad instead.
                    int adjustedLevel = (GameSettings.isSeason1) ? storedLevel : storedLevel + 2;
                    scheduleInterstitial = adjustedLevel % 3 == 0;
                }

                if (scheduleInterstitial) {
                    AdTracker.events.post(new AdEvent(storedLevel, AdType2.Interstitial, AdState.BEFORE_SHOW));
                    showedAd = EventHub.getInstance().showAd(AdPlacement.INTERSTITIAL);
                    AdTracker.events.post(new AdEvent(storedLevel, AdType2.Interstitial, showedAd ? AdState.SHOWED : AdState.CLOSED_NO_SHOWED));
                }

                // The season's final level opens the season-end dialog. Otherwise, if no ad was
                // shown, a multiple of ten that is solved while the pack for the next level is
                // still locked opens the chapter dialog; for example, level 20 is solved and the
                // pack for 21 is locked.
                if (storedLevel == (GameSettings.isSeason1 ? 50 : 100)) {
                    ScreenRouter.getInstance().getSeasonEndDialog().show(null);
                } else if (!showedAd) {
                    int nextLevel = SaveData.getInstance().getPackForLevel(storedLevel + 1);
                    boolean lastAtTen = storedLevel % 10 == 0 && ContinueLevelTracker.getInstance().isLevelSolved(storedLevel) && !SaveData.getInstance().isPackUnlocked(nextLevel);
                    if (lastAtTen) {
                        ScreenRouter.getInstance().getChapterDialog(storedLevel).show(null);
                    }
                }
            }
        }

        if (targetClass == GameScene.class) {
            // When an ad was shown, the level load is skipped here; onLevelComplete posts CLOSED
            // and then runs the same flow.
            if (!showedAd) runAdsFlow();
        } else {
            scheduleSceneSwitch(targetClass);
        }
    }

    public void navigateTo(BaseScene target, Class<?> targetClass) {
        SceneTransition holder = createTransition(target, targetClass);
        holder.start();
    }

    public void onLevelComplete() {
        int lastLevel = ContinueLevelTracker.getInstance().getLastLevel();
        AdTracker.events.post(new AdEvent(
                lastLevel, AdType2.Interstitial, AdState.CLOSED));

        runAdsFlow();
    }
}
