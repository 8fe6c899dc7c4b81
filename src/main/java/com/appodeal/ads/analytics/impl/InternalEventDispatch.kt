package com.appodeal.ads.analytics.impl

import com.appodeal.ads.analytics.models.Event
import com.appodeal.ads.modules.common.internal.service.InternalEventTracker
import kotlinx.coroutines.flow.first

/**
 * Waits until at least one tracker is registered, then builds the event and sends it, with the
 * general params followed by the event's own params, to every tracker that has internal event
 * tracking enabled. Any failure is returned in the result.
 */
internal class InternalEventDispatch(
    private val state: DispatchState,
    private val eventSupplier: () -> Event,
) {
    /**
     * Failures from the wait, from the supplier or from a tracker are returned in the Result
     * instead of being thrown.
     */
    suspend fun dispatch(): Result<Unit> = runCatching {
        // Suspends until the first non-empty tracker set. That set may still hold no enabled
        // internal trackers, and then nothing is sent.
        state.trackers.first { TrackerSetNonEmpty(it) }.filterIsInstance<InternalEventTracker>()
            .filter(InternalEventTracker::isInternalEventTrackingEnabled)
            .toSet()
            .let { trackers ->
                if (trackers.isNotEmpty()) {
                    // The event is built only when a recipient exists.
                    val event = eventSupplier()
                    // Event params come after the general params, so the event's value wins on a
                    // shared key. With no general params, only the event's own params are sent.
                    val params = state.params()?.toParams().orEmpty() + EventParamsMapper.toParams(event)
                    val name = event.name
                    trackers.forEach { tracker -> tracker.internalLogEvent(name, params) }
                }
            }
    }
}
