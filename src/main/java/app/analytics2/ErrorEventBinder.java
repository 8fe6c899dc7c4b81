/*
 * Forwards each error and each plain log message to the Tracker, passing the report's tag,
 * message, extra and throwable unchanged to a single log call.
 */
package app.analytics2;

import audio.Tracker;

import x1.LogEvents;

import ads.ErrorReport;

public class ErrorEventBinder {
    private final Tracker tracker;

    public ErrorEventBinder(Tracker tracker) {
        this.tracker = tracker;

        bindErrorEvents();
    }

    private void bindErrorEvents() {
        LogEvents.errorLogged.subscribe(this::onErrorEvent);
        LogEvents.messageLogged.subscribe(this::onErrorEvent);
    }

    private void onErrorEvent(ErrorReport error) {
        tracker.log(error.tag, error.message, error.extra, error.throwable);
    }
}
