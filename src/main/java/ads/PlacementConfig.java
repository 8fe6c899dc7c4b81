/*
 * Adds to placement info a network name, taken from the constructor's name argument, and whether
 * the placement is rewarded.
 */
package ads;

public class PlacementConfig extends PlacementInfo {
    public final String networkName;
    public final boolean rewarded;

    public PlacementConfig(int placementId, String name, boolean rewarded) {
        super(placementId);
        this.networkName = name;
        this.rewarded = rewarded;
    }
}
