/*
 * Enumerates ad formats, giving each constant a distinct integer code from 0 to 4.
 */
package ad.mediation

enum class AdType2(val code: Int) {
    INTERSTITIAL(0),
    INTERSTITIAL_VIDEO(1),
    INTERSTITIAL_REWARD_VIDEO(2),
    BANNER(3),
    NONE(4);
}
