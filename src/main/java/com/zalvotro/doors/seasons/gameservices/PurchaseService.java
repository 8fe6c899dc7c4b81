/*
 * Runs the in-app shop on top of the platform purchase resolver, holding the shop catalogue and
 * the gdx-pay observer for install, restore and purchase callbacks. A purchase starts in buyItem,
 * goes through the resolver to the store, and returns through handlePurchase to checkTransaction
 * and onItemPurchased. There it either records the ad-removal state in PrefsManager or adds coins
 * through MoneyManager. A successful install triggers a restore, whose result sets the ad-removal
 * state again. Shop refreshes happen at once when a screen exists, or are deferred through a flag
 * the screen can read and clear.
 */
package com.zalvotro.doors.seasons.gameservices;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.ArrayMap;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.engine.managers.MoneyManager;
import com.zalvotro.doors.seasons.engine.managers.PrefsManager;

public class PurchaseService {

    private static PurchaseService instance;

    /**
     * Built lazily by getItem rather than in the constructor; only getItem reads it.
     */
    private ArrayMap<PurchaseItemType, PurchaseItem> purchaseItems;

    private PurchaseObserver purchaseObserver;

    /**
     * Set when a refresh was requested with no created screen; callers read and reset it through
     * the accessors below.
     */
    private boolean toUpdateShopGuiItems;

    /**
     * Only builds the observer; it takes effect once handed to gdx-pay, for example through
     * PurchasePlatformResolver.initializeIAP.
     */
    public PurchaseService() {
        initPurchaseObserver();
    }

    private void initItems(){
        purchaseItems = new ArrayMap<PurchaseItemType, PurchaseItem>();

        purchaseItems.put(PurchaseItemType.PRODUCT_DISABLE_ADS, new PurchaseItem("dialog_purchase_item_disable_ads",0, "$0.99"));

        purchaseItems.put(PurchaseItemType.ITEM_0, new PurchaseItem("dialog_purchase_item_0",200, "$0.99"));
        purchaseItems.put(PurchaseItemType.ITEM_1, new PurchaseItem("dialog_purchase_item_1",500, "$1.99"));
        purchaseItems.put(PurchaseItemType.ITEM_2, new PurchaseItem("dialog_purchase_item_2",1200, "$3.99"));
        purchaseItems.put(PurchaseItemType.ITEM_3, new PurchaseItem("dialog_purchase_item_3",2000, "$4.99"));
    }

    private void initPurchaseObserver(){
        purchaseObserver = new PurchaseObserver() {
            @Override
            public void handleInstall() {
                // Any failure while logging or refreshing lands in the catch, so restorePurchases
                // may be skipped. The catch's own logging is wrapped again so that a failure there
                // cannot escape the callback.
                try {
                    Game.instance().resolver().logEvent("PurchaseSystemInstallSuccess", "storeName", PurchaseSystem.getManager().toString());
                    LogManager.instance().log("[PurchaseService] handleInstall", "SUCCESS!");
                    LogManager.instance().log("[PurchaseService] storeName", PurchaseSystem.storeName());
                    LogManager.instance().log("[PurchaseService] installed manager", PurchaseSystem.getManager().toString());
                    updateShopGuiItems();
                    restorePurchases();
                } catch (Exception e){
                    try {
                        Game.instance().resolver().logEvent("errorOnPurchaseSystemInstallSuccess", "storeName", PurchaseSystem.getManager().toString(), "error", e.toString());
                    } catch (Exception e2){ }
                }
            }

            @Override
            public void handleInstallError(Throwable e) {
                try {
                    Game.instance().resolver().logEvent("PurchaseSystemInstallError", "error", e.toString());
                    LogManager.instance().log("[PurchaseService] ERROR", "PurchaseObserver: handleInstallError: " + e.toString());
                } catch (Exception e2){
                    try {
                        Game.instance().resolver().logEvent("errorOnPurchaseSystemInstallError", "storeName", PurchaseSystem.getManager().toString(), "error", e.toString(), "error2", e2.toString());
                    } catch (Exception e3){}
                }
            }

            @Override
            public void handleRestore(Transaction[] transactions) {

                Game.instance().resolver().logEvent("PurchaseRestoreHandle", "count", String.valueOf(transactions.length));
                LogManager.instance().log("[PurchaseService] handleRestore", "count: " + String.valueOf(transactions.length));

                // Only the ad-removal product is handled on restore; coin items among the
                // transactions are ignored, so restoring never adds coins.
                boolean isAdsPurchased = false;

                for (int i = 0; i < transactions.length; i++) {
                    if (Game.instance().resolver().purchaseService().getItemTypeById(transactions[i].getIdentifier()) == PurchaseItemType.PRODUCT_DISABLE_ADS ) {
                        isAdsPurchased = true;
                        checkTransaction(transactions[i].getIdentifier());
                    }
                }

                // When no restored transaction is the ad-removal product, the stored state is
                // reset to -1. When one is found, checkTransaction and onItemPurchased set it to
                // 1.
                if (!isAdsPurchased) PrefsManager.instance().setAdsBlockedPurchasingState(-1);

                updateShopGuiItems();

            }

            @Override
            public void handleRestoreError(Throwable e) {
                Game.instance().resolver().logEvent("PurchaseRestoreError", "error", e.toString());
                LogManager.instance().log("[PurchaseService] ERROR", "handleRestoreError: " + e.toString());
            }

            @Override
            public void handlePurchase(Transaction transaction) {
                Game.instance().resolver().logEvent("PurchaseItemHandle", "id", transaction.getIdentifier());
                LogManager.instance().log("[PurchaseService] handlePurchase", "id: " + transaction.getIdentifier());
                checkTransaction(transaction.getIdentifier());
            }

            @Override
            public void handlePurchaseError(Throwable e) {
                // Messages are matched as text. One containing "IabResult: 7" is shown as already
                // purchased and refreshes the shop. The exact connection message gets its own
                // dialog with no analytics event. Anything else shows the generic error.
                if (e.getMessage() != null && e.getMessage().contains("IabResult: 7")) {
                    Game.instance().resolver().logEvent("PurchaseItemError", "error", "response: 7:Item Already Owned");
                    LogManager.instance().log("[PurchaseService] ERROR", "handlePurchaseError: response: 7:Item Already Owned");
                    Game.instance().getScreen().getInterface().showAlertDialog("dialog_purchase_error_already_purchased_title", "dialog_button_back");
                    updateShopGuiItems();
                } else if ("There has been a Problem with your Internet connection. Please try again later".equals(e.getMessage())){
                    Game.instance().getScreen().getInterface().showAlertDialog("dialog_purchase_error_internet_connection_title", "dialog_button_back");
                }
                else {
                    Game.instance().resolver().logEvent("PurchaseItemError", "error", e.toString());
                    LogManager.instance().log("[PurchaseService] ERROR", "handlePurchaseError: " + e.toString());
                    Game.instance().getScreen().getInterface().showAlertDialog("dialog_purchase_error_title", "dialog_button_back");
                }
            }

            @Override
            public void handlePurchaseCanceled() {
                Game.instance().resolver().logEvent("PurchaseItemCanceled");
                LogManager.instance().log("[PurchaseService]", "handlePurchaseCanceled");
            }
        };
    }

