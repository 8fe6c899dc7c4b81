/*
 * Describes one achievement condition as a type plus an integer, and evaluates it against live
 * game state through StagesManager and ProgressManager on every call.
 */
package com.zalvotro.doors.seasons.gameservices;

import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.engine.managers.StagesManager;

public class AchievementRequirement {

    public final Type type;
    public final int value;

    public AchievementRequirement(){
        this.type = Type.Empty;
        this.value = 0;
    }

    public AchievementRequirement(Type type, int value){
        this.type = type;
        this.value = value;
    }

    /**
     * The result is recomputed each time, and Empty yields false. For LevelsCompletedCount with
     * value 25, it becomes true once getOpenedLevelsCount returns 25 or more.
     */
    public boolean isTrue(){
        boolean result = false;
        switch (type){
            case StageOpened:
                result = StagesManager.instance().isStageOpened(value);
                break;
            case StageCompleted:
                result = ProgressManager.instance().isStageCompleted(value);
                break;
            case LevelsCompletedCount:
                if (ProgressManager.instance().getOpenedLevelsCount() >= value) result = true;
                break;
        }
        return result;
    }

    public enum Type{
        Empty,
        StageOpened,
        StageCompleted,
        LevelsCompletedCount
    }

}
