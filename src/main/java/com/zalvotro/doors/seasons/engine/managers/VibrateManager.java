/*
 * Vibrates the device through libGDX when the user setting allows it, reading that setting from
 * PrefsManager once when the instance is created and writing it back on each change.
 */
package com.zalvotro.doors.seasons.engine.managers;

import com.badlogic.gdx.Gdx;

public class VibrateManager {
    private static VibrateManager instance;

    /**
     * Defaults to on when the preference has never been saved.
     */
    private boolean isVibrate = PrefsManager.instance().getBoolean("isVibrate", true);

    public static VibrateManager instance() {
        if (instance == null) {
            instance = new VibrateManager();
        }
        return instance;
    }

    public void vibrate() {
        // 50 ms by default.
        vibrate(50);
    }

    public void vibrate(int milliseconds) {
        if (isVibrate) {
            Gdx.input.vibrate(milliseconds);
            LogManager.instance().debugLog("vibrate", milliseconds);
        }
    }

    public boolean isVibrate() {
        return isVibrate;
    }

    /**
     * The preference is flushed before the field changes, so the stored value and the in-memory
     * flag match after the call.
     */
    public void setVibrate(boolean vibrate) {
        PrefsManager.instance().putBoolean("isVibrate", vibrate);
        PrefsManager.instance().flush();
        isVibrate = vibrate;
    }

}
