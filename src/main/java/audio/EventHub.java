/*
 * Gives the rest of the game one shared entry point to the SDK's EventDispatcher. The dispatcher
 * is fetched from ServiceLocator's SDK config when the hub is constructed. Every method forwards
 * straight to it, so subscription state lives in the dispatcher and not here.
 */
package audio;

import app.ServiceLocator;
import callbacks.Callback;
import events.EventDispatcher;
import listeners.HubListener;

public class EventHub {
    private static EventHub instance;

    public static EventHub getInstance() {
        if (instance == null) {
            instance = new EventHub();
        }
        return instance;
    }

    private EventDispatcher hub;

    public EventHub() {
        // The SDK config must already be available when the first getInstance call happens,
        // because the dispatcher reference is taken once and kept.
        hub = ServiceLocator.getSdkConfig().getEventDispatcher();
    }

    public void subscribe(HubListener listener) {
        hub.subscribe(listener);
    }

    public void unsubscribe(HubListener listener) {
        hub.unsubscribe(listener);
    }

    public boolean isSubscribed(HubListener listener) {
        return hub.isSubscribed(listener);
    }

    public void post(Runnable event, Callback<Boolean> beforeListeners) {
        hub.post(event, beforeListeners);
    }

    public boolean hasListener(HubListener listener) {
        return hub.hasListener(listener);
    }

}
