/*
 * Declares the callbacks through which a billing client reports setup, purchase, restore, consume
 * and disposal outcomes.
 */
package app.store;

public interface BillingListener {
    void onSetupError(Throwable error);

    void onPurchased(PurchaseResult result);

    void onRestored(PurchaseResult[] results);

    void onRestoreError(Throwable error);

    void onSetupFinished();

    void onConsumeError(Throwable error);

    void onDisposed();
}
