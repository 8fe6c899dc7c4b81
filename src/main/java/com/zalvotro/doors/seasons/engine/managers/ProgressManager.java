package com.zalvotro.doors.seasons.engine.managers;

import com.badlogic.gdx.utils.TimeUtils;
import com.zalvotro.doors.seasons.Config;
import com.zalvotro.doors.seasons.engine.AdType;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.entities.State;
import com.zalvotro.doors.seasons.engine.gui.Stage;
import com.zalvotro.doors.seasons.engine.scenes.LevelListScene;

import java.util.Map;
import java.util.Set;

public class ProgressManager {

    private final long RVideoMaxDelayTime = 300000; // 5 minutes in millis
    private long RVideoShowedTimemark = -1;

    // Singleton: unique instance
    private static ProgressManager instance;

    private PrefsManager prefManager = PrefsManager.instance();

    private final int defaultStageCostGifts = 9;
    /**
     * A value of -1 means not counted yet. Only countOpenedLevels refreshes the cached count;
     * openLevel and skipLevel leave it unchanged.
     */
    private int openedLevelsCount = -1;

    public static ProgressManager instance() {
        if (instance == null)
            instance = new ProgressManager();
        return instance;
    }

    /**
     * Returns opened levels count.
     */
    public int getOpenedLevelsCount() {
        if (openedLevelsCount < 0)
            countOpenedLevels();
        return openedLevelsCount;
    }

    public void countOpenedLevels() {
        openedLevelsCount = 0;

        // This counts every stored "lvl_" entry whose value is OPENED, whatever level id the key
        // holds. A value that is not numeric makes Integer.valueOf throw.
        Set<? extends Map.Entry<String, ?>> entries = prefManager.getPrefMap().entrySet();
        for (Map.Entry<String, ?> entry : entries) {
            if (entry.getKey().startsWith(PrefsManager.LEVEL_KEY)) {
                String levelState = entry.getValue().toString();
                int val = Integer.valueOf(levelState);

                // this level is opened
                if (val == State.OPENED.getInt())
                    openedLevelsCount++;
            }
        }
    }


    // ---------------------------------- Stages ----------------------------------

    public State getStageState(int stageId) {
        // Stage 1 is always opened, whatever is stored for it.
        return (stageId == 1) ? State.OPENED : prefManager.getStageState(stageId);
    }

    public void setStageState(int stageId, State state) {
        prefManager.setStageState(stageId, state);
        prefManager.flush();
    }

    public boolean isStageCompleted(int stageId) {
        // A stage is completed only when all 10 of its levels are OPENED.
        return (getOpenedLevelsCountOnStage(stageId) == 10);
    }

    public int getOpenedLevelsCountOnStage(int stageId) {
        int levelIdOnStage, count = 0;
        // Stage n covers levels (n-1)*10+1 through (n-1)*10+10, e.g. stage 3 covers levels 21..30.
        int firstLevelId = (stageId - 1) * 10 + 1;
        int lastLevelId = firstLevelId + 9;

        for (int levelId = firstLevelId; levelId <= lastLevelId; levelId++) {
            levelIdOnStage = levelId;
            if (getLevelState(levelIdOnStage) == State.OPENED)
                count++;
        }

        return count;
    }

    /**
     * The stageId is ignored, so every stage costs 9 gifts.
     */
    public int calculateStageCostGifts(int stageId) {
        return defaultStageCostGifts;
    }

    public boolean isBuyStagePossible(int stageId) {
        Stage stage = StagesManager.instance().getStage(stageId);

        int gifts = MoneyManager.instance().getGifts();
        // The price comes from Stage.getCost, not from calculateStageCostGifts.
        return gifts >= stage.getCost();
    }

    public boolean buyStage(int stageId) {
        if (isBuyStagePossible(stageId)) {
            Stage stage = StagesManager.instance().getStage(stageId);

            // remove gifts
            MoneyManager.instance().removeGifts(stage.getCost());

            // open stage
            setStageState(stage.getId(), State.OPENED);

            return true;
        } else {
            return false;
        }
    }


