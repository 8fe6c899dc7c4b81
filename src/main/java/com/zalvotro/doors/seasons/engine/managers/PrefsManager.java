/*
 * Wraps one libGDX Preferences file as a singleton, adding typed accessors plus game records: the
 * ad-removal flag, the player's rating and rating-dialog counter, and per-stage states. The plain
 * put methods only stage values; flush() writes them out, and the domain setters differ in whether
 * they call it themselves. Ad blocking combines the persisted flag with an in-memory purchase
 * state.
 */
package com.zalvotro.doors.seasons.engine.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.zalvotro.doors.seasons.engine.AdType;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.entities.State;

import java.util.Map;

public class PrefsManager {
    private final String prefsStageStateKey = "stage_";
    private final String prefsAdsBlockedKey = "ads_blocked";
    private final String prefsRatingKey = "rating";
    private final String prefsRatingDialogShowingAfterLevelCountKey = "dialog_rating_count";

    public static final String LEVEL_KEY = "lvl_";

    /**
     * -1 means not purchased, 1 purchased, and the default 0 unknown; it is never persisted, so
     * each launch starts at 0.
     */
    private int adsBlockedPurchasingState;

    // Singleton: unique instance
    private static PrefsManager instance;

    private Preferences preferences;

    private PrefsManager() {
        // Gdx.app must already be set when instance() is first called, or this line throws.
        preferences = Gdx.app.getPreferences("com.zalvotro.doorsseasons.part1");
    }

    public static PrefsManager instance() {
        if (instance == null) instance = new PrefsManager();
        return instance;
    }

    public void setAdsBlockedPurchasingState(int state) {
        // ads were blocked, but the purchase is not confirmed: re-enable them
        if (isAdsBlocked() && state == -1) {
            Game.instance().resolver().logEvent("AdsReenable");
            Game.instance().resolver().ads().enableAds(AdType.ADMOB_BANNER);

            // simple ads initialization
            Game.instance().resolver().ads().fetchAds(AdType.ADMOB_BANNER);
            Game.instance().resolver().ads().fetchAds(AdType.ADMOB_INTERSTITIAL);
        }

        adsBlockedPurchasingState = state;
        // -1 clears the stored flag; 1 sets it and disables the banner only if it was not already
        // set; any other value, such as 0, is only recorded in memory.
        if (state == -1)
            setAdsBlocked(false); // not purchased
        else if (state == 1 && !isAdsBlocked()) {
            setAdsBlocked(true); // purchased
            Game.instance().resolver().logEvent("AdsDisable");
            Game.instance().resolver().ads().disableAds(AdType.ADMOB_BANNER);
        }
    }

    public boolean isAdsBlockedPurchasingConfirmed() {
        return adsBlockedPurchasingState == 1;
    }

    private boolean isAdsBlockedNotPurchasingConfirmed() {
        return adsBlockedPurchasingState == -1;
    }

    public boolean isAdsBlocked() {
        // With state 0 the persisted flag alone decides, so an earlier ad removal stays in effect
        // until a state arrives.
        return !isAdsBlockedNotPurchasingConfirmed() && getBoolean(prefsAdsBlockedKey, false);
    }

    public void setAdsBlocked(boolean blocked) {
        // Unblocking removes the key instead of storing false; the read default of false makes
        // both look the same.
        if (blocked)
            putBoolean(prefsAdsBlockedKey, blocked);
        else
            getPreferences().remove(prefsAdsBlockedKey);
        flush();
    }

    public void rate(int val) {
        putInteger(prefsRatingKey, val);
        flush();
    }

    public int getRating() {
        return getInteger(prefsRatingKey, 0);
    }

    public boolean isRated() {
        return getRating() > 0;
    }

    public boolean isRatingDialogShowAfterLevelPossible() {
        boolean isPossibleToShow = false;

        int rating = getRating();
        int dialogShowCount = getRatingDialogShowingAfterLevelCount();

        // Rating 5 allows the dialog while fewer than 2 shows are counted, 4 and 101 while fewer
        // than 3; rating 4 with a count of 3 returns false. Any other rating, including unrated 0,
        // always allows it.
        if (rating == 5) { // Rate: 5
            if (dialogShowCount < 2)
                isPossibleToShow = true;
        } else if (rating == 4) { // Rate: 4
            if (dialogShowCount < 3)
                isPossibleToShow = true;
        } else if (rating == 101) {
            if (dialogShowCount < 3)
                isPossibleToShow = true;
        } else { // any other rating or not rated
            isPossibleToShow = true;
        }

        return isPossibleToShow;
    }

    private int getRatingDialogShowingAfterLevelCount() {
        return getInteger(prefsRatingDialogShowingAfterLevelCountKey, 0);
    }

    public void onRateDialogShowedAfterLevel() {
        int dialogShowCount = getRatingDialogShowingAfterLevelCount();
        // Flushes only when the count changes, so calls at the cap write nothing.
        if (dialogShowCount < 10) { // the counter is capped at 10
            dialogShowCount++;
            putInteger(prefsRatingDialogShowingAfterLevelCountKey, dialogShowCount);
            flush();
        }
    }

    public State getStageState(int stageId) {
        // Stage 3 is read from key stage_3; a stage never written reads as LOCKED.
        return State.getState(getInteger(prefsStageStateKey + stageId, State.LOCKED.getInt()));
    }

    public void setStageState(int stageId, State state) {
        // Unlike the ad and rating setters this does not flush, so the caller must call flush() to
        // persist it.
        this.putInteger(prefsStageStateKey + stageId, state.getInt());
    }

    // ------------------

    public void flush() {
        preferences.flush();
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void putInteger(String key, int val) {
        preferences.putInteger(key, val);
    }

    public int getInteger(String key, int defValue) {
        return preferences.getInteger(key, defValue);
    }

    public void putLong(String key, long val) {
        preferences.putLong(key, val);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putFloat(String key, float val) {
        preferences.putFloat(key, val);
    }

    public float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public void putBoolean(String key, boolean val) {
        preferences.putBoolean(key, val);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putString(String key, String val) {
        preferences.putString(key, val);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public Map<String, ?> getPrefMap() {
        // Returns every stored entry; ProgressManager scans it for keys starting with LEVEL_KEY.
        return preferences.get();
    }

    public Preferences getPreferences() {
        return preferences;
    }
}
