/*
 * Triggers device vibration when the saved "isVibrate" preference allows it, and reports each
 * vibration's length to the tracker. vibrateDefault uses a length of 100.
 */
package audio;

public class VibrationManager {

    private static VibrationManager instance;

    public static VibrationManager getInstance() {
        if (instance == null) {
            instance = new VibrationManager();
        }
        return instance;
    }

    private boolean vibrateEnabled;
    private final int defaultDuration;

    private final s2.a_2 settings;

    public VibrationManager() {
        this.settings = PreferencesManager.getInstance().getPreferences();
        defaultDuration = 100;
        // The preference is read once, when the instance is constructed, and defaults to enabled
        // when nothing has been saved.
        vibrateEnabled = settings.d("isVibrate", true);
    }

    public void vibrateDefault() {
        vibrate(defaultDuration);
    }

    public void vibrate(int seconds) {
        if (!vibrateEnabled)
            return;

        // The same value is passed to e0.i.d.e and recorded under "vibrate", so the tracker sees
        // exactly the length that was requested.
        e0.i.d.e(seconds);
        Tracker.getInstance().trackValue("vibrate", seconds);
    }
}
