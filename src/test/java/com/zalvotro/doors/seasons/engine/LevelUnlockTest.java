/*
 * Tests the level list's unlock dialog for a locked level: paying 50 coins, watching a rewarded
 * video, and the coins offer that appears when no video can be shown. Each test opens the dialog
 * through showUnlockDialog, taps buttons matched by their text key, and polls with waitFor until
 * the level state changes. All tests share the one game started once in start, so each test uses
 * its own level, 15 to 18, because an unlock made by one test stays in place for the next.
 */
package com.zalvotro.doors.seasons.engine;

import com.zalvotro.doors.seasons.GameHarness;
import com.zalvotro.doors.seasons.engine.entities.State;
import com.zalvotro.doors.seasons.engine.managers.MoneyManager;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.engine.scenes.LevelListScene;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.zalvotro.doors.seasons.GameHarness.find;
import static com.zalvotro.doors.seasons.GameHarness.get;
import static com.zalvotro.doors.seasons.GameHarness.tap;
import static com.zalvotro.doors.seasons.GameHarness.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

class LevelUnlockTest {
    @BeforeAll
    static void start() {
        GameHarness.start();
    }

    private static void showUnlockDialog(int levelId) {
        GameHarness.changeScene(LevelListScene.class);
        // Fails early if the level is already unlocked, so the later checks always start from a
        // locked level.
        assertEquals(State.LOCKED, get(() -> ProgressManager.instance().getLevelState(levelId)));
        GameHarness.run(() -> Game.instance().getScreen().getInterface().showLevelUnlockDialog(levelId));
    }

    @Test
    void aLockedLevelUnlocksForCoins() {
        // Adds the 50-coin price before reading the balance, so the purchase is affordable
        // whatever the balance was; if 150 coins are read, 100 must remain.
        GameHarness.run(() -> MoneyManager.instance().addCoins(50));
        int coins = get(() -> MoneyManager.instance().getCoins());
        showUnlockDialog(15);
        tap(text("dialog_level_unlock_with_coins_button", 50));
        GameHarness.waitFor(() -> ProgressManager.instance().getLevelState(15) == State.AVAILABLE);
        assertEquals(coins - 50, (int) get(() -> MoneyManager.instance().getCoins()));
    }

    @Test
    void aLockedLevelUnlocksAfterARewardedVideoWhichThenWaitsItsTime() {
        showUnlockDialog(16);
        tap(text("dialog_level_unlock_with_ad_button"));
        GameHarness.waitFor(() -> ProgressManager.instance().getLevelState(16) == State.AVAILABLE);

        showUnlockDialog(17);
        // Gives the second dialog time to appear, so the ad button's absence is checked on a
        // dialog that is shown; the coins button check confirms it is shown. After one rewarded
        // video, the next level is offered for coins only.
        GameHarness.sleep(500);
        assertNull(find(text("dialog_level_unlock_with_ad_button")));
        assertNotNull(find(text("dialog_level_unlock_with_coins_button", 50)));
    }

    @Test
    void withNoRewardedVideoToShowTheLevelStaysLockedAndCoinsAreOffered() {
        showUnlockDialog(18);
        GameHarness.run(() -> {
            for (AdType type : AdType.values()) GameHarness.ads.disableAds(type);
        });
        try {
            // With every ad type disabled, the video unlock returns false, and a dialog offering
            // the level for 50 coins takes its place.
            assertFalse(get(() -> ProgressManager.instance().unlockLevelByVideoAds(18)));
            GameHarness.sleep(500);
            assertNotNull(find(text("dialog_adrv_not_available_buy_level_button", 50)));
            assertEquals(State.LOCKED, get(() -> ProgressManager.instance().getLevelState(18)));
        } finally {
            GameHarness.run(() -> {
                for (AdType type : AdType.values()) GameHarness.ads.enableAds(type);
            });
        }
    }
}
