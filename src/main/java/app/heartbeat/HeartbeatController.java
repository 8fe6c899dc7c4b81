/*
 * Records usage heartbeats and turns the stored ones into a compact header value.
 * storeHeartbeatAsync and getHeartbeatsHeader each hand their work to the background executor, and
 * both workers lock on this instance so a store cannot interleave with the read-and-clear behind a
 * header. Neither touches storage while the device user is locked, and storing also needs at least
 * one registered UmpConsentForm. Storage comes through a provider that, in the production
 * constructor, opens a new HeartbeatStorage keyed by the persistence key on every call.
 */
package app.heartbeat;

import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.core.os.UserManagerCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import provider.Provider;

import org.json.JSONArray;
import org.json.JSONObject;

import annotations.Background;

import components.Component;
import components.Dependency;
import components.Qualified;

import useragent.UserAgentSource;

/** Stores and reports information about usage heartbeats through request headers. */
public class HeartbeatController implements HeartbeatProvider, HeartbeatRegistrar {
    private final Context context;
    private final Set<UmpConsentForm> listeners;
    private final Provider<HeartbeatStorage> storageProvider;
    private final Executor executor;
    private final Provider<UserAgentSource> userAgentProvider;

    /**
     * Production path: wraps the persistence key in a storage provider and delegates to the
     * testable constructor, which takes the same pieces in a different order.
     */
    private HeartbeatController(
            Context context,
            String persistenceKey,
            Set<UmpConsentForm> listeners,
            Provider<UserAgentSource> userAgentProvider,
            Executor executor) {
        this(
                () -> createStorage(context, persistenceKey),
                listeners,
                executor,
                userAgentProvider,
                context);
    }

    @NonNull
    public static Component<HeartbeatController> createComponent() {
        Qualified executorQualifier = Qualified.of(Background.class, Executor.class);
        // The factory takes the persistence key from the f_2 dependency through o(), and the
        // executor through the Background qualifier.
        return Component.builder(HeartbeatController.class, HeartbeatProvider.class, HeartbeatRegistrar.class)
                .add(Dependency.required(Context.class))
                .add(Dependency.required(com.google.firebase.f_2.class))
                .add(Dependency.setOf(UmpConsentForm.class))
                .add(Dependency.requiredProvider(UserAgentSource.class))
                .add(Dependency.requiredQualified(executorQualifier))
                .factory(
                        container ->
                                new HeartbeatController(
                                        container.get(Context.class),
                                        container.get(com.google.firebase.f_2.class).o(),
                                        container.setOf(UmpConsentForm.class),
                                        container.getProvider(UserAgentSource.class),
                                        (Executor) container.getQualified(executorQualifier)))
                .build();
    }

    @VisibleForTesting
    HeartbeatController(
            Provider<HeartbeatStorage> storageProvider,
            Set<UmpConsentForm> listeners,
            Executor executor,
            Provider<UserAgentSource> userAgentProvider,
            Context applicationContext) {
        this.storageProvider = storageProvider;
        this.listeners = listeners;
        this.executor = executor;
        this.userAgentProvider = userAgentProvider;
        this.context = applicationContext;
    }

    @Override
    public Task<String> getHeartbeatsHeader() {
        // With the user locked, an empty header is returned at once without reading storage.
        if (!UserManagerCompat.isUserUnlocked(context)) {
            return Tasks.forResult("");
        }
        return Tasks.call(executor, this::buildHeartbeatPayload);
    }

    public Task<Void> storeHeartbeatAsync() {
        // With no registered listeners nothing is stored, and the returned task completes with
        // null.
        if (listeners.size() <= 0) {
            return Tasks.forResult(null);
        }
        if (!UserManagerCompat.isUserUnlocked(context)) {
            return Tasks.forResult(null);
        }
        return Tasks.call(executor, this::recordHeartbeat);
    }

    private String buildHeartbeatPayload() throws Exception {
        synchronized (this) {
            HeartbeatStorage storage = storageProvider.get();
            List<HeartbeatRecord> records = storage.getRecords();
            // Records are cleared right after they are read, so a header carries only the records
            // stored since the previous header.
            storage.clear();
            JSONArray heartbeatsJson = new JSONArray();

            for (int i = 0; i < records.size(); i++) {
                HeartbeatRecord record = records.get(i);
                JSONObject heartbeat = new JSONObject();
                heartbeat.put("agent", record.getAgent());
                heartbeat.put("dates", new JSONArray(record.getDates()));
                heartbeatsJson.put(heartbeat);
            }

            // The JSON is an object with a heartbeats array of agent and dates objects plus a
            // version of "2", and with no records the array is empty but the payload is still
            // built.
            JSONObject data = new JSONObject();
            data.put("heartbeats", heartbeatsJson);
            data.put("version", "2");

            // gzip the JSON, then encode it as unpadded single-line URL-safe Base64
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            Base64OutputStream os = new Base64OutputStream(bs,
                    Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
            try (GZIPOutputStream zipper = new GZIPOutputStream(os)) {
                zipper.write(data.toString().getBytes("UTF-8"));
            } catch (Throwable throwable) {
                try {
                    os.close();
                } catch (Throwable throwable2) {
                    throwable.addSuppressed(throwable2);
                }
                throw throwable;
            }
            // Closing the Base64 stream makes sure its final encoded characters reach bs before bs
            // is read as the header string.
            os.close();

            return bs.toString("UTF-8");
        }
    }

    private static HeartbeatStorage createStorage(Context context, String persistenceKey) {
        return new HeartbeatStorage(context, persistenceKey);
    }

    private Void recordHeartbeat() throws Exception {
        synchronized (this) {
            HeartbeatStorage storage = storageProvider.get();
            UserAgentSource agent = userAgentProvider.get();
            // Each call stores the current wall-clock time in milliseconds with the user agent
            // string read at that moment.
            storage.store(System.currentTimeMillis(), agent.getUserAgent());
        }
        return null;
    }
}
