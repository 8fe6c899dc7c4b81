/*
 * Turns success and failure messages into tracked events tagged with ad type, location and
 * placement.
 */
package ad.mediation

import ads.model.Placement

/**
 * EventTracker calls are forwarded to eventTracker, and a null mediation passes into each event
 * unchanged.
 */
class MediationEventReporter(val adType: String, val location: String,
                             val mediation: Placement?, val eventTracker: EventTracker) :
    EventReporter, EventTracker by eventTracker {
    override fun reportSuccess(message: String) {
        SuccessEvent(EventType.Status.SUCCESS, message, adType, location, mediation).track()
    }

    override fun reportFailure(message: String) {
        FailureEvent(EventType.Status.FAILURE, message, adType, location, mediation).track()
    }
}
