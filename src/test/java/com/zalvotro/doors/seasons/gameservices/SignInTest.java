package com.zalvotro.doors.seasons.gameservices;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.zalvotro.doors.seasons.GameHarness;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.managers.MoneyManager;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.engine.managers.SceneManager;
import com.zalvotro.doors.seasons.engine.managers.StagesManager;
import com.zalvotro.doors.seasons.engine.scenes.MainMenuScene;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.zalvotro.doors.seasons.GameHarness.gameServices;
import static com.zalvotro.doors.seasons.GameHarness.get;
import static com.zalvotro.doors.seasons.GameHarness.icon;
import static com.zalvotro.doors.seasons.GameHarness.tap;
import static com.zalvotro.doors.seasons.GameHarness.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SignInTest {
    private static final String ATLAS = "gfx/atlas/game_services_google.atlas";

    @BeforeAll
    static void start() {
        GameHarness.start();
    }

    @Test
    void afterASignInOpeningASeasonUnlocksItsAchievementAndTheScoreIsSubmitted() {
        GameHarness.changeScene(MainMenuScene.class);
        GameHarness.run(() -> {
            // Signs out and refreshes the buttons so the achievements button starts unchecked,
            // whatever an earlier test left behind.
            gameServices.logoutGS();
            ((MainMenuScene) SceneManager.instance().getScene(MainMenuScene.class)).updGameServicesButtons();
        });
        Button achievements = (Button) GameHarness.find(icon("games_achievements", ATLAS));
        assertFalse(achievements.isChecked());

        // The tap starts sign-in, and the button turns checked only once the posted sign-in
        // callback has run.
        tap(achievements);
        GameHarness.waitFor(achievements::isChecked);
        // After sign-in, the Opened_Doors leaderboard holds the number of opened levels.
        assertEquals(get(() -> ProgressManager.instance().getOpenedLevelsCount()), gameServices.getScore(LeaderboardName.Opened_Doors));

        GameHarness.run(() -> {
            // Adds 9 gifts before showing the open-by-gifts dialog for stage 4.
            MoneyManager.instance().addGifts(9);
            Game.instance().getScreen().getInterface().showStageOpenByGiftsDialog(StagesManager.instance().getStage(4));
        });
        tap(text("dialog_button_open"));
        GameHarness.waitFor(() -> gameServices.isUnlocked(AchievementName.Season_4_Opened));
        assertTrue(get(() -> StagesManager.instance().isStageOpened(4)));
    }
}
