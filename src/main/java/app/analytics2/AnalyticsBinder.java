/*
 * Routes app, level, coin, ad, log and UI events to one Analytics instance by subscribing a
 * handler method to each event source. Each handler turns its payload fields into strings and
 * reports them as user values, logged events, timed events, design events or errors. Some handlers
 * work in pairs that share an event name. A rewarded video before show starts
 * "UnlockLevelByVideoAds" and its close ends it. Level play starts "Level_Active" and level end
 * ends it. Scene activation starts a timer that scene deactivation ends.
 */
package app.analytics2;

import p2.Analytics;

import x1.AdEvents;
import x1.AppEvents;
import x1.CoinEvents;
import x1.LevelEvents;
import x1.LogEvents;
import x1.UiEvents;

import ads.ActivityResult;
import ads.AdEvent;
import ads.AdState;
import ads.AdType2;
import ads.DurationValue;
import ads.ErrorReport;
import ads.EventName;
import ads.ExtendedEventName;
import ads.IndexedFlag;
import ads.KeyValuePair;
import ads.NameTimestamp;
import ads.NamedValue;
import ads.PlacementConfig;
import ads.PlacementInfo;
import ads.PlacementStatus;
import ads.ShowEvent;
import ads.TextValue;
import ads.TimedEvent;

public class AnalyticsBinder {
    private final Analytics analytics;

    /**
     * The analytics field is assigned before any bind method runs, so the field is already set
     * when the handlers are registered.
     */
    public AnalyticsBinder(Analytics analytics) {
        this.analytics = analytics;

        bindAppEvents();
        bindLevelEvents();
        bindCoinEvents();
        bindAdEvents();
        bindLogEvents();
        bindUiEvents();
    }

    private void bindAdEvents() {
        AdEvents.stateChanged.subscribe(this::onAdBeforeShow);
        AdEvents.closed.subscribe(this::onAdClosed);
    }

    private void bindAppEvents() {
        AppEvents.status.subscribe(this::onAppStatus);
        AppEvents.launchDuration.subscribe(this::onLaunchDuration);
        AppEvents.activityResult.subscribe(this::onActivityResult);
    }

    private void bindLogEvents() {
        LogEvents.errorLogged.subscribe(this::onLogEvent);
    }

    private void bindUiEvents() {
        UiEvents.clicked.subscribe(this::onGuiAction);
        UiEvents.itemClicked.subscribe(this::onGuiItemAction);
        UiEvents.Windows.componentClicked.subscribe(this::onGuiComponentAction);
        UiEvents.Toggles.turnedOn.subscribe(this::onGuiOnAction);
        UiEvents.Toggles.turnedOff.subscribe(this::onGuiOffAction);
        UiEvents.Panels.shown.subscribe(this::onGuiShowAction);
        UiEvents.Panels.hidden.subscribe(this::onGuiHideAction);
        UiEvents.Windows.shown.subscribe(this::onGuiShowTrackAction);
        UiEvents.Windows.hidden.subscribe(this::onGuiHideTrackAction);

        UiEvents.Scenes.activated.subscribe(this::onSceneActive);
        UiEvents.Scenes.deactivated.subscribe(this::onSceneInactive);
        UiEvents.Scenes.loading.subscribe(this::onSceneLoading);
    }

    private void bindLevelEvents() {
        LevelEvents.played.subscribe(this::onLevelPlay);
        LevelEvents.ended.subscribe(this::onLevelEnd);
        LevelEvents.completed.subscribe(this::onLevelComplete);
        LevelEvents.restarted.subscribe(this::onLevelRestart);
        LevelEvents.skipped.subscribe(this::onLevelSkip);
        LevelEvents.advanced.subscribe(this::onLevelNext);
        LevelEvents.keyboardInput.subscribe(this::onKeyboardInput);
    }

    private void bindCoinEvents() {
        CoinEvents.unlockAttempted.subscribe(this::onCoinUnlockAttempt);
    }

    private void onAdBeforeShow(AdEvent event) {
        // The user-value key is "Ads_" followed by the %s text of the ad type, and its value is
        // the label of the new state. Every ad type updates this value, but only a rewarded video
        // reaching BEFORE_SHOW opens a timed event.
        analytics.setStringValue(String.format("Ads_%s", event.type), event.state.label);

        // The timed event starts with video_finished set to "false". onAdClosed ends it with the
        // real result.
        if (event.type == AdType2.RewardedVideo && event.state == AdState.BEFORE_SHOW)
            analytics.startTimedEvent(
                    "UnlockLevelByVideoAds",
                    "id", formatId(event.adId),
                    "video_finished", formatBoolean(false)
            );
    }

