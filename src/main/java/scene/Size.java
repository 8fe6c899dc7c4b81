/*
 * Three size levels, each with a lowercase label taken from its name; for example, MIDDLE gives
 * "middle".
 */
package scene;

import java.util.Locale;

public enum Size {
    SMALL, MIDDLE, LARGE;

    public String label() {
        return name().toLowerCase(Locale.ROOT);
    }
}
