/*
 * Builds the three Appodeal listener objects that AppodealAds registers with the SDK and routes
 * the events that matter back to it. Each forwarded event is wrapped and handed to
 * Context2.INSTANCE.post rather than acted on inside the SDK callback. A banner load triggers a
 * one-time showAd. An interstitial close reaches onInterstitialClosed. A rewarded-video close logs
 * a completed or canceled event before reaching onRewardedVideoClosed.
 */
package app.ads;

import com.appodeal.ads.BannerCallbacks;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.RewardedVideoCallbacks;

import audio.Tracker;

import core.Context2;

import adtypes.AdType;

import metrics.Logger;

public class AppodealCallbacks {
    /**
     * False until the first banner load. It is set even if showAd returns false, so later loads
     * never retry the show.
     */
    private boolean isBannerShown;
    private AppodealAds ads;
    public BannerCallbacks bannerCallbacks;
    public InterstitialCallbacks interstitialCallbacks;
    public RewardedVideoCallbacks rewardedVideoCallbacks;

    public AppodealCallbacks(AppodealAds ads) {
        this.ads = ads;
        createCallbacks();
    }

    private void createCallbacks() {
        bannerCallbacks = new BannerCallbacks() {
            @Override
            public void onBannerLoaded(int height, boolean isPrecache) {
                // Every load notification is posted, but notifyBannerShown acts only on the first
                // one.
                Context2.INSTANCE.post(this::notifyBannerShown);
            }

            // Shows the banner only the first time one is loaded.
            private void notifyBannerShown() {
                if (!isBannerShown) {
                    ads.showAd(AdType.BANNER);
                    isBannerShown = true;
                }
            }

            @Override
            public void onBannerFailedToLoad() { }

            @Override
            public void onBannerShown() { }

            @Override
            public void onBannerClicked() { }

            @Override
            public void onBannerShowFailed() { }

            @Override
            public void onBannerExpired() { }
        };

        // Only the close event is forwarded; load, show, click and failure events are ignored.
        interstitialCallbacks = new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) { }

            @Override
            public void onInterstitialFailedToLoad() { }

            @Override
            public void onInterstitialShown() { }

            @Override
            public void onInterstitialClicked() { }

            @Override
            public void onInterstitialClosed() {
                Context2.INSTANCE.post(this::notifyInterstitialClosed);
            }

            private void notifyInterstitialClosed() {
                ads.onInterstitialClosed();
            }

            @Override
            public void onInterstitialShowFailed() { }

            @Override
            public void onInterstitialExpired() { }
        };

        rewardedVideoCallbacks = new RewardedVideoCallbacks() {
            // Reset when a video is shown and set when it finishes, so at close it tells whether
            // the current video played through.
            boolean completed;

            @Override
            public void onRewardedVideoLoaded(boolean isPrecache) { }

            @Override
            public void onRewardedVideoFailedToLoad() { }

            @Override
            public void onRewardedVideoShown() {
                completed = false;
            }

            @Override
            public void onRewardedVideoShowFailed() { }

            @Override
            public void onRewardedVideoFinished(double amount, String name) {
                completed = true;
            }

            @Override
            public void onRewardedVideoClosed(boolean finished) {
                Context2.INSTANCE.post(notifyVideoClosed(finished));
            }

            private Runnable notifyVideoClosed(boolean finished) {
                return () -> {
                    // completed is read when this runnable executes, not when it was posted. For
                    // example, a video closed before onRewardedVideoFinished logs
                    // AdsAppodealRewardedVideoCanceled.
                    Logger.getInstance().logEvent("AdsAppodealRewardedVideo" + (completed ? "Completed" : "Canceled"));
                    Tracker.getInstance().log("[ADS][Appodeal][RV]: onVideoClosed");
                    ads.onRewardedVideoClosed(finished);
                };
            }

            @Override
            public void onRewardedVideoExpired() { }

            @Override
            public void onRewardedVideoClicked() { }
        };
    }
}
