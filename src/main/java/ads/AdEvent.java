/*
 * Immutable record of one ad event, holding the ad's id, its format and its lifecycle state.
 */
package ads;

public class AdEvent {

    public final int adId;
    public final AdType2 type;
    public final AdState state;

    public AdEvent(int id, AdType2 type, AdState state) {
        this.adId = id;
        this.type = type;
        this.state = state;
    }
}
