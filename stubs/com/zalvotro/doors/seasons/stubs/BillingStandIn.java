/*
 * Keeps the observer and config given to install and answers install, purchase, and
 * purchaseRestore through that observer. Once dispose has run, posted answers reach a null
 * observer.
 */
package com.zalvotro.doors.seasons.stubs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.GdxPayException;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

import java.util.Date;

/**
 * Stand-in for the store's billing, which can't be had here. It answers every purchase as unpaid
 * and a restore finds nothing. Only a test's own call to answerPaid makes purchases go through.
 * Like a store, it answers the observer later, on the game thread.
 */
public class BillingStandIn implements PurchaseManager {
    private PurchaseObserver observer;
    private PurchaseManagerConfig config;
    private boolean paid;

    public void answerPaid(boolean paid) {
        this.paid = paid;
    }

    @Override
    public String storeName() {
        return "BillingStandIn";
    }

    @Override
    public void install(final PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        this.config = config;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                observer.handleInstall();
            }
        });
    }

    @Override
    public boolean installed() {
        return observer != null;
    }

    @Override
    public void dispose() {
        observer = null;
    }

    @Override
    public void purchase(final String identifier) {
        final boolean isPaid = paid && config.getOffer(identifier) != null;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (!isPaid) {
                    observer.handlePurchaseError(new GdxPayException("Purchase not paid: " + identifier));
                    return;
                }
                Transaction transaction = new Transaction();
                transaction.setIdentifier(identifier);
                transaction.setStoreName(storeName());
                transaction.setPurchaseTime(new Date());
                observer.handlePurchase(transaction);
            }
        });
    }

    @Override
    public void purchaseRestore() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                observer.handleRestore(new Transaction[0]);
            }
        });
    }

    @Override
    public Information getInformation(String identifier) {
        if (config == null || config.getOffer(identifier) == null) return Information.UNAVAILABLE;
        return Information.newBuilder().localName(identifier).build();
    }
}
