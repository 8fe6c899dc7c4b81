/*
 * Immutable pair of an integer index and a boolean flag.
 */
package ads;

public class IndexedFlag {
    public final int index;
    public final boolean enabled;

    public IndexedFlag(int idx, boolean flag) {
        this.index = idx;
        this.enabled = flag;
    }
}
