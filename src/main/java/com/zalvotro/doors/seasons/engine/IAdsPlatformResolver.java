/*
 * Declares the per-ad-type operations a platform supplies: fetch, show, availability, blocking and
 * enable/disable.
 */
package com.zalvotro.doors.seasons.engine;

public interface IAdsPlatformResolver {
	void fetchAds(AdType adType);
	boolean showAds(AdType adType);
	boolean isAdsAvailable(AdType adType);
	boolean isAdsBlocked(AdType adType);
	void enableAds(AdType adType);
	void disableAds(AdType adType);
}
