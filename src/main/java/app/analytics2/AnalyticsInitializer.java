package app.analytics2;

import audio.Tracker;

import p2.Analytics;

public class AnalyticsInitializer {
    public AnalyticsInitializer(Tracker tracker, Analytics analytics) {
        // Задаем все условия на получение событий из других модулей.
        new AnalyticsBinder(analytics);
        // errorLogged also feeds AnalyticsBinder, so each error reaches both analytics and the
        // tracker.
        new ErrorEventBinder(tracker);
    }
}
