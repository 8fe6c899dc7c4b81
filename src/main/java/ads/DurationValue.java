/*
 * Wraps a duration in milliseconds as a Value and renders it both as milliseconds and as seconds.
 */
package ads;

import java.util.Locale;

public class DurationValue implements values.Value {

    public final long millis;

    public DurationValue(long millis) {
        this.millis = millis;
    }

    /**
     * Divides by 1000 as a float and rounds to two decimals in the default locale, so 1234 ms
     * gives "1.23", or "1,23" where the locale uses a decimal comma.
     */
    public String toSecondsString() {
        return String.format(Locale.getDefault(),"%.2f", millis / 1000.0f);
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),"%d ms (%s sec)", millis, toSecondsString());
    }
}
