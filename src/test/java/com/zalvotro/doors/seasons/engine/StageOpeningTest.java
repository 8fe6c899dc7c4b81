/*
 * Tests opening seasons with gifts through the stage and money managers. The first test works
 * inside a single run block: it fixes the gift count, buys stages through ProgressManager, and
 * reads each stage's state after updateStagesState has recomputed it. The second test drives the
 * buy-gifts dialog on StagesScene. Tapping yes there either turns coins into the missing gifts or,
 * when the coins fall short, opens the shop and leaves both balances unchanged.
 */
package com.zalvotro.doors.seasons.engine;

import com.zalvotro.doors.seasons.GameHarness;
import com.zalvotro.doors.seasons.engine.entities.State;
import com.zalvotro.doors.seasons.engine.gui.PurchaseShop;
import com.zalvotro.doors.seasons.engine.gui.Stage;
import com.zalvotro.doors.seasons.engine.managers.MoneyManager;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.engine.managers.StagesManager;
import com.zalvotro.doors.seasons.engine.scenes.StagesScene;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static com.zalvotro.doors.seasons.GameHarness.tap;
import static com.zalvotro.doors.seasons.GameHarness.text;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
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
            // Stage 2 starts locked with a cost of 9 gifts, the figure that the gift arithmetic
            // below relies on.
            assertEquals(State.LOCKED, stages.getStage(2).getState());
            assertEquals(9, stages.getStage(2).getCost());

            // Sets the gift count to exactly 11 whatever it was; with 3 gifts, this adds 8. Buying
            // the 9-gift stage then leaves 2.
            money.addGifts(11 - money.getGifts());
            assertTrue(ProgressManager.instance().buyStage(2));
            assertEquals(2, money.getGifts());
            stages.updateStagesState();
            assertEquals(State.OPENED, stages.getStage(2).getState());
            assertTrue(stages.isStageOpened(2));
            // saved: a fresh read of the preferences file sees it
            assertEquals(State.OPENED.getInt(), GameHarness.savedPreferences().getInteger("stage_2"));

            // With 2 gifts left, buying stage 3 is refused, and the unchanged count shows that a
            // refused purchase takes no gifts.
            assertFalse(ProgressManager.instance().buyStage(3));
            assertEquals(2, money.getGifts());
            stages.updateStagesState();
            assertEquals(State.LOCKED, stages.getStage(3).getState());
        });
    }

    @Test
    void missingGiftsAreBoughtWithCoinsOrTheShopOpens() {
        Stage stage = GameHarness.get(() -> StagesManager.instance().getStage(5));
        GameHarness.changeScene(StagesScene.class);
        GameHarness.run(() -> {
            MoneyManager money = MoneyManager.instance();
            // Sets gifts to 7 and coins to 250 by removing or adding the difference; with 10
            // gifts, 3 are removed.
            money.removeGifts(money.getGifts() - 7);
            money.addCoins(250 - money.getCoins());
            Game.instance().getScreen().getInterface().showBuyGiftsDialog(stage);
        });
        tap(text("dialog_button_yes"));
        // Yes buys the 2 missing gifts, taking gifts from 7 to 9 and coins from 250 to 50, so each
        // gift costs 100 coins here.
        assertEquals(9, (int) GameHarness.get(() -> MoneyManager.instance().getGifts()));
        assertEquals(50, (int) GameHarness.get(() -> MoneyManager.instance().getCoins()));
        tap(text("dialog_button_no"));
        // the buy-gifts dialog is shown again only once its fade-out has ended
        GameHarness.waitFor(() -> GameHarness.find(text("dialog_button_yes")) == null);

        GameHarness.run(() -> {
            // Back at 7 gifts, the 2 missing gifts would cost 200 coins but only 50 remain, so yes
            // opens the shop and neither balance changes.
            MoneyManager.instance().removeGifts(2);
            Game.instance().getScreen().getInterface().showBuyGiftsDialog(stage);
        });
        tap(text("dialog_button_yes"));
        assertEquals(7, (int) GameHarness.get(() -> MoneyManager.instance().getGifts()));
        assertEquals(50, (int) GameHarness.get(() -> MoneyManager.instance().getCoins()));
        assertNotNull(GameHarness.find(a -> a instanceof PurchaseShop));
        // Closes the shop so that later tests in the shared game do not start with it open.
        GameHarness.run(() -> Game.instance().getScreen().getInterface().hideShopDialog());
    }
}
