package com.zalvotro.doors.seasons.gameservices;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Store products of the game: one product id per PurchaseItemType. Item information comes from the
 * installed purchase manager.
 */
public class StorePurchaseResolver extends PurchasePlatformResolver {

    public StorePurchaseResolver() {
        purchaseItems = new ObjectMap<PurchaseItemType, String>();
        for (PurchaseItemType itemType : PurchaseItemType.values()) {
            purchaseItems.put(itemType, "com.zalvotro.doorsseasons.part1." + itemType.name().toLowerCase());
        }
    }

    /**
     * The config for initializeIAP: ads removal stays bought, coin packs are consumed.
     */
    public PurchaseManagerConfig createConfig() {
        PurchaseManagerConfig config = new PurchaseManagerConfig();
        for (ObjectMap.Entry<PurchaseItemType, String> purchaseItem : purchaseItems) {
            OfferType type = purchaseItem.key == PurchaseItemType.PRODUCT_DISABLE_ADS ? OfferType.ENTITLEMENT : OfferType.CONSUMABLE;
            config.addOffer(new Offer().setType(type).setIdentifier(purchaseItem.value));
        }
        return config;
    }

    @Override
    public Information getItemInfo(PurchaseItemType itemName) {
        String itemId = getItemIdByType(itemName);
        if (getPurchaseManager() == null || itemId == null) return Information.UNAVAILABLE;
        return getPurchaseManager().getInformation(itemId);
    }
}
