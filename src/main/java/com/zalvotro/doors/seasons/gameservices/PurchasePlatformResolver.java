/*
 * Base for platform purchase code built on gdx-pay: subclasses fill purchaseItems with store
 * product ids per item type and supply item information. initializeIAP must run first to install
 * the observer and keep the manager. requestPurchase and requestPurchaseRestore reach
 * PurchaseSystem only once a manager is held, and otherwise just log.
 */
package com.zalvotro.doors.seasons.gameservices;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.utils.ObjectMap;

public abstract class PurchasePlatformResolver {

    /**
     * Filled by subclasses; the lookups below read it directly, so it has to be set before they
     * are used.
     */
    protected ObjectMap<PurchaseItemType, String> purchaseItems;

    private PurchaseManager mgr;

    /**
     * Searches linearly from a store id back to its type, returning the first match. When nothing
     * matches it logs and returns null, which checkTransaction treats as an unknown item.
     */
    public final PurchaseItemType getItemTypeById(String itemId){
        for (ObjectMap.Entry<PurchaseItemType, String> purchaseItem: purchaseItems){
            if (purchaseItem.value.equals(itemId)) return purchaseItem.key;
        }
        Gdx.app.log("ERROR","PurchasePlatformResolver: getItemTypeById(): not found PurchaseItemType for ItemId!");
        return null;
    }

    public final String getItemIdByType(PurchaseItemType itemName) {
        if (purchaseItems.containsKey(itemName)) return purchaseItems.get(itemName);
        else {
            Gdx.app.log("ERROR","PurchasePlatformResolver: getItemIdByType(): not found ItemId for PurchaseItemType!");
            return null;
        }
    }

    public void initializeIAP(PurchaseManager mgr, PurchaseObserver purchaseObserver, PurchaseManagerConfig config) {
        this.mgr = mgr;


        // With no manager passed in, falls back to one already registered in PurchaseSystem; if
        // there is none, nothing is installed and mgr stays null.
        if (mgr != null) {
            PurchaseSystem.setManager(mgr);
            PurchaseSystem.install(purchaseObserver, config);
        } else {
            Gdx.app.log("","gdx-pay: initializeIAP(): purchaseManager == null => call PurchaseSystem.hasManager()");
            if (PurchaseSystem.hasManager()) {
                this.mgr = PurchaseSystem.getManager();
                PurchaseSystem.install(purchaseObserver, config);
            }
        }
    }

    public void requestPurchase(PurchaseItemType itemName) {
        if (mgr != null) {
            String itemId = getItemIdByType(itemName);
            // An unmapped type was already logged by getItemIdByType, so it is just skipped here.
            if (itemId != null) {
                PurchaseSystem.purchase(itemId);
                Gdx.app.log("[PurchaseManager] gdx-pay","PurchaseSystem.purchase");
            }
        } else Gdx.app.log("[PurchaseManager] ERROR","gdx-pay: requestPurchase(): purchaseManager == null");
    }

    public void requestPurchaseRestore() {
        if (mgr != null) PurchaseSystem.purchaseRestore();
        else Gdx.app.log("ERROR","gdx-pay: requestPurchaseRestore(): purchaseManager == null");
    }

    public PurchaseManager getPurchaseManager() {
        return mgr;
    }

    public abstract Information getItemInfo(PurchaseItemType itemName);

}
