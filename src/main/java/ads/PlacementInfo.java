/*
 * Holds a placement id together with a name that the LevelPathBuilder singleton's buildNumberPath
 * derives from that id once, during construction.
 */
package ads;

import audio.LevelPathBuilder;

public class PlacementInfo {

    public final int placementId;
    public final String placementName;

    public PlacementInfo(int placementId) {
        this.placementId = placementId;
        this.placementName = LevelPathBuilder.getInstance().buildNumberPath(placementId);
    }
}
