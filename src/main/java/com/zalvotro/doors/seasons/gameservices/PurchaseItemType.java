/*
 * Lists the purchasable products; getState maps an ordinal back to its constant and throws for
 * out-of-range values.
 */
package com.zalvotro.doors.seasons.gameservices;

public enum PurchaseItemType {

    PRODUCT_DISABLE_ADS,
    ITEM_0,
    ITEM_1,
    ITEM_2,
    ITEM_3;

    public int getInt(){
        return ordinal();
    }

    public static PurchaseItemType getState(int stateInt){
        return PurchaseItemType.values()[stateInt];
    }

}
