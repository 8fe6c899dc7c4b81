/*
 * Event for a closed ad that always carries the CLOSED state, plus a flag telling whether the ad
 * was actually shown.
 */
package ads;

public class ShowEvent extends AdEvent {

    public final boolean showed;

    public ShowEvent(int adId, boolean showed, AdType2 type) {
        super(adId, type, AdState.CLOSED);
        this.showed = showed;
    }
}
