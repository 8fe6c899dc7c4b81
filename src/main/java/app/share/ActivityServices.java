package app.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.badlogic.gdx.Gdx;

import com.zalvotro.doorsseasons.part1.R;

import com.zalvotro.doors.seasons.engine.IAdsPlatformResolver;
import com.zalvotro.doors.seasons.engine.IPlatformResolver;

import com.zalvotro.doors.seasons.gameservices.IGameServicesPlatformResolver;
import com.zalvotro.doors.seasons.gameservices.StorePurchaseResolver;

import com.zalvotro.doors.seasons.stubs.AdsStandIn;
import com.zalvotro.doors.seasons.stubs.GameServicesStandIn;


/**
 * Holder pro platformně závislé funkce.
 *
 */
public class ActivityServices extends ActivityHolder implements IPlatformResolver {

    /**
     * The store page of a package, as the game's other store links have it.
     */
    static final String STORE_PAGE = "market://details?id=";

    static final String WEB_STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    private IGameServicesPlatformResolver gameServiceResolver;

    private StorePurchaseResolver purchaseResolver;

    private IAdsPlatformResolver adsResolver;

    /**
     * The outside services are the stand-ins and the store purchase resolver, as on the desktop.
     * The launcher installs billing on the purchase resolver once Gdx.app exists.
     */
    public ActivityServices(Activity activity) {
        super(activity);

        adsResolver = new AdsStandIn();
        gameServiceResolver = new GameServicesStandIn();
        purchaseResolver = new StorePurchaseResolver();
    }

    /**
     * Shares the share_img drawable with the game's name and store page through the system
     * chooser. It must run on the UI thread; see share.
     */
    private void shareImage() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("image/png");

        String massage = activity.getString(R.string.app_name) + " " + WEB_STORE_PAGE + activity.getPackageName();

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
    public void share() {
        activity.runOnUiThread(this::shareImage);
    }

    @Override
    public IAdsPlatformResolver ads() {
        return adsResolver;
    }

    @Override
    public IGameServicesPlatformResolver gameService() {
        return gameServiceResolver;
    }

    @Override
    public StorePurchaseResolver purchaseService() {
        return purchaseResolver;
    }

    /**
     * True only when at least one installed activity handles ACTION_VIEW for the URL. Any
     * exception is logged and reported as false.
     */
    @Override
    public boolean isUrlCanOpen(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            PackageManager manager = activity.getPackageManager();
            boolean isEmptyBrowserList = manager
                    .queryIntentActivities(intent, 0)
                    .isEmpty();

            return !isEmptyBrowserList;
        } catch (Exception exception) {
            Gdx.app.error("DS1",
                    "Url cannot be opened: " + url, exception
            );
            return false;
        }
    }

    /**
     * Opens the store page of this app's own package: the store app's, or the web page when no
     * store app takes it.
     */
    @Override
    public void rate() {
        String address = STORE_PAGE + activity.getPackageName();
        if (!Gdx.net.openURI(address)) Gdx.net.openURI(WEB_STORE_PAGE + activity.getPackageName());
    }
}
