package app.heartbeat;

import com.google.android.gms.tasks.Task;

/** Provides heartbeat information, if it was previously stored. */
public interface HeartbeatProvider {
    /**
     * Completes with the encoded header, or an empty string when unavailable.
     */
    Task<String> getHeartbeatsHeader();
}
