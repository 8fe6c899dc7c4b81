/*
 * Lists the ad kinds that every ads-resolver method takes as its argument.
 */
package com.zalvotro.doors.seasons.engine;

public enum AdType {
	INTERSTITIAL,
    ADMOB_INTERSTITIAL,
	ADMOB_BANNER,	
	ADCOLONY_VIDEO,
	ADCOLONY_RV,
	CHARTBOOST_INTERSTITIAL,
    CHARTBOOST_RV,
	APPLOVIN_INTERSTITIAL,
	APPLOVIN_RV
}
