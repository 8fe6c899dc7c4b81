/*
 * Purchasable products: one ad-removal item and four coin items.
 */
package shop;

public enum Product {

    PRODUCT_DISABLE_ADS,

    ITEM_0,

    ITEM_1,

    ITEM_2,

    ITEM_3
}