    private void onAdClosed(ShowEvent event) {
        // With %b the boolean prints as "true" or "false", giving "Closed (result: true)" for a
        // shown ad.
        analytics.setStringValue(String.format("Ads_%s", event.type), String.format("Closed (result: %b)", event.showed));

        // Only rewarded videos end the timed unlock event and log the finish event. The finish
        // event is logged whether or not the video was shown, while "AdsRewardedVideoFinished" is
        // logged only when it was shown.
        if (event.type == AdType2.RewardedVideo) {
            analytics.endTimedEvent(
                    "UnlockLevelByVideoAds",
                    "video_finished", formatBoolean(event.showed)
            );

            analytics.logEvent(
                    "VideoAdFinishedToUnlockLevel",
                    "id", formatId(event.adId),
                    "video_finished", formatBoolean(event.showed)
            );

            if (event.showed)
                analytics.logEvent("AdsRewardedVideoFinished", "id", formatId(event.adId));
        }
    }

    private void onAppStatus(TextValue statusText) {
        analytics.setStringValue("App_Status", statusText.text);
    }

    private void onLaunchDuration(DurationValue duration) {
        // The cast keeps only the low 32 bits, so a duration above Integer.MAX_VALUE milliseconds
        // (about 24.8 days) wraps in the int value. The logged event keeps the full long.
        analytics.setIntValue("App_LaunchDuration (ms)", (int) duration.millis);
        analytics.logEvent("App_LaunchDuration", "duration (ms)", formatDuration(duration.millis));
    }

    private void onActivityResult(ActivityResult result) {
        // A request code 5 with result code -1 yields "RequestCode: 5 | ResultCode: -1".
        analytics.setStringValue("Android_OnActivityResult", String.format("RequestCode: %s | ResultCode: %s", result.requestCode, result.resultCode));
    }

    private void onLogEvent(ErrorReport report) {
        // With tag "Net" and message "timeout" the error text is "[Net] timeout".
        String message = String.format("[%s] %s", report.tag, report.message);
        // A null extra is passed on as null rather than as the text "null".
        String extra = report.extra == null ? null : report.extra.toString();
        analytics.reportError(message, extra, report.throwable);
    }

    /**
     * Every GUI handler makes two reports. One is a logged event named by an EventName method and
     * carrying scene params. The other is a design event whose name comes from the "GUI" prefix
     * plus an optional action word.
     */
    private void onGuiAction(EventName eventName) {
        analytics.logEvent(eventName.flatName(), eventName.sceneParams());
        analytics.trackDesignEventWithExtras(eventName.fullName("GUI"), eventName.extras);
    }

    private void onGuiItemAction(EventName eventName) {
        analytics.logEvent(eventName.sceneName(), eventName.sceneParams());
        analytics.trackDesignEventWithExtras(eventName.appendExtras("GUI"), eventName.extras);
    }

    private void onGuiComponentAction(ExtendedEventName eventName) {
        analytics.logEvent(eventName.componentName(), eventName.sceneParams());
        analytics.trackDesignEventWithExtras(eventName.appendExtras("GUI"), eventName.extras);
    }

    private void onGuiOnAction(EventName eventName) {
        analytics.logEvent(eventName.sceneName("On"), eventName.sceneParams());
        analytics.trackDesignEventWithExtras(eventName.appendExtras("GUI", "On"), eventName.extras);
    }

    private void onGuiOffAction(EventName eventName) {
        analytics.logEvent(eventName.sceneName("Off"), eventName.sceneParams());
        analytics.trackDesignEventWithExtras(eventName.appendExtras("GUI", "Off"), eventName.extras);
    }

    private void onGuiShowAction(EventName eventName) {
        analytics.logEvent(eventName.sceneName("Show"), eventName.sceneParams());
        analytics.trackDesignEventWithExtras(eventName.appendExtras("GUI", "Show"), eventName.extras);
    }

    /**
     * Unlike the show handler, the hide design event is sent without the extras.
     */
    private void onGuiHideAction(EventName eventName) {
        analytics.logEvent(eventName.sceneName("Hide"), eventName.sceneParams());
        analytics.trackDesignEvent(eventName.appendExtras("GUI", "Hide"));
    }

    /**
     * Window show and hide build names with flatName and fullName, while panel show and hide use
     * sceneName and appendExtras.
     */
    private void onGuiShowTrackAction(EventName eventName) {
        analytics.logEvent(eventName.flatName("Show"), eventName.sceneParams());
        analytics.trackDesignEventWithExtras(eventName.fullName("GUI", "Show"), eventName.extras);
    }

    private void onGuiHideTrackAction(EventName eventName) {
        analytics.logEvent(eventName.flatName("Hide"), eventName.sceneParams());
        analytics.trackDesignEvent(eventName.fullName("GUI", "Hide"));
    }

