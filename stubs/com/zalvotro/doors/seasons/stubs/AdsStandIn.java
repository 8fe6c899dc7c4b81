package com.zalvotro.doors.seasons.stubs;

import com.badlogic.gdx.Gdx;
import com.zalvotro.doors.seasons.Config;
import com.zalvotro.doors.seasons.engine.AdType;
import com.zalvotro.doors.seasons.engine.IAdsPlatformResolver;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;

import java.util.EnumSet;

/**
 * Stand-in for the ad network, which can't be had here. Ads have nothing to draw: showing one logs
 * it. Like a network, it keeps every ad type loaded; only disabled types are not shown.
 */
public class AdsStandIn implements IAdsPlatformResolver {
    private final EnumSet<AdType> disabled = EnumSet.noneOf(AdType.class);

    @Override
    public void fetchAds(AdType adType) {
        // Every type stays loaded: the network reloads one after each show.
    }

    @Override
    public boolean showAds(AdType adType) {
        if (!isAdsAvailable(adType)) return false;
        Gdx.app.log("Ads", "shown: " + adType);
        // A rewarded video reports its end through the network's callback. The desktop branch of
        // ProgressManager already reports it itself.
        if (adType.name().endsWith("_RV") && !Config.IS_DESKTOP) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ProgressManager.instance().onVideoAdToUnlockFinished(true);
                }
            });
        }
        return true;
    }

    @Override
    public boolean isAdsAvailable(AdType adType) {
        return !disabled.contains(adType);
    }

    @Override
    public boolean isAdsBlocked(AdType adType) {
        return disabled.contains(adType);
    }

    @Override
    public void enableAds(AdType adType) {
        disabled.remove(adType);
    }

    @Override
    public void disableAds(AdType adType) {
        disabled.add(adType);
    }
}