    // ---------------------------------- Levels ----------------------------------

    public boolean isLevelOpened(int levelNumber) {
        return getLevelState(levelNumber) == State.OPENED;
    }

    public State getLevelState(int levelNumber) {
        State state;
        final int lastLevelId = 50; // Last available level number.
        
        // Level numbers above 50 are reported as MISSING without reading preferences.
        if (levelNumber <= lastLevelId) {

            // default value
            State defValue = State.LOCKED;

            // first levels of every stage are available by default
            if ((levelNumber - 1) % 10 == 0) defValue = State.AVAILABLE;

            // The key uses ExtraManager's id for the level number. setLevelState builds its key
            // the same way, and the two must stay in step.
            String key = PrefsManager.LEVEL_KEY + ExtraManager.instance().getLevelId(levelNumber);
            int defaultIntValue = defValue.getInt();
            int intVal = prefManager.getInteger(key, defaultIntValue);

            state = State.getState(intVal);

        } else {
            state = State.MISSING;
        }

        return state;
    }

    private void setLevelState(int levelNumber, State state) {
        // this if for multiple setState calls
        // State should be overriden only with bigger state

        if (state.getInt() > getLevelState(levelNumber).getInt()) {
            prefManager.putInteger(PrefsManager.LEVEL_KEY
                    + ExtraManager.instance().getLevelId(levelNumber), state.getInt());
        }
    }

    /**
     * Mark current level as OPENED and open the next one (mark it AVAILABLE).
     * @param levelId - current level ID.
     */
    public void openLevel(int levelId) {
        setLevelState(levelId, State.OPENED);
        setLevelState(levelId + 1, State.AVAILABLE);
        flush();
    }

    /**
     * Mark current level as AVAILABLE and open the next one (mark it also AVAILABLE).
     * @param levelId - current level ID.
     */
    public void skipLevel(int levelId) {
        setLevelState(levelId, State.AVAILABLE);
        setLevelState(levelId + 1, State.AVAILABLE);
        flush();
    }

    public Class getLevelScene(int targetLevelId) {
        Class levelClass;

        if(targetLevelId <= 50) {

            // check if the stage is opened
            int stageId = StagesManager.instance().getStageId(targetLevelId);
            if (StagesManager.instance().isStageOpened(stageId)) {
                // if stage is opened - get level scene class
                levelClass = LevelManager.getInstance().getLevelClass(targetLevelId);

            } else {
                // stage is closed - go to levels list scene
                levelClass = LevelListScene.class;
            }

        } else {
            // level number out of range
            levelClass = LevelListScene.class;
        }

        return levelClass;
    }

    // --------------------------- Purchase ---------------------------------

    private int videoAdTargetLevel;
    private boolean isVideoAdHasBeenShowed;

    /**
     Unlocks given level by purchasing it for coins.
     @param levelId ID of the level that will be unlocked.
     @return true if successful, false if not.*/
    public boolean unlockLevelByCoins(int levelId) {
        Game.instance().resolver().startTimeEvent("UnlockLevelByCoins", "levelId", String.valueOf(levelId));
        MoneyManager manager = MoneyManager.instance();
        //If there are enough coins,
        if (manager.removeCoins(manager.unlockLevelCost)) {
            unlockAndShowLevel(levelId);
            Game.instance().getScreen().getInterface().updResItemsCount();
            return true;
        }
        return false;
    }

