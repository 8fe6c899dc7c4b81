/*
 * Immutable holder for a single name string.
 */
package ads;

public class NamedValue {

    public final String name;

    public NamedValue(String name) {
        this.name = name;
    }
}
