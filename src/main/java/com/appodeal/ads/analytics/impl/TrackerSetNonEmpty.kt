package com.appodeal.ads.analytics.impl

/** Predicate used to wait until at least one tracker is registered. */
internal object TrackerSetNonEmpty {
    /**
     * Marked suspend only to fit as a Flow.first predicate. It never actually suspends.
     */
    suspend operator fun invoke(trackers: Set<*>): Boolean = trackers.isNotEmpty()
}
