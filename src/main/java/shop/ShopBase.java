/*
 * Abstract shop API with a lazily created single instance; the first getInstance call constructs a
 * ShopDialog and every later call returns it.
 */
package shop;

import app.store.BillingListener;

public abstract class ShopBase {

    private static ShopBase instance;

    public static ShopBase getInstance() {
        if (instance == null) {
            instance = new ShopDialog();
        }
        return instance;
    }

    public abstract void buyItem(Product key);

    public abstract BillingListener getListener();

    public abstract ProductInfo getProductInfo(Product key);

    public abstract boolean consumeDeferredRefresh();
}
