/*
 * Adds an active flag to a placement's id and its derived name.
 */
package ads;

public class PlacementStatus extends PlacementInfo {

    public final boolean active;

    public PlacementStatus(int placementId, boolean active) {
        super(placementId);
        this.active = active;
    }
}
