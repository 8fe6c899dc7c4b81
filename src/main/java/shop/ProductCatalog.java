/*
 * Maps each Product to its sku string, coin amount and displayed price; the table is filled once,
 * when a catalog is constructed.
 */
package shop;

import collection.LookupMap;

public class ProductCatalog {

    LookupMap<Product, ProductInfo> products = buildProducts();

    private LookupMap<Product, ProductInfo> buildProducts() {
        return new LookupMap<Product, ProductInfo>() {
            {
                // The disable-ads entry carries 0 coins because grantPurchase switches ads off for
                // it instead. Coin entries such as ITEM_2 give 1200 coins for "$3.99".
                put(Product.PRODUCT_DISABLE_ADS, new ProductInfo("dialog_purchase_item_disable_ads", 0, "$0.99"));

                put(Product.ITEM_0, new ProductInfo("dialog_purchase_item_0", 200, "$0.99"));

                put(Product.ITEM_1, new ProductInfo("dialog_purchase_item_1", 500, "$1.99"));

                put(Product.ITEM_2, new ProductInfo("dialog_purchase_item_2", 1200, "$3.99"));

                put(Product.ITEM_3, new ProductInfo("dialog_purchase_item_3", 2000, "$4.99"));
            }
        };
    }

    public ProductInfo getProductInfo(Product key) {
        return products.get(key);
    }
}