    /**
     Starts Rewarded Video to unlock given level after watching this ad.
     @param levelId ID of the level that will be unlocked.
     @return true if an ad was shown, false if not.*/
    public boolean unlockLevelByVideoAds(int levelId) {
        Game.instance().resolver().startTimeEvent("UnlockLevelByVideoAds", "levelId", String.valueOf(levelId));

        boolean hasAdsLoaded = true;
        // The target is stored before any ad is shown because onVideoAdToUnlockFinished reads it.
        videoAdTargetLevel = levelId;

        // The networks are tried in this order, and the first one that shows an ad stops the
        // chain.
        if (!Game.instance().resolver().ads().showAds(AdType.CHARTBOOST_RV) &&
                !Game.instance().resolver().ads().showAds(AdType.APPLOVIN_RV) &&
                !Game.instance().resolver().ads().showAds(AdType.ADCOLONY_RV)) {
            hasAdsLoaded = false;
        }

        if (hasAdsLoaded) {
            AudioManager.instance().pauseBackground();
            // On desktop, no ad callback arrives, so the unlock is completed right away as a
            // success.
            if (Config.IS_DESKTOP) {
                onVideoAdToUnlockFinished(true);
            }
        } else {
            // tell user to try again
            if (videoAdTargetLevel != 0)
                Game.instance().getScreen().getInterface().
                        showVideoRewardedAdsNotAvailableDialog(videoAdTargetLevel);
            videoAdTargetLevel = 0;
        }

        return hasAdsLoaded;
    }

    private void unlockAndShowLevel(int levelId) {
        setLevelState(levelId, State.AVAILABLE);
        flush();

        Class targetLevelScene = instance().getLevelScene(levelId);
        SceneManager.instance().changeScene(targetLevelScene);
    }

    /**
     Called when a rewarded video ad finishes; on success unlocks
     and shows the target level.
     */
    public void onVideoAdToUnlockFinished(boolean isAdAvailable) {
        LogManager.instance().formatLog("[Ads][RV] onVideoAdToUnlockFinished; success: %b; videoAdTargetLevel: %d", isAdAvailable, videoAdTargetLevel);
        Game.instance().resolver().endTimeEvent("VideoAdFinishedToUnlockLevel", "levelId", String.valueOf(videoAdTargetLevel), "isSuccess", String.valueOf(isAdAvailable));

        // if nothing is waiting bye
        if (videoAdTargetLevel != 0) {
            if (isAdAvailable) {
                // The cooldown starts only after a successful ad.
                markRVideoShowedTime();
                Game.instance().resolver().logEvent("AdsRewardedVideoFinishedSuccess");
                unlockAndShowLevel(videoAdTargetLevel);
            }

            // reset
            videoAdTargetLevel = 0;
        }

        // The flag is set whatever the outcome and is cleared only through
        // setIsVideoAdHasBeenShowed.
        isVideoAdHasBeenShowed = true;

        // resume background music
        AudioManager.instance().unPauseBackground();
    }

    public boolean isVideoAdHasBeenShowed() {
        return isVideoAdHasBeenShowed;
    }

    public void setIsVideoAdHasBeenShowed(boolean isVideoAdHasBeenShowed) {
        this.isVideoAdHasBeenShowed = isVideoAdHasBeenShowed;
    }

    /**
     * A video is allowed once 300000 ms have passed since the last success, e.g. 120000 ms after a
     * success, 180000 ms remain. With no stored timemark (-1), the elapsed time is the whole clock
     * value, so a video is allowed.
     */
    public boolean isRVideoAvailableByTime() {
        return getRVideoTimeLeft() <= 0;
    }

    public long getRVideoTimeLeft() {
        return RVideoMaxDelayTime - getRVideoCurDelay();
    }

    private long getRVideoCurDelay() {
        return TimeUtils.millis() - getRVideoShowedTimemark();
    }

    private void markRVideoShowedTime() {
        RVideoShowedTimemark = TimeUtils.millis();
        prefManager.putLong("ads_rv_timemark", RVideoShowedTimemark);
        prefManager.flush();
    }

    private long getRVideoShowedTimemark() {
        // The value -1 means it is not loaded yet. If the stored value is also -1, preferences are
        // read again on each call.
        if (RVideoShowedTimemark == -1)
            RVideoShowedTimemark = prefManager.getLong("ads_rv_timemark", -1);
        return RVideoShowedTimemark;
    }

    public int getContinueLevelId() {
        // When nothing has been saved yet, play continues from level 1.
        return prefManager.getInteger("continueLevelId", 1);
    }

    public void setContinueLevelId(int levelId) {
        prefManager.putInteger("continueLevelId", levelId);
        flush();
    }

    public void flush() {
        prefManager.flush();
    }
}
