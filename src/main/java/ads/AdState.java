/*
 * Lists the lifecycle states of an ad, each with a readable label that toString returns instead of
 * the constant name.
 */
package ads;

public enum AdState {
    BEFORE_SHOW("Before show"),
    SHOWED("Showed"),
    CLOSED("Closed (after showing)"),
    CLOSED_NO_SHOWED("Closed (show is false)");

    public final String label;

    AdState(final String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
