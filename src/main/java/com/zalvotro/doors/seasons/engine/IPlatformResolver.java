/*
 * Lists the platform services the engine calls: rating, sharing, URL checks, game services,
 * purchases and ads. It also gives logging defaults for analytics events, which a platform may
 * override.
 */
package com.zalvotro.doors.seasons.engine;

import com.badlogic.gdx.Gdx;

import com.zalvotro.doors.seasons.gameservices.IGameServicesPlatformResolver;
import com.zalvotro.doors.seasons.gameservices.PurchasePlatformResolver;

import java.util.Arrays;

public interface IPlatformResolver {
	void rate();
	void share();
	boolean isUrlCanOpen(String url);
	IGameServicesPlatformResolver gameService();
	PurchasePlatformResolver purchaseService();	
	IAdsPlatformResolver ads();

	/**
	 * Events are written to the log unless a platform sends them elsewhere.
	 */
	default void logEvent(String event) {
		// Passes an empty array so the varargs form always gets non-null params.
		logEvent(event, new String[0]);
	}
	default void logEvent(String event, String... params) {
		// For example, logEvent("clkBack") logs the message "clkBack []" under the tag "Event".
		Gdx.app.log("Event", event + " " + Arrays.toString(params));
	}
	default void startTimeEvent(String event) {
		startTimeEvent(event, new String[0]);
	}
	default void startTimeEvent(String event, String... params) {
		// By default, timed events are not timed. They become plain events prefixed "start " or
		// "end ".
		logEvent("start " + event, params);
	}
	default void endTimeEvent(String event) {
		endTimeEvent(event, new String[0]);
	}
	default void endTimeEvent(String event, String... params) {
		logEvent("end " + event, params);
	}
}
