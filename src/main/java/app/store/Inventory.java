/*
 * Holds purchases in insertion order plus extra data keyed by SKU. Every method is synchronized on
 * the instance, so calls from different threads do not interleave.
 */
package app.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    private List<Purchase> purchases = new ArrayList<>(16);

    private Map<String, Object> extras = new HashMap<>(16);

    public synchronized void addPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    public synchronized void putExtra(String sku, Object extra) {
        extras.put(sku, extra);
    }


    /**
     * Throws IndexOutOfBoundsException for any index outside 0 to getPurchaseCount() - 1.
     */
    public synchronized Purchase getPurchase(int index) {
        return purchases.get(index);
    }

    /**
     * Does a linear scan and returns the first purchase whose SKU equals sku, or null when none
     * matches.
     */
    public synchronized Purchase findPurchase(String sku) {
        for (int i = 0; i < purchases.size(); ++i) {
            if (purchases.get(i).getSku().equals(sku))
                return purchases.get(i);

        }
        return null;
    }

    public synchronized int getPurchaseCount() {

        return purchases.size();
    }

    /**
     * Returns true as soon as any purchase has the given type, and false for an empty inventory.
     */
    public synchronized boolean hasType(ProductType type) {
        for (Purchase purchase : purchases) {
            if (purchase.getType() == type) {
                return true;
            }
        }
        return false;
    }
}
