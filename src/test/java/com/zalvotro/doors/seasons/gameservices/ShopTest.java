package com.zalvotro.doors.seasons.gameservices;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.zalvotro.doors.seasons.GameHarness;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.managers.MoneyManager;
import com.zalvotro.doors.seasons.engine.scenes.StagesScene;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.function.Predicate;

import static com.zalvotro.doors.seasons.GameHarness.get;
import static com.zalvotro.doors.seasons.GameHarness.tap;
import static com.zalvotro.doors.seasons.GameHarness.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class ShopTest {
    /** The buy button of the 500-coin pack shows its price. */
    private static final Predicate<Actor> BUY_500_COINS = a -> a instanceof TextButton && ((TextButton) a).getText().toString().equals("$1.99");

    @BeforeAll
    static void start() {
        GameHarness.start();
    }

    @Test
    void aCoinPackIsRefusedUnpaidAndAddsItsCoinsWhenPaid() {
        GameHarness.changeScene(StagesScene.class);
        GameHarness.run(() -> Game.instance().getScreen().getInterface().showShopDialog());
        int coins = get(() -> MoneyManager.instance().getCoins());

        tap(BUY_500_COINS);
        GameHarness.waitFor(() -> Game.instance().getScreen().getInterface().isAlertDialogShowed());
        assertEquals(coins, (int) get(() -> MoneyManager.instance().getCoins()));
        tap(text("dialog_button_back"));
        // Waits until the alert has gone before tapping the pack again.
        GameHarness.waitFor(() -> !Game.instance().getScreen().getInterface().isAlertDialogShowed());

        GameHarness.billing.answerPaid(true);
        try {
            tap(BUY_500_COINS);
            // If 120 coins were read before, the wait ends at 620.
            GameHarness.waitFor(() -> MoneyManager.instance().getCoins() == coins + 500);
            assertFalse(get(() -> Game.instance().getScreen().getInterface().isAlertDialogShowed()));
        } finally {
            GameHarness.billing.answerPaid(false);
            GameHarness.run(() -> Game.instance().getScreen().getInterface().hideShopDialog());
        }
    }
}
