/*
 * Enumerates the three ad formats that an ad event can refer to.
 */
package ads;

public enum AdType2 {
    Banner,
    Interstitial,
    RewardedVideo
}
