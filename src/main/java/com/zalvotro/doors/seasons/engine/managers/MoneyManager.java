/*
 * Keeps the player's coin and gift balances as two integer entries in the shared preferences
 * store, reading them fresh on every query and flushing after every write. Gift purchases convert
 * coins at giftCost each, and the two init helpers seed a starting balance only when no coin entry
 * exists yet.
 */
package com.zalvotro.doors.seasons.engine.managers;

public class MoneyManager {

    private final String prefsCoinsKey = "res_coins_main";
    private final String prefsGiftsKey = "res_coins";

    private final int newPurchasingModelVersion = 27;
    private final int startCoinsCount = 100;
    
    public final int giftCost = startCoinsCount;
    public final int unlockLevelCost = 50;
    public final int hintCost = 50;
    
    private PrefsManager prefManager = PrefsManager.instance();
    private static MoneyManager instance;

    public static MoneyManager instance() {
        if (instance == null)
            instance = new MoneyManager();
        return instance;
    }

    public MoneyManager() {
    }

    public boolean buyGifts(int countToBuy) {
        // Buying 3 gifts costs 3 * 100 = 300 coins; the purchase goes through only if the whole
        // cost is covered, otherwise nothing changes and false is returned.
        int cost = countToBuy * giftCost;
        if (cost <= getCoins()) {
            removeCoins(cost);
            addGifts(countToBuy);
            return true;
        }
        return false;
    }

    public void checkForInitCoins() {
        // Keying on presence rather than value means a stored balance of zero is never topped up
        // again.
        if (!prefManager.contains(prefsCoinsKey))
            addCoins(startCoinsCount);
    }

    public void checkForNewPurchasingModel(int oldVersion) {
        if (oldVersion < newPurchasingModelVersion) {
            if (!prefManager.contains(prefsCoinsKey)) {
                // calculate coins for past
                int coins = 0;
                int levelsOpened = ProgressManager.instance().getOpenedLevelsCount();
                coins += levelsOpened * 10;
                // Must run before addCoins: once addCoins writes the coin key, checkForInitCoins
                // would find it and skip the 100. With 7 opened levels the player ends with 100 +
                // 70 = 170.
                checkForInitCoins();
                addCoins(coins);
            }
        }
    }

    // --------------------------- Gifts -------------------------------

    public int getGifts() {
        return prefManager.getInteger(prefsGiftsKey, 0);
    }

    private void setGifts(int giftsCount) {
        prefManager.putInteger(prefsGiftsKey, giftsCount);
        prefManager.flush();
    }

    public void addGifts(int val) {
        setGifts(getGifts() + val);
    }

    public void removeGifts(int val) {
        setGifts(getGifts() - val);
    }

    // --------------------------- Coins -------------------------------

    public int getCoins() {
        return prefManager.getInteger(prefsCoinsKey, 0);
    }

    private void setCoins(int coinsCount) {
        prefManager.putInteger(prefsCoinsKey, coinsCount);
        prefManager.flush();
    }

    public void addCoins(int val) {
        setCoins(getCoins() + val);
    }

    public boolean removeCoins(int val) {
        int coinsCount = getCoins() - val;
        // A removal that would go below zero leaves the balance untouched; spending exactly the
        // balance is allowed and leaves 0.
        if (coinsCount < 0)
            return false;
        setCoins(coinsCount);
        return true;
    }
}
