/*
 * Builds an event name from a dialog: the dialog's session id becomes the scene and its name
 * becomes the source. As a result, source-based names and the "src" parameter carry the dialog
 * name.
 */
package ads;

import app.dialog.BaseDialog;

public class ExtendedEventName extends EventName {

    public ExtendedEventName(String eventName, BaseDialog dialog, String... extras) {
        super(eventName, dialog.getSessionId(), dialog.getName(), extras);
    }

    public ExtendedEventName(String eventName, String valueKey, int placement, BaseDialog dialog, String... extras) {
        super(eventName, valueKey, placement, dialog.getSessionId(), dialog.getName(), extras);
    }
}
