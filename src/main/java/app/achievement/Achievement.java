/*
 * Tracks one achievement against an optional Condition and an optional Reward. checkAndUpdate
 * reports whether anything changed. A repeatable achievement compares current progress with the
 * highest value seen so far. A one-shot achievement reports true while its condition holds and it
 * is not yet unlocked or skipped. The caller then calls markUnlocked so it stops firing.
 */
package app.achievement;

public class Achievement {

    private boolean skipped;
    /**
     * Once set by markUnlocked, isConditionMet returns false, so a one-shot achievement fires at
     * most once per object.
     */
    private boolean unlocked;

    private final boolean repeatable;
    private Condition condition;
    private Reward reward;

    /**
     * Highest progress seen so far; it starts at 0, so the first positive progress counts as an
     * advance.
     */
    private int maxProgress;


    public Achievement(ConditionType conditionType, int conditionValue, boolean repeatable) {
        this(conditionType, conditionValue, Reward.RewardType.Null, 0, repeatable);
    }

    public Achievement(ConditionType conditionType, int conditionValue, Reward.RewardType rewardType, int rewardAmount, boolean repeatable) {
        this.repeatable = repeatable;

        // A null or Null type leaves condition null, and isConditionMet then returns false.
        if (conditionType != null && conditionType != ConditionType.Null) {
            condition = new Condition(conditionType, conditionValue);
        }
        if (rewardType != null && rewardType != Reward.RewardType.Null) {
            reward = new Reward(rewardType, rewardAmount);
        }
    }

    /** @return true, if increased progress is made. */
    private boolean advanceProgress() {
        // Example: progress 3 with maxProgress 2 stores 3 and returns true; a second call at 3
        // returns false.
        int progress = condition.getProgress();

        if (progress > maxProgress) {
            maxProgress = progress;

            return true;
        }

        return false;
    }

    private boolean isConditionMet() {
        if (skipped) return false;

        if (unlocked) {
            return false;
        }

        if (condition != null) {
            return condition.isReached();
        } else {
            return false;
        }
    }

    public boolean checkAndUpdate() {
        if (repeatable) {
            return advanceProgress();
        } else {
            return isConditionMet();
        }
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public boolean isRepeatable() {
        return repeatable;
    }

    /**
     * Skipped or already unlocked achievements keep their state.
     */
    public void markUnlocked() {
        if (skipped) return;

        if (unlocked) return;

        unlocked = true;
    }

    public enum ConditionType {
        Null,
        StageOpened,
        StageCompleted,
        LevelsCompletedCount,
    }
}
