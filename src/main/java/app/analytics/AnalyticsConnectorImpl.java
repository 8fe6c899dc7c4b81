/*
 * Implements AnalyticsConnector as a lazily built, process-wide singleton over an
 * AppMeasurementSdk. getInstance builds the SDK handle once under a class lock. When
 * firebaseApp.u() is true, it also subscribes to b_2 events that push a flag into the SDK.
 * logEvent forwards only events that pass three b_2 checks. registerListener keeps at most one
 * wrapper per origin in a concurrent map.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.zzff;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.f_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import events.EventSubscriber;

public class AnalyticsConnectorImpl implements AnalyticsConnector {

    /**
     * Volatile so that the unlocked null check in getInstance sees a fully published instance.
     */
    private static volatile AnalyticsConnector instance;

    @VisibleForTesting
    final AppMeasurementSdk measurementSdk;
    /**
     * Maps an origin string to the wrapper built by registerListener.
     */
    @VisibleForTesting
    final Map listeners;

    AnalyticsConnectorImpl(AppMeasurementSdk appMeasurementSdk) {
        Preconditions.checkNotNull(appMeasurementSdk);
        this.measurementSdk = appMeasurementSdk;
        this.listeners = new ConcurrentHashMap();
    }

    @NonNull
    @KeepForSdk
    @RequiresPermission(
            allOf = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.WAKE_LOCK"})
    public static AnalyticsConnector getInstance(
            @NonNull f_2 firebaseApp,
            @NonNull Context context,
            @NonNull EventSubscriber subscriber) {
        Preconditions.checkNotNull(firebaseApp);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(subscriber);
        Preconditions.checkNotNull(context.getApplicationContext());
        // Double-checked locking: later calls skip the lock and return the cached instance,
        // ignoring their arguments apart from the null checks above.
        if (instance == null) {
            synchronized (AnalyticsConnectorImpl.class) {
                if (instance == null) {
                    Bundle bundle = new Bundle(1);
                    if (firebaseApp.u()) {
                        subscriber.subscribe(
                                com.google.firebase.b_2.class,
                                Runnable::run,
                                event -> {
                                    boolean enabled = ((com.google.firebase.b_2) event.getPayload()).a;
                                    // Taking the class lock makes a handler that fires during
                                    // construction wait until instance has been assigned below.
                                    synchronized (AnalyticsConnectorImpl.class) {
                                        ((AnalyticsConnectorImpl) Preconditions.checkNotNull(instance))
                                                .measurementSdk.zza(enabled);
                                    }
                                });
                        // Without this branch, the bundle passed to the SDK stays empty.
                        bundle.putBoolean("dataCollectionDefaultEnabled", firebaseApp.t());
                    }
                    instance = new AnalyticsConnectorImpl(zzff.zzg(context, null, null, null, bundle).zzd());
                }
            }
        }
        return instance;
    }

    private final boolean hasListener(@NonNull String eventName) {
        return (!eventName.isEmpty() && this.listeners.containsKey(eventName) && this.listeners.get(eventName) != null);
    }

    @Override
    @KeepForSdk
    public void logEvent(@NonNull String origin, @NonNull String name, @NonNull Bundle params) {
        // A null bundle becomes an empty one. The event is dropped without error unless all three
        // b_2 checks pass.
        if (params == null) {
            params = new Bundle();
        }
        if (com.google.firebase.analytics.connector.internal.b_2.d(origin)
                && com.google.firebase.analytics.connector.internal.b_2.b(name, params)
                && com.google.firebase.analytics.connector.internal.b_2.a(origin, name, params)) {
            // For origin clx and name _ae, the long _r is set to 1 before forwarding.
            if ("clx".equals(origin) && "_ae".equals(name)) {
                params.putLong("_r", 1L);
            }
            measurementSdk.logEvent(origin, name, params);
        }
    }

    @Override
    @NonNull
    @WorkerThread
    @KeepForSdk
    public AnalyticsConnector.ListenerRegistration registerListener(
            @NonNull String origin, @NonNull AnalyticsEventListener listener) {
        Preconditions.checkNotNull(listener);
        // Only fiam and clx origins get a wrapper, and only when no listener is stored for that
        // origin yet. For example, registering clx twice returns a registration the first time and
        // null the second.
        if (com.google.firebase.analytics.connector.internal.b_2.d(origin) && !hasListener(origin)) {
            Object analyticsListener = null;
            AppMeasurementSdk appMeasurementSdk = this.measurementSdk;
            if ("fiam".equals(origin)) {
                analyticsListener = new com.google.firebase.analytics.connector.internal.d_2(appMeasurementSdk, listener);
            } else if ("clx".equals(origin)) {
                analyticsListener = new com.google.firebase.analytics.connector.internal.f_2(appMeasurementSdk, listener);
            }
            if (analyticsListener != null) {
                this.listeners.put(origin, analyticsListener);
                return new ListenerRegistration() {};
            }
        }
        return null;
    }
}
