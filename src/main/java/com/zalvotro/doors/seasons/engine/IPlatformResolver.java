package com.zalvotro.doors.seasons.engine;

import com.zalvotro.doors.seasons.gameservices.IGameServicesPlatformResolver;
import com.zalvotro.doors.seasons.gameservices.PurchasePlatformResolver;

/**
 * Platform bridge stored on Game. It gives access to rating, sharing, game services, purchases,
 * ads and analytics.
 */
public interface IPlatformResolver {
	void rate();
	void share();
	boolean isUrlCanOpen(String url);
	IGameServicesPlatformResolver gameService();
	PurchasePlatformResolver purchaseService();	
	IAdsPlatformResolver ads();

	void logEvent(String event);
	void logEvent(String event, String... params);
	/**
	 * Scene.show starts a timed event and Scene.hide ends one under the same name.
	 */
	void startTimeEvent(String event);
	void startTimeEvent(String event, String... params);
	void endTimeEvent(String event);
	void endTimeEvent(String event, String... params);
}
