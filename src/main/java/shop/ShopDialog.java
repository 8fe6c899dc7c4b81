/*
 * Concrete shop that starts purchases through the store manager, grants what the billing side
 * reports and keeps the ad-disabled setting in step. PurchaseListener calls back into
 * grantProductById, setAdsDisabled, refreshView and finishInstall. A refresh requested while the
 * user store is inactive is not run; it is flagged in restorePending, which consumeDeferredRefresh
 * hands out once.
 */
package shop;

import ads.AdType;

import analytics.Analytics;

import app.AdsState;
import app.ServiceLocator;
import app.store.BillingListener;

import audio.EventHub;
import audio.LazyHolder;
import audio.ScreenRouter;
import audio.Tracker;

import billing.StoreManager;

public class ShopDialog extends ShopBase {

    private final AdsState adsSettings = ServiceLocator.getUserStore().getAdsState();

    private final String dialogName = "DialogShop";

    private ProductCatalog catalog = new ProductCatalog();

    private final PurchaseListener listener;

    private boolean restorePending;

    public ShopDialog() {
        this.listener = new PurchaseListener(this);
    }

    private StoreManager getInventory() {
        return ServiceLocator.getSdkConfig().getStoreManager();
    }

    @Override
    public void buyItem(Product key) {
        // The event is logged before the purchase starts, so it is recorded even if purchase
        // throws. Such errors are logged and shown on the generic error screen instead of
        // propagating.
        Analytics.getInstance().logEvent("PurchaseItem", "id", getInventory().getProductId(key));

        try {
            getInventory().purchase(key);
        } catch (Exception e) {
            Analytics.getInstance().logError("Error BuyItem", "product: " + key.name(), e);
            Tracker.getInstance().logError("[PurchaseService] ERROR", "buyItem", e);
            ScreenRouter.getInstance().getScreen("dialog_purchase_error_title", "dialog_button_back").show(dialogName);
        }
    }

    @Override
    public BillingListener getListener() {
        return listener;
    }

    @Override
    public ProductInfo getProductInfo(Product key) {
        return catalog.getProductInfo(key);
    }

    @Override
    public boolean consumeDeferredRefresh() {
        // The flag is cleared on read, so a second call returns false until refreshView skips
        // another refresh.
        if (restorePending) {
            restorePending = false;
            return true;
        }

        return false;
    }

    /**
     * Grant product privileges based on string product ID
     */
    protected boolean grantProductById(String productId) {
        // An unknown store id maps to null and returns false without granting anything.
        final Product product = getInventory().findProduct(productId);
        if (product != null) {
            grantPurchase(product);
            return true;
        }
        return false;
    }

    public void setAdsDisabled(boolean disabled) {
        // Only a real change triggers events. Going from true to false logs re-enabling and
        // unsubscribes the banner type; going from false to true logs disabling and subscribes it.
        // The flag and the stored setting are written in every case.
        if (adsSettings.isAdsDisabled() && !disabled) {
            Analytics.getInstance().logSimpleEvent("Ads - reenable");
            EventHub.getInstance().unsubscribe(AdType.BANNER);
        }

        if (!adsSettings.isAdsDisabled() && disabled) {
            Analytics.getInstance().logSimpleEvent("Ads - disabled");
            EventHub.getInstance().subscribe(AdType.BANNER);
        }

        Analytics.getInstance().setFlag("Ads_Disable", disabled);
        adsSettings.setAdsDisablePurchased(disabled);
    }

    public String getDialogName() {
        return dialogName;
    }

    // Grants the given product
    public void grantPurchase(Product key) {
        Analytics.getInstance().logEvent("PurchaseItemSuccess", "id", getInventory().getProductId(key));

        // disable ads
        if (key == Product.PRODUCT_DISABLE_ADS) {
            setAdsDisabled(true);

        } else {
            // Grant coins
            final int amount = getProductInfo(key).getCoins();
            // Coins come from the catalog; ITEM_3, for example, adds 2000. They are added even
            // while the user store is inactive, but the purchase event and balance update fire
            // only when it is active.
            LazyHolder.getInstance().addCoins(amount);

            if (ServiceLocator.getUserStore().active) {
                ServiceLocator.getEventTracker().getEvents().getPurchaseEvent().fire();
                ScreenRouter.getInstance().getCurrentScreen().updateBalance();
            }
        }

        // Reload view
        refreshView();
    }

    public void refreshView() {
        if (ServiceLocator.getUserStore().active) {
            ScreenRouter.getInstance().getCurrentScreen().reload();
        } else {
            restorePending = true;
        }
    }

    public void finishInstall() {
        getInventory().completeSetup();
    }
}
