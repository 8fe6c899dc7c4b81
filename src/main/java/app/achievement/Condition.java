/*
 * Evaluates one achievement condition against saved game state. The threshold is a stage number
 * for stage types and a level count for LevelsCompletedCount.
 */
package app.achievement;

import app.levels.ContinueLevelTracker;
import audio.SaveData;

public class Condition {
    private final Achievement.ConditionType type;
    private final int threshold;

    public Condition(Achievement.ConditionType conditionType, int conditionValue) {
        this.type = conditionType;
        this.threshold = conditionValue;
    }

    /**
     * StageCompleted uses the stage's completed level count, LevelsCompletedCount uses the opened
     * level count, and other types give 0.
     */
    public int getProgress() {
        switch (type) {
            case StageCompleted:
                return SaveData.getInstance().getCompletedLevelCount(threshold);
            case LevelsCompletedCount:
                return ContinueLevelTracker.getInstance().getOpenedLevelCount();
        }
        return 0;
    }

    /**
     * Example: a threshold of 25 with 25 opened levels is reached. Types without a case return
     * false.
     */
    public boolean isReached() {
        switch (type) {
            case StageOpened:
                return SaveData.getInstance().isStageOpened(threshold);
            case StageCompleted:
                return SaveData.getInstance().isStageCompleted(threshold);
            case LevelsCompletedCount:
                return ContinueLevelTracker.getInstance().getOpenedLevelCount() >= threshold;
        }
        return false;
    }
}
