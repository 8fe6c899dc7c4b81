/*
 * Tracks the level the player should continue from and a count of opened levels. Both values are
 * cached in fields and loaded only when first read. The continue id is read from the shared
 * progress storage and written back to it on every change. The opened count is derived from
 * LevelStateStore and goes stale until updateOpenedLevelCount is called after a level changes
 * state.
 */
package app.levels;

import storage.ProgressStorage;

import audio.SaveData;
import audio.StorageProvider;

import app.settings.GameSettings;

import model.LevelState;

public class ContinueLevelTracker {
    private static ContinueLevelTracker instance;

    private final ProgressStorage progressStorage;
    private final LevelStateStore levelStates;
    /**
     * -1 means not loaded yet; getContinueLevelId replaces it with the stored or default id on
     * first read.
     */
    private int continueLevelId;
    /**
     * Negative means not computed yet; getOpenedLevelCount computes it on first read.
     */
    private int openedLevelCount;

    public ContinueLevelTracker() {
        progressStorage = StorageProvider.getInstance().getProgressStorage();
        levelStates = LevelStateStore.getInstance();
        continueLevelId = -1;
        openedLevelCount = -1;
    }

    private int loadContinueLevelId() {
        // Used when nothing is stored: 1 in season 1, otherwise 51, the first id of the later
        // season's range.
        int defaultValue = GameSettings.isSeason1 ? 1 : 51;
        return progressStorage.getInt("continueLevelId", defaultValue);
    }

    public static ContinueLevelTracker getInstance() {
        if (instance == null) {
            instance = new ContinueLevelTracker();
        }
        return instance;
    }

    private void saveContinueLevelId(int levelId) {
        // save() runs right after the put, so the id survives even if the game stops before any
        // other write.
        progressStorage.putInt("continueLevelId", levelId).save();
    }

    public void updateOpenedLevelCount() {
        if (GameSettings.isDebug) {
            openedLevelCount = 50;
            if (!GameSettings.isSeason1) {
                openedLevelCount += 50;
            }
        } else {
            // Counts only raw stored OPENED entries; outside season 1, 50 is added, so 7 stored
            // opened levels give 57.
            openedLevelCount = levelStates.countLevelsWithState(LevelState.OPENED);
            if (!GameSettings.isSeason1) {
                openedLevelCount += 50;
            }
        }
    }

    public int getContinueLevelId() {
        if (continueLevelId == -1) {
            continueLevelId = loadContinueLevelId();
        }
        return continueLevelId;
    }

    public int getOpenedLevelCount() {
        if (openedLevelCount < 0) {
            updateOpenedLevelCount();
        }
        return openedLevelCount;
    }

    public boolean isLevelPlayable(int levelId) {
        // Upper bound is totalLevels, shifted by 50 outside season 1: with totalLevels 50 the
        // later season accepts ids up to 100. Both the bound and SaveData's unlock check must
        // pass.
        return levelId <= GameSettings.getSeasonInfo().totalLevels + (GameSettings.isSeason1 ? 0 : 50) &&
                SaveData.getInstance().isStageUnlocked(levelId);
    }

    public boolean isLevelOpened(int levelId) {
        return levelStates.getLevelState(levelId) == LevelState.OPENED;
    }

    public boolean isLevelAvailable(int levelId) {
        // Compares numeric values, so AVAILABLE and any state ranked above it, such as OPENED if
        // it ranks higher, count as available.
        return levelStates.getLevelState(levelId).value() >= LevelState.AVAILABLE.value();
    }

    public void setContinueLevelId(int levelId) {
        // The cache is updated before persisting, so later reads skip storage.
        continueLevelId = levelId;
        saveContinueLevelId(levelId);
    }
}
