/*
 * Holds six stages, built with costs from ProgressManager, and tracks which one is active by its
 * 1-based id. updateStagesState turns saved progress into stage states, and getStageId maps a
 * level to its stage in blocks of ten.
 */
package com.zalvotro.doors.seasons.engine.managers;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.entities.State;
import com.zalvotro.doors.seasons.engine.gui.Stage;

public class StagesManager {
    private static StagesManager instance;

    private Array<Stage> stages;
    private int activeStageId;

    public StagesManager() {
        stages = new Array<Stage>();

        for (int i = 1; i <= 6; i++) {
            Stage stage = new Stage(i);
            stage.setCost(ProgressManager.instance().calculateStageCostGifts(i));
            stages.add(stage);
        }

        activeStageId = 1;
    }

    public static StagesManager instance() {
        if (instance == null) {
            instance = new StagesManager();
        }
        return instance;
    }

    /**
     * Ids are 1-based; an id outside 1..6 throws from Array.get.
     */
    public Stage getStage(int stageId) {
        int stageIndex = stageId - 1;
        return stages.get(stageIndex);
    }

    public Stage getActiveStage() {
        return getStage(activeStageId);
    }

    public int getActiveStageId() {
        return activeStageId;
    }

    public void setActiveStageId(int activeStageId) {
        this.activeStageId = activeStageId;
    }

    /**
     * Stage 6 is never reported open, whatever its state.
     */
    public boolean isStageOpened(int stageId) {
        return stageId <= 5 && getStage(stageId).getState() == State.OPENED;
    }

    /**
     * Only stages that are unset, LOCKED or MISSING change. Level 50 gives a last stage id of 5,
     * so stages 1..5 take their saved state (OPENED, or else LOCKED) and stage 6 becomes LINK; the
     * MISSING branch applies only to ids below 6 that lie past that limit.
     */
    public void updateStagesState() {
        int maxLevelId = 50;
        int maxStageId = getStageId(maxLevelId);

        for (Stage stage : stages) {
            if ((stage.getState() == null) || (stage.getState() == State.LOCKED) || (stage.getState() == State.MISSING)) {
                if (stage.getId() <= maxStageId) {
                    State savedState = ProgressManager.instance().getStageState(stage.getId());

                    if (savedState == State.OPENED) {
                        stage.setState(State.OPENED);
                    } else {
                        stage.setState(State.LOCKED);
                    }
                } else {
                    if (stage.getId() < 6) {
                        stage.setState(State.MISSING);
                    } else {
                        stage.setState(State.LINK);
                    }
                }
            }
        }
    }

    public int getStageId(int levelId) {
        // Integer division runs before ceil, e.g. level 10 gives 9/10 = 0 and stage 1, while level
        // 11 gives 10/10 = 1 and stage 2.
        return MathUtils.ceil((levelId - 1) / 10) + 1;
    }

}
