package app.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.zalvotro.doorsseasons.part1.R;

import app.ads.AppodealAds;

import app.playservices2.PlayGamesService;

import app.settings.GameSettings;

import audio.Translator;

import ads.TextValue;

import platform.Context2;

import social.SocialLinks;

import gameservice.GameServiceResolver;

import logging.Log;

import services.ServiceResolver;

import diagnostics.Diagnostics;

/**
 * Holder pro platformně závislé funkce.
 *
 */
public class ActivityServices extends ActivityHolder implements SocialLinks {

    private GameServiceResolver gameServiceResolver;

    private PlayGamesService purchaseResolver;

    private AppodealAds adsResolver;

    private ServiceResolver serviceResolver;

    /**
     * The four resolvers are created here but stay idle until initServices runs.
     */
    public ActivityServices(Activity activity) {
        super(activity);

        adsResolver = new AppodealAds(activity);
        gameServiceResolver = new GameServiceResolver(activity);
        purchaseResolver = new PlayGamesService(activity);
        serviceResolver = new ServiceResolver(activity);
    }

    /**
     * Shares the share_img drawable with a translated message through the system chooser. It must
     * run on the UI thread; see shareOnUiThread.
     */
    private void share() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("image/jpg");

        String season = GameSettings.getRegistry().season;
        String massage = Translator.translate("share_massage",
                GameSettings.gameTitle, season);

        sendIntent.putExtra(Intent.EXTRA_TEXT, massage);
        try {
            String uri = String.format("android.resource://%s/%s",
                    activity.getPackageName(), R.drawable.share_img);
            Uri imageToShare = Uri.parse(uri);

            sendIntent.putExtra(Intent.EXTRA_STREAM, imageToShare);
        } catch (Exception exception) {
            // If building the image URI fails, the message is still shared as plain text.
            sendIntent.setType("text/plain");
        }

        activity.startActivity(Intent.createChooser(sendIntent, "Share"));
    }

    @Override
    public void shareOnUiThread() {
        activity.runOnUiThread(this::share);
    }

    @Override
    public AppodealAds getAdsResolver() {
        return adsResolver;
    }

    @Override
    public GameServiceResolver getGameServiceResolver() {
        return gameServiceResolver;
    }

    @Override
    public PlayGamesService getPurchaseResolver() {
        return purchaseResolver;
    }

    /**
     * Each log entry is written after the step before it returns, so the last entry shows how far
     * startup got.
     */
    public void initServices() {
        gameServiceResolver.initialize();
        Log<TextValue> log = Diagnostics.log;
        log.add(new TextValue("AndroidServicesResolvers: create 'Ads' resolver (0)"));
        adsResolver.start();
        log.add(new TextValue("AndroidServicesResolvers: create 'GameService' resolver (1)"));
        purchaseResolver.signIn();
        log.add(new TextValue("AndroidServicesResolvers: create 'Purchase' resolver (2)"));
        serviceResolver.initialize();
        log.add(new TextValue("AndroidServicesResolvers: complete (3)"));
    }

    @Override
    public ServiceResolver getServiceResolver() {
        return serviceResolver;
    }

    /**
     * True only when at least one installed activity handles ACTION_VIEW for the URL. Any
     * exception is logged and reported as false.
     */
    @Override
    public boolean canOpenUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            PackageManager manager = activity.getPackageManager();
            boolean isEmptyBrowserList = manager
                    .queryIntentActivities(intent, 0)
                    .isEmpty();

            return !isEmptyBrowserList;
        } catch (Exception exception) {
            Context2.logger.error(GameSettings.shortTitle,
                    "Url cannot be opened: " + url, exception
            );
            return false;
        }
    }

    @Override
    public void openUrlFromConfig() {
        String address = GameSettings.getRegistry().url;
        Context2.urlOpener.openUrl(address);
    }
}
