/*
 * Extends a placement status with an enabled flag and a timestamp, so one object carries the id,
 * the derived name, the active and enabled flags, and the time.
 */
package ads;

public class TimedEvent extends PlacementStatus {

    public final boolean enabled;
    public final long timestamp;

    public TimedEvent(int placementId, boolean active, boolean enabled, long timestamp) {
        super(placementId, active);
        this.enabled = enabled;
        this.timestamp = timestamp;
    }
}
