package com.zalvotro.doors.seasons.engine;

import com.zalvotro.doors.seasons.GameHarness;
import com.zalvotro.doors.seasons.engine.entities.State;
import com.zalvotro.doors.seasons.engine.managers.MoneyManager;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.engine.managers.StagesManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StageOpeningTest {
    @BeforeAll
    static void start() {
        GameHarness.start();
    }

    @Test
    void aSeasonOpensWithEnoughGiftsAndStaysLockedWithTooFew() {
        GameHarness.run(() -> {
            StagesManager stages = StagesManager.instance();
            MoneyManager money = MoneyManager.instance();
            stages.updateStagesState();
            assertEquals(State.LOCKED, stages.getStage(2).getState());
            assertEquals(9, stages.getStage(2).getCost());

            money.addGifts(11 - money.getGifts());
            assertTrue(ProgressManager.instance().buyStage(2));
            assertEquals(2, money.getGifts());
            stages.updateStagesState();
            assertEquals(State.OPENED, stages.getStage(2).getState());
            assertTrue(stages.isStageOpened(2));
            // saved: a fresh read of the preferences file sees it
            assertEquals(State.OPENED.getInt(), GameHarness.savedPreferences().getInteger("stage_2"));

            assertFalse(ProgressManager.instance().buyStage(3));
            assertEquals(2, money.getGifts());
            stages.updateStagesState();
            assertEquals(State.LOCKED, stages.getStage(3).getState());
        });
    }
}
