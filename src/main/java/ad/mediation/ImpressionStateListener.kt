/*
 * Receives impression state changes plus show, hide and destroy notifications.
 */
package ad.mediation

interface ImpressionStateListener {
    fun onStateChanged(state: ImpressionState)
    fun onShow()
    fun onHide()
    fun onDestroy()
}
