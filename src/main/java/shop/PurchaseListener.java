/*
 * Receives billing callbacks for a ShopDialog and turns them into analytics events, tracker logs,
 * error screens and product grants. Each callback only wraps its handler in a Task2 and enqueues
 * it on ActionRunner, so the handlers run later rather than on the caller's stack. Grants, ad
 * toggling and view refreshes go back through the owning shop. The store manager is looked up from
 * ServiceLocator on every use instead of being cached.
 */
package shop;

import analytics.Analytics;

import app.ServiceLocator;
import app.store.BillingListener;
import app.store.PurchaseResult;
import app.store.TokenHolder;

import audio.ActionRunner;
import audio.ScreenRouter;
import audio.Tracker;

import billing.StoreManager;

import tasks.Task2;

/**
 * Implementation of PurchaseObserver
 */
class PurchaseListener implements BillingListener {

    /**
     * The owning shop, used for grants, ad state, refreshes and the dialog name on which error
     * screens are shown.
     */
    private final ShopDialog shop;

    public PurchaseListener(ShopDialog shop) {
        this.shop = shop;
    }

    /**
     * Handle if service is installed correctly
     */
    private void handleInstall() {

        // The token is read before the try so the catch can still name the store when it logs a
        // failure.
        TokenHolder token = getInventory().getTokenHolder();
        try {
            Analytics.getInstance().logEvent("PurchaseSystemInstall", "status", "Success", "storeName", token.getToken());
            Analytics.getInstance().logEvent("PurchaseSystemInstallSuccess", "storeName", token.getToken());
            Tracker.getInstance().log("[PurchaseService] handleInstall", "SUCCESS!");
            Tracker.getInstance().log("[PurchaseService] storeName", token.getToken());
            Tracker.getInstance().log("[PurchaseService] installed manager", token.toString());

            // The view is refreshed first, then the store manager completes its setup. Any
            // exception here is reported to analytics, and if that report also fails it is
            // dropped.
            shop.refreshView();
            shop.finishInstall();

        } catch (Exception e) {
            try {
                Analytics.getInstance().logError("Error OnPurchaseSystemInstallSuccess", "storeName: " + token.getToken(), e);
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Error handling for install
     *
     */
    private void handleInstallError(Throwable throwable) {
        try {
            Analytics.getInstance().logEvent("PurchaseSystemInstall", "status", "Error");
            Analytics.getInstance().logError("PurchaseService", "PurchaseObserver: handleInstallError", throwable);
            Tracker.getInstance().logError("PurchaseService", "PurchaseObserver: handleInstallError", throwable);
        } catch(Exception throwable2) {
            try {
                Analytics.getInstance().logEvent("Error OnPurchaseSystemInstallError",
                        "storeName", getInventory().getTokenHolder().toString(),
                        "error", throwable.toString(),
                        "error2", throwable2.toString());
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Handles a successful purchase
     */
    private void handlePurchase(PurchaseResult result) {
        Analytics.getInstance().logEvent("PurchaseItemHandle", "id", result.getId());
        Tracker.getInstance().log("[PurchaseService] handlePurchase", "id: " + result.getId());

        // Grants by store id; an id with no mapped Product grants nothing, because
        // grantProductById returns false for it.
        shop.grantProductById(result.getId());
    }

    /**
     * Handle a canceled purchase
     */
    private static void handlePurchaseCanceled() {
        Analytics.getInstance().logSimpleEvent("PurchaseItemCanceled");
        Tracker.getInstance().log("[PurchaseService]", "handlePurchaseCanceled");
    }

    /**
     * Error handling for Purchase
     *
     */
    private void handlePurchaseError(Throwable t) {
        // The message is matched as text. One containing "IabResult: 7" is shown as already
        // purchased and the view is refreshed. The exact connection-problem message gets the
        // internet screen without logging. Anything else is logged and shows the generic error
        // screen.
        if (t.getMessage().contains("IabResult: 7")) {
            Analytics.getInstance().logError("PurchaseService: handlePurchaseError",
                    "response: 7:Item Already Owned", t);
            Tracker.getInstance().logErrorDetail("PurchaseService", "PurchaseObserver: handlePurchaseError", "response: 7:Item Already Owned", t);
            ScreenRouter.getInstance().getScreen("dialog_purchase_error_already_purchased_title", "dialog_button_back").show(shop.getDialogName());
            shop.refreshView();
        } else if (t.getMessage().equals("There has been a Problem with your Internet connection. Please try again later")) {
            ScreenRouter.getInstance().getScreen("dialog_purchase_error_internet_connection_title", "dialog_button_back").show(shop.getDialogName());
        } else {
            Analytics.getInstance().logError("PurchaseService", "PurchaseObserver: handlePurchaseError",
                    t);
            Tracker.getInstance().logError("PurchaseService", "PurchaseObserver: handlePurchaseError", t);
            ScreenRouter.getInstance().getScreen("dialog_purchase_error_title", "dialog_button_back").show(shop.getDialogName());
        }
    }

    /**
     * Handles restoring already purchased items
     */
    private void handleRestore(PurchaseResult[] result) {
        Analytics.getInstance().logEvent("PurchaseRestoreHandle", "count", String.valueOf(result.length));
        Tracker.getInstance().log("[PurchaseService] handleRestore", "count: " + result.length);
        boolean adsOverridden = false;
        // Each restored id is granted again, so coin items add their coins on every restore. For
        // example, restoring ITEM_0 alone adds 200 coins and then, with no disable-ads entry,
        // turns ads back on. An empty array grants nothing and also re-enables ads.
        for (int i = 0; i < result.length; i++) {
            if (getInventory().findProduct(result[i].getId()) ==
                    Product.PRODUCT_DISABLE_ADS) {
                adsOverridden = true;
            }
            shop.grantProductById(result[i].getId());
        }

        // if no disable ads item is found, enable ads
        if (!adsOverridden) {
            shop.setAdsDisabled(false);
        }

        // grantPurchase already refreshes once per item; this final refresh also covers an empty
        // restore.
        shop.refreshView();
    }

    /**
     * Error handling for Restore
     *
     */
    private static void handleRestoreError(Throwable t) {
        Analytics.getInstance().logError("PurchaseService",
                "PurchaseObserver: handleRestoreError", t);
        Tracker.getInstance().logError("PurchaseService",
                "PurchaseObserver: handleRestoreError", t);
    }

    private StoreManager getInventory() {
        return ServiceLocator.getSdkConfig().getStoreManager();
    }

    @Override
    public void onSetupError(Throwable t) {
        // Setup errors are reported through handlePurchaseError, which picks one of its error
        // screens by message.
        ActionRunner.getInstance().enqueue(new Task2(t, () -> handlePurchaseError(t)));
    }

    @Override
    public void onPurchased(PurchaseResult result) {
        ActionRunner.getInstance().enqueue(new Task2(() -> handlePurchase(result)));
    }

    @Override
    public void onRestored(PurchaseResult[] result) {
        ActionRunner.getInstance().enqueue(new Task2(() -> handleRestore(result)));
    }

    @Override
    public void onRestoreError(Throwable throwable) {
        // Restore errors are reported through handleInstallError and logged with an install error
        // status.
        ActionRunner.getInstance().enqueue(new Task2(throwable, () -> handleInstallError(throwable)));
    }

    @Override
    public void onSetupFinished() {
        // After setup finishes, the shop view is refreshed and the store manager's setup is
        // completed.
        ActionRunner.getInstance().enqueue(new Task2(this::handleInstall));
    }

    @Override
    public void onConsumeError(Throwable throwable) {
        // Consume errors are logged through handleRestoreError.
        ActionRunner.getInstance().enqueue(new Task2(throwable, () -> handleRestoreError(throwable)));
    }

    @Override
    public void onDisposed() {
        // Disposal is logged as a cancelled purchase.
        ActionRunner.getInstance().enqueue(new Task2(PurchaseListener::handlePurchaseCanceled));
    }
}
