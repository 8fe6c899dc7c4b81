package app.analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * Logs events to Analytics and registers listeners for Analytics events.
 */
public interface AnalyticsConnector {
   /**
    *  Listener for Analytics events of a registered origin.
    */
   @KeepForSdk
   public interface AnalyticsEventListener {
      /**
       * Called when an Analytics event is received for the registered origin.
       *
       * @param eventId    The ID of the event that has occurred.
       * @param params  Parameters of the event.
       */
      @KeepForSdk
      void onEvent(int eventId, @Nullable Bundle params);
   }

   /**
    * Handle returned for a registered listener.
    */
   @KeepForSdk
   public interface ListenerRegistration {
   }

   /**
    * Sends an event to Analytics to be logged.
    *
    * @param origin Identifies the event's origin.
    * @param name   The event's name.
    * @param params The event's parameters.
    */
   @KeepForSdk
   void logEvent(@NonNull String origin, @NonNull String name, @Nullable Bundle params);

   /**
    * Registers an Analytics event listener for the given origin.
    *
    * @param origin    Identifies the event's origin.
    * @param listener The <code>{@link AnalyticsEventListener}</code> to register.
    * @return a registration handle, or null if no listener was registered.
    */
   @KeepForSdk
   @Nullable
   ListenerRegistration registerListener(
         @NonNull String origin, @NonNull AnalyticsEventListener listener);
}
