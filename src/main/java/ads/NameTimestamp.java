/*
 * Immutable pair of a name and a long timestamp.
 */
package ads;

public class NameTimestamp {
    public final String name;
    public final long timestamp;

    public NameTimestamp(String name, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }
}
