/*
 * Unlocks a locked level either by spending coins or by watching a rewarded video.
 * showRewardedVideo stores the target level and publishes ad events. When the ad closes,
 * onRewardedVideoClosed rewards the level or shows a not-completed dialog, then clears the target
 * and resumes music. Unlocking makes the level available and tries to enter it through
 * SceneRouter.
 */
package app.levels;

import app.ServiceLocator;
import app.scene2.SceneManager;

import audio.EventHub;
import audio.LazyHolder;
import audio.ScreenRouter;
import audio.SoundManager;
import audio.Tracker;

import ads.AdEvent;
import ads.AdState;
import ads.AdType2;
import ads.IndexedFlag;
import ads.ShowEvent;

import model.AdPlacement;

import bus.Bus;

import callbacks.Callback;

import events.AdBuses;
import events.FlagBus;

public class RewardedVideoController {
    private static RewardedVideoController instance;

    /**
     * 0 means no video is pending; cleared after each close and when no ad can be shown.
     */
    private int videoAdTargetLevel;
    /**
     * Set to true on every close; other code resets it through setRewardedVideoClosed.
     */
    private boolean rewardedVideoClosed;

    public RewardedVideoController() {
        // Hands the static close handler to EventHub together with SceneManager's onSceneChange
        // runnable.
        Runnable listenerAdded = SceneManager.getInstance().onSceneChange;
        Callback<Boolean> listener = RewardedVideoController::handleAdClosed;
        EventHub.getInstance().post(listenerAdded, listener);
    }

    public static RewardedVideoController getInstance() {
        if (instance == null) {
            instance = new RewardedVideoController();
        }
        return instance;
    }

    /**
     * Static so it can serve as a method reference in the constructor; it routes to the singleton.
     */
    private static void handleAdClosed(Boolean hasRewards) {
        getInstance().onRewardedVideoClosed(hasRewards);
    }

    private void rewardLevel(int levelId) {
        LevelStateStore.getInstance().makeLevelAvailable(levelId);
        SceneRouter.getInstance().tryChangeSceneToTargetLevel(levelId);
    }

    public boolean isRewardedVideoClosed() {
        return rewardedVideoClosed;
    }

    public void onRewardedVideoClosed(boolean hasRewards) {
        Tracker.getInstance().warn(String.format("[Ads][RV] onAdsRewardedVideoClosed; finished: %b; videoAdTargetLevel: %s", hasRewards, videoAdTargetLevel));

        // Published before the target is cleared, so the event still carries the level id.
        AdBuses.showEvents.publish(new ShowEvent(videoAdTargetLevel, hasRewards, AdType2.RewardedVideo));

        // A close with no pending target skips rewarding but still sets the flag and resumes
        // music.
        if (videoAdTargetLevel != 0) {
            if (hasRewards) {
                rewardLevel(videoAdTargetLevel);
            } else {
                ScreenRouter.getInstance().getScreenWithText(
                        "dialog_adrv_not_complete_head",
                        "dialog_adrv_not_complete_desc",
                        "dialog_button_ok"
                ).show(null);
            }
            videoAdTargetLevel = 0;
        }
        rewardedVideoClosed = true;
        SoundManager.getInstance().resumeMusic();
    }

    public void setRewardedVideoClosed(boolean value) {
        rewardedVideoClosed = value;
    }

    public boolean unlockLevelWithCoins(int levelId) {
        boolean isUnlocked = false;
        // Fixed price of 50 coins. The flag event is published whether or not the purchase
        // succeeded.
        int price = 50;
        if (LazyHolder.getInstance().trySpendCoins(price)) {
            rewardLevel(levelId);
            ServiceLocator.getInstance().getEventTracker().getSession().getLevelTracker().onLevelUnlocked();
            isUnlocked = true;
        }
        FlagBus.instance.publish(new IndexedFlag(levelId, isUnlocked));
        return isUnlocked;
    }

    public boolean showRewardedVideo(int levelId) {
        videoAdTargetLevel = levelId;
        Bus<AdEvent> eventBus = AdBuses.adEvents;

        eventBus.publish(new AdEvent(levelId, AdType2.RewardedVideo, AdState.BEFORE_SHOW));
        // Whether a rewarded video listener exists decides the second event: SHOWED or
        // CLOSED_NO_SHOWED.
        boolean hasListener = EventHub.getInstance().hasListener(AdPlacement.REWARDED_VIDEO);
        eventBus.publish(new AdEvent(levelId, AdType2.RewardedVideo, hasListener ? AdState.SHOWED : AdState.CLOSED_NO_SHOWED));

        if (hasListener) {
            SoundManager.getInstance().pauseMusic();
        } else {
            // No ad will play, so the target is cleared and a later close event cannot reward this
            // level.
            videoAdTargetLevel = 0;
        }
        return hasListener;
    }

}
