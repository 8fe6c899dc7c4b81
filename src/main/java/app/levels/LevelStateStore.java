/*
 * Persists each level's progress state as an int in ProgressStorage, under "lvl_" plus the level's
 * number path. A write is dropped when its state ranks below the level's current effective state,
 * so progress only moves upward. Reads report MISSING for ids past the season bound and OPENED for
 * every level in debug builds. The first level of each block of ten is reported at least
 * AVAILABLE.
 */
package app.levels;

import java.util.Map;

import storage.ProgressStorage;

import audio.LevelPathBuilder;
import audio.StorageProvider;

import app.settings.GameSettings;

import model.LevelState;

public class LevelStateStore {
    private static LevelStateStore instance;

    private final ProgressStorage progressStorage;

    public LevelStateStore() {
        progressStorage = StorageProvider.getInstance().getProgressStorage();
    }

    private LevelState readLevelState(int levelId) {
        String levelPrefix = "lvl_" + LevelPathBuilder.getInstance().buildNumberPath(levelId);
        // A level with no stored key reads as LOCKED.
        int value = progressStorage.getInt(levelPrefix, LevelState.LOCKED.value());
        return LevelState.fromValue(value);
    }

    public static LevelStateStore getInstance() {
        if (instance == null) {
            instance = new LevelStateStore();
        }
        return instance;
    }

    private void saveLevelState(int levelId, LevelState levelState) {
        // Compares against the effective state from getLevelState, not the raw stored value.
        // Writing LOCKED over AVAILABLE is ignored, while writing AVAILABLE to level 11 succeeds
        // because it equals the derived floor. Nothing is saved here; callers call save().
        if (levelState.value() >= getLevelState(levelId).value()) {
            String levelPrefix = "lvl_" + LevelPathBuilder.getInstance().buildNumberPath(levelId);
            progressStorage.putInt(levelPrefix, levelState.value());
        }
    }

    /**
     * Counts raw stored values only, so debug mode and the first-of-block floor are ignored. Every
     * "lvl_" value must parse as an int, or parseInt throws.
     */
    public int countLevelsWithState(LevelState targetState) {
        int levelCount = 0;

        Map<String, ?> progressData = progressStorage.getAll();
        for (Map.Entry<String, ?> entry : progressData.entrySet()) {
            if (entry.getKey().startsWith("lvl_")) {
                int state = Integer.parseInt(entry.getValue().toString());
                if (state == targetState.value()) {
                    levelCount++;
                }
            }
        }
        return levelCount;
    }

    public LevelState getLevelState(int levelId) {
        // Same season bound as elsewhere: totalLevels, plus 50 outside season 1.
        if (levelId > GameSettings.getSeasonInfo().totalLevels + (GameSettings.isSeason1 ? 0 : 50)) {
            return LevelState.MISSING;
        } else {
            LevelState levelState;
            if (GameSettings.isDebug) {
                levelState = LevelState.OPENED;
            } else {
                levelState = readLevelState(levelId);

                // the first level of every stage is at least available
                if ((levelId - 1) % 10 == 0 &&
                        levelState.value() < LevelState.AVAILABLE.value()) {
                    levelState = LevelState.AVAILABLE;
                }
            }
            return levelState;
        }
    }

    public void openLevel(int levelId) {
        saveLevelState(levelId, LevelState.OPENED);
        // Opening a level also unlocks the one after it, and the upward-only rule keeps an already
        // opened next level unchanged.
        saveLevelState(levelId + 1, LevelState.AVAILABLE);
        // One save() covers both writes.
        progressStorage.save();
    }

    public void makeLevelAvailable(int levelId) {
        saveLevelState(levelId, LevelState.AVAILABLE);
        progressStorage.save();
    }
}