    /**
     * The timer name is the scene name plus "_Active", the same name onSceneInactive ends. A scene
     * "Menu" gives the design event "GUI:Menu:Show".
     */
    private void onSceneActive(NamedValue eventName) {
        analytics.setStringValue("Scene_Active", eventName.name);
        analytics.startTimer(eventName.name + "_Active");
        analytics.trackDesignEvent(String.format("%s:%s:Show", "GUI", eventName.name));
    }

    private void onSceneInactive(NameTimestamp eventName) {
        // The duration reported is the timestamp carried by the event; this handler measures
        // nothing itself.
        analytics.endTimedEvent(eventName.name + "_Active", "duration", formatDuration(eventName.timestamp));
        analytics.trackDesignEvent(String.format("%s:%s:Hide", "GUI", eventName.name));
    }

    private void onSceneLoading(KeyValuePair eventName) {
        // The same "Scene_Active" key that onSceneActive sets is overwritten with "key (loading:
        // value)" while a scene loads.
        analytics.setStringValue("Scene_Active", String.format("%s (loading: %s)", eventName.key, eventName.value));
    }

    /**
     * One play produces four reports: "Level_Play", a simple event named "X_Level_Play_" plus the
     * placement name, the start of "Level_Active", and a level-start track call.
     */
    private void onLevelPlay(PlacementStatus status) {
        analytics.logEvent(
                "Level_Play",
                "id", formatId(status.placementId)
        );

        analytics.logSimpleEvent("X_Level_Play_" + status.placementName);

        analytics.startTimedEvent(
                "Level_Active",
                "id", formatId(status.placementId)
        );

        analytics.trackLevelStart(status.placementName, status.networkName);
    }

    /**
     * The same id, completed flag and duration are sent both as a "Level_End" event and as the
     * closing params of the "Level_Active" timed event.
     */
    private void onLevelEnd(TimedEvent stats) {
        analytics.logEvent(
                "Level_End",
                "id", formatId(stats.adId),
                "completed", formatBoolean(stats.enabled),
                "duration", formatDuration(stats.timestamp)
        );

        analytics.endTimedEvent(
                "Level_Active",
                "id", formatId(stats.adId),
                "completed", formatBoolean(stats.enabled),
                "duration", formatDuration(stats.timestamp)
        );

        analytics.trackLevelEnd(stats.name, stats.value, stats.enabled, stats.timestamp);
    }

    /**
     * Completion logs two events and a track call but does not end "Level_Active"; only onLevelEnd
     * does.
     */
    private void onLevelComplete(TimedEvent stats) {
        analytics.logEvent(
                "Level_Complete",
                "id", formatId(stats.adId),
                "duration", formatDuration(stats.timestamp)
        );

        analytics.logEvent(
                "X_Level_Complete_" + stats.name,
                "duration", formatDuration(stats.timestamp)
        );

        analytics.trackLevelComplete(stats.name, stats.timestamp);
    }

    /**
     * Restart, skip and next each log a single event carrying only the placement id.
     */
    private void onLevelRestart(PlacementInfo placementInfo) {
        analytics.logEvent(
                "Level_Restart",
                "id", formatId(placementInfo.placementId)
        );
    }

    private void onLevelSkip(PlacementInfo placementInfo) {
        analytics.logEvent(
                "Level_Skip",
                "id", formatId(placementInfo.placementId)
        );
    }

    private void onLevelNext(PlacementInfo placementInfo) {
        analytics.logEvent(
                "Level_Next",
                "id", formatId(placementInfo.placementId)
        );
    }

    private void onKeyboardInput(PlacementConfig config) {
        // The network name is reported as the entered value and the rewarded flag as validity. A
        // placement name "3" and a network name "abc" give "Game:Keyboard:Level_3:abc".
        analytics.trackDesignEvent(String.format("Game:Keyboard:Level_%s:%s", config.placementName, config.networkName));
        analytics.logEvent(
                "Game_Keyboard",
                "level_id", formatId(config.placementId),
                "enter_value", config.networkName,
                "is_valid", formatBoolean(config.rewarded)
        );
    }

    private void onCoinUnlockAttempt(IndexedFlag flag) {
        // The flag index is sent as the level id and its enabled state as the unlock result.
        analytics.logEvent(
                "TryUnlockLevelByCoins",
                "id", formatId(flag.index),
                "result", formatBoolean(flag.enabled)
        );
    }

    /**
     * The format helpers all use String.valueOf, so 7 becomes "7", 1500L becomes "1500" and true
     * becomes "true".
     */
    private String formatId(int id) {
        return String.valueOf(id);
    }

    private String formatDuration(long millis) {
        return String.valueOf(millis);
    }

    private String formatBoolean(boolean state) {
        return String.valueOf(state);
    }
}