    public void restorePurchases(){
        PurchaseSystem.purchaseRestore();
    }

    /**
     * Maps the store id to an item type through the platform resolver. An unknown id returns false
     * and grants nothing; a known one applies the purchase and returns true.
     */
    protected boolean checkTransaction(String id){
        boolean returnValue = false;

        PurchaseItemType itemName = Game.instance().resolver().purchaseService().getItemTypeById(id);

        if (itemName!=null){
            returnValue = true;
            onItemPurchased(itemName);
        }

        return returnValue;
    }

    /**
     * The first call builds the catalogue, and later calls reuse it.
     */
    public PurchaseItem getItem(PurchaseItemType purchaseItemType){
        if (purchaseItems==null) initItems();
        return purchaseItems.get(purchaseItemType);
    }

    /**
     * The analytics event is logged before the request. Store errors arrive later through
     * handlePurchaseError; this catch only covers exceptions thrown while issuing the request,
     * which show the generic error dialog.
     */
    public void buyItem(PurchaseItemType itemType) {
        Game.instance().resolver().logEvent("PurchaseItem", "id", Game.instance().resolver().purchaseService().getItemIdByType(itemType));
        try {
            Game.instance().resolver().purchaseService().requestPurchase(itemType);
        } catch (Exception e){
            Game.instance().resolver().logEvent("Error_BuyItem", "error", e.toString());
            LogManager.instance().log("[PurchaseService] ERROR", "buyItem: " + e.toString());
            Game.instance().getScreen().getInterface().showAlertDialog("dialog_purchase_error_title", "dialog_button_back");
        }
    }

    public void onItemPurchased(PurchaseItemType itemType) {
        Game.instance().resolver().logEvent("PurchaseItemSuccess", "id", Game.instance().resolver().purchaseService().getItemIdByType(itemType));
        // The ad-removal product grants no coins and skips the coin display update; its state is
        // stored as 1. For ITEM_1, the catalogue reward of 500 is added to the coin balance.
        if (itemType == PurchaseItemType.PRODUCT_DISABLE_ADS)
            PrefsManager.instance().setAdsBlockedPurchasingState(1);
        else {
            PurchaseItem purchaseItem = getItem(itemType);
            int reward = purchaseItem.getReward();
            MoneyManager.instance().addCoins(reward);

            // Coin labels are updated only while a created screen exists; unlike the shop items,
            // no deferral flag is set for them.
            if (Game.instance().getScreen()!=null && Game.instance().getScreen().isCreated()){
                Game.instance().getScreen().getInterface().updResItemsCount();
                Game.instance().getScreen().getInterface().getPurchaseShop().updateCurrentCoinsCount();
            }
        }
        updateShopGuiItems();
    }

    /**
     * Delegates to the platform resolver, whose subclass supplies the store's item information.
     */
    public Information getItemInfo(PurchaseItemType itemName){
        return Game.instance().resolver().purchaseService().getItemInfo(itemName);
    }

    public PurchaseObserver getPurchaseObserver() {
        return purchaseObserver;
    }

    /**
     * Refreshes the shop list now if a created screen exists; otherwise it sets the flag so the
     * refresh can happen later. The flag is never cleared here.
     */
    private void updateShopGuiItems(){
        if (Game.instance().getScreen()!=null && Game.instance().getScreen().isCreated()) Game.instance().getScreen().getInterface().getPurchaseShop().updateItems();
        else toUpdateShopGuiItems = true;
    }

    public boolean isToUpdateShopGuiItems() {
        return toUpdateShopGuiItems;
    }

    public void setToUpdateShopGuiItems(boolean toUpdateShopGuiItems) {
        this.toUpdateShopGuiItems = toUpdateShopGuiItems;
    }

    public static PurchaseService instance(){
        if (instance==null) instance = new PurchaseService();
        return instance;
    }

}
