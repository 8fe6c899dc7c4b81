/*
 * Maps game products to a store's own product ids in both directions. Subclasses supply the table
 * through createMappings, and lookups that miss log an error and return null.
 */
package shop;

import core.Context2;

import collection.BaseMap;
import collection.LookupMap;

/**
 * Generic purchase repository
 */
public abstract class StoreProductRepository {

    private final LookupMap<Product, String> mappings;

    public StoreProductRepository() {
        // createMappings runs during this constructor, before subclass field initializers, so it
        // must not depend on subclass instance fields.
        mappings = createMappings();
    }

    /**
     * Gets game product from target store id
     *
     */
    public final Product findProductByStoreId(String storeId) {
        // Linear scan that returns the first product whose store id equals the argument.
        for (BaseMap.Entry<Product, String> entry : mappings) {
            if (entry.value.equals(storeId)) {
                return entry.key;
            }
        }

        Context2.app.log("ERROR", "StoreProductRepository: target product not found for store id!");
        return null;
    }

    /**
     * Gets target store id from game product ID
     *
     */
    public final String getStoreId(Product product) {
        if (mappings.containsKey(product)) {
            return mappings.get(product);
        }

        Context2.app.log("ERROR", "StoreProductRepository: target product id - not found!");
        return null;
    }

    protected abstract LookupMap<Product, String> createMappings();

}
