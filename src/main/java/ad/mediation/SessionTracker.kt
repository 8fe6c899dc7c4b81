/*
 * Counts clicks, shows and closes for one session and keeps a session total that survives new
 * instances through shared preferences. Call startSession first: it sets the id and start time,
 * resets the counters, and adds one to the total, which it stores. Until then the id is null and
 * the duration is measured from time zero.
 */
package ad.mediation

import android.content.SharedPreferences
import java.util.UUID

/** Tracks the current session's id, duration and click, show and close counts;
 * the number of sessions is persisted in [prefs].
 * **/
internal class SessionTracker(private val prefs: SharedPreferences) {
    private var sessionId: String? = null
    private var sessionStartTime: Long = 0
    private var clickCount: Int = 0
    private var showCount: Int = 0
    private var closeCount: Int = 0
    /**
     * Read once at construction, so counting carries on from any total stored earlier instead of
     * restarting at zero.
     */
    private var sessionCount = loadSessionCount()

    fun startSession() {
        sessionId = generateSessionId()
        sessionStartTime = System.currentTimeMillis()
        clickCount = 0
        showCount = 0
        closeCount = 0
        // Saved straight after the increment, so each start adds exactly one to the stored total.
        sessionCount++
        saveSessionCount()
    }

    /**
     * Any other event type is ignored.
     */
    fun recordEvent(type: AdEventType) {
        when (type) {
            AdEventType.ClickEvent -> clickCount++
            AdEventType.ShowEvent -> showCount++
            AdEventType.CloseEvent -> closeCount++
            else -> {}
        }
    }

    /**
     * A null type, or any type other than these three, returns 0.
     */
    fun getEventCount(type: AdEventType?): Int {
        return when (type) {
            AdEventType.ClickEvent -> clickCount
            AdEventType.ShowEvent -> showCount
            AdEventType.CloseEvent -> closeCount
            else -> 0
        }
    }

    fun generateSessionId(): String {
        return UUID.randomUUID().toString().sanitize()
    }

    fun getSessionCount(): Int {
        return sessionCount
    }

    /**
     * Before startSession the start time is 0, so this returns the full current epoch
     * milliseconds.
     */
    fun getSessionDuration(): Long {
        return System.currentTimeMillis() - sessionStartTime
    }

    fun getSessionId(): String? {
        return sessionId
    }

    private fun loadSessionCount(): Int {
        return prefs.getInt(COUNT_KEY, 0)
    }

    private fun saveSessionCount() {
        // apply writes in the background without blocking the caller.
        prefs.edit()?.putInt(COUNT_KEY, sessionCount)?.apply()
    }

    fun getSessionInfo(): SessionInfo {
        return SessionInfo(
            sessionId = sessionId,
            sessionDuration = getSessionDuration(),
            sessionCount = sessionCount,
            closeCount = getEventCount(AdEventType.CloseEvent),
            showCount = getEventCount(AdEventType.ShowEvent),
            clickCount = getEventCount(AdEventType.ClickEvent)
        )
    }

    companion object {
        /**
         * Preference key that holds the session total.
         */
        private const val COUNT_KEY = "session_key"
    }
}
