/*
 * Adapts the Appodeal SDK to the AdsProvider interface for banner, interstitial and rewarded-video
 * ads. start() initializes the SDK and registers an AppodealCallbacks bound to this object. showAd
 * and hideAd then post the actual SDK calls onto the activity's UI thread. Every show and
 * readiness query first consults isAdsDisabled, which reads the current account's prime flag.
 * Close events come back from AppodealCallbacks through onInterstitialClosed and
 * onRewardedVideoClosed, which run the callbacks stored by setCallbacks.
 */
package app.ads;

import android.app.Activity;

import com.appodeal.ads.Appodeal;

import ads.ErrorReport;

import app.ServiceLocator;
import app.settings.GameSettings;

import audio.Tracker;

import adtypes.AdType;

import platform.AdsProvider;

import callbacks.ResultCallback;

import errors.ErrorLogger;

public class AppodealAds implements AdsProvider {
	private final Activity activity;
	/**
	 * Stays null until setCallbacks runs; while it is null, the close handlers report an error
	 * instead of running it.
	 */
	private Runnable closeCallback = null;
	private ResultCallback<Boolean> rewardCallback = null;

	public AppodealAds(Activity activity) {
		this.activity = activity;
	}
	
	private void initAppodeal() {
		configureAppodeal();
	}
	
	/**
	 * Configure Appodeal service
	 */
	private void configureAppodeal() {
		// Set to show debug logs for development purposes
		if (GameSettings.isDebug) {
			Appodeal.setLogLevel(com.appodeal.ads.utils.Log.LogLevel.debug);
		}
		// Mute videos if calls are muted.
		Appodeal.muteVideosIfCallsMuted(true);
		// Initialize Appodeal for banner, interstitial and rewarded video ads.
		Appodeal.initialize(activity, GameSettings.getCache().appKey, Appodeal.BANNER | Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO);

		// Callbacks are registered after initialize and hold a reference back to this object, so
		// close events reach onInterstitialClosed and onRewardedVideoClosed.
		AppodealCallbacks appodealCallbacks = new AppodealCallbacks(this);
		Appodeal.setBannerCallbacks(appodealCallbacks.bannerCallbacks);
		Appodeal.setInterstitialCallbacks(appodealCallbacks.interstitialCallbacks);
		Appodeal.setRewardedVideoCallbacks(appodealCallbacks.rewardedVideoCallbacks);
	}

	private void hideBanner() {
		Appodeal.hide(activity, Appodeal.BANNER);
	}
	
	private void showBanner() {
		Appodeal.show(activity, Appodeal.BANNER_BOTTOM);
	}

	private void showInterstitial() {
		Appodeal.show(activity, Appodeal.INTERSTITIAL);
	}

	private void showRewardedVideo() {
		Appodeal.show(activity, Appodeal.REWARDED_VIDEO);
	}

	@Override
	public void onResumeAds(AdType adType) {
		// Only the banner reacts to resume and pause; the other two cases fall through and do
		// nothing.
		switch (adType) {
			case BANNER: showAd(AdType.BANNER); break;
			case INTERSTITIAL:
			case REWARDED_VIDEO: //No actions;
		}
	}

	@Override
	public void onPauseAds(AdType adType) {
		switch (adType) {
			case BANNER: hideAd(AdType.BANNER); break;
			case INTERSTITIAL:
			case REWARDED_VIDEO: //No actions;
		}
	}

	@Override
	public void setCallbacks(Runnable closeCallback, ResultCallback<Boolean> rewardCallback) {
		this.closeCallback = closeCallback;
		this.rewardCallback = rewardCallback;
	}

	@Override
	public boolean showAd(AdType adType) {
		Tracker.getInstance().logValue("[Ads] showAds ", adType);
		if (isAdsDisabled(adType)) {
			Tracker.getInstance().logValue("[Ads] AdsDisabled! showAds ", adType);
			return false;
		}
		// A true result means the show was queued on the UI thread, not that it appeared. The
		// banner is queued without a load check, while interstitial and rewarded video need
		// isAdReady first.
		switch (adType) {
			case BANNER:
				activity.runOnUiThread(this::showBanner);
				return true;
			case INTERSTITIAL:
				if (isAdReady(AdType.INTERSTITIAL)) {
					activity.runOnUiThread(this::showInterstitial);
					return true;
				}
				return false;
			case REWARDED_VIDEO:
				if (isAdReady(AdType.REWARDED_VIDEO)) {
					activity.runOnUiThread(this::showRewardedVideo);
					return true;
				}
				return false;
		}
		
		return false;
	}

	@Override
	public boolean isAdReady(AdType adType) {
		if (isAdsDisabled(adType)) {
			Tracker.getInstance().log("[Ads] AdsDisabled! isAdsReady: " + adType);
			return false;
		}
		
		switch (adType) {
			case BANNER: return Appodeal.isLoaded(Appodeal.BANNER);
			case INTERSTITIAL: return Appodeal.isLoaded(Appodeal.INTERSTITIAL);
			case REWARDED_VIDEO: return Appodeal.isLoaded(Appodeal.REWARDED_VIDEO);
		}
		
		return false;
	}

	public void hideAd(AdType adType) {
		switch (adType) {
			case BANNER: activity.runOnUiThread(this::hideBanner); break;
			case INTERSTITIAL:
			case REWARDED_VIDEO: //No support
		}
	}

	public boolean isAdsDisabled(AdType adType) {
		// Read on every call, so a change in prime status takes effect on the next query.
		// Non-prime users get false for every type; prime users get true for BANNER and
		// INTERSTITIAL and false for REWARDED_VIDEO.
		boolean forPrimeUser = ServiceLocator.getUserStore().getAccount().isPrime();
		if (!forPrimeUser) return false;
		else switch (adType) {
			case BANNER:
			case INTERSTITIAL: return true;
		}

		return false;
	}

	public void start() {
		initAppodeal();
	}

	public void onStart() { }

	/**
	 * Unlike showAd, this calls the SDK directly on the caller's thread and skips the
	 * isAdsDisabled check.
	 */
	public void showBannerAd() {
		Appodeal.show(activity, Appodeal.BANNER_BOTTOM);
	}

	public void onBannerClicked() {
	}

	public void onBannerHidden() { }

	public void onStop() { }

	void onInterstitialClosed() {
		if (closeCallback == null) {
			ErrorLogger.INSTANCE.report(new ErrorReport("AdsAndroidResolver", "Callback is null!", "onInterstitialClosedCallback == null"));
		} else {
			closeCallback.run();
		}
	}

	/**
	 * Passes the SDK's finished flag straight to the stored reward callback.
	 */
	void onRewardedVideoClosed(boolean finished) {
		if (rewardCallback == null) {
			ErrorLogger.INSTANCE.report(new ErrorReport("AdsAndroidResolver", "Callback is null!", "onRewardedVideoClosedCallback == null"));
		} else {
			rewardCallback.run(finished);
		}
	}
}
