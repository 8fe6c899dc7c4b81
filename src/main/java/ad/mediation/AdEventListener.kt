/*
 * Callbacks for an ad's presentation events: being shown, video position, redirect start, success,
 * failure and finish, visibility changes, and dismissal, which returns a Boolean.
 */
package ad.mediation

import com.chartboost.sdk.internal.Model.CBError

internal interface AdEventListener {
    fun onShown()
    fun onVideoPosition(location: String, videoPosition: Float?, videoDuration: Float?)
    fun onRedirectFailed(url: String?, error: CBError.a_2)
    fun onRedirectStarted(cbUrl: CbUrl)
    fun onRedirectSucceeded(cbUrl: CbUrl)
    fun onRedirectFinished(cbUrl: CbUrl)
    fun onDismiss(shouldDismiss: Boolean?, impressionState: ImpressionState): Boolean
    fun onVisibilityChanged(visible: Boolean)
}
