/*
 * Handles a failed Play Services connection: it starts the result's own resolution when one
 * exists, otherwise shows the library's error dialog or a plain fallback message, and reports
 * whether a resolution activity was started.
 */
package app.playservices;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Ošetřuje volání služeb play-services.
 */
public class PlayServicesResolver {

    /**
     * The same requestCode goes to the resolution activity and to the error dialog.
     */
    public static boolean resolveError(Activity activity, GoogleApiClient client,
                                       ConnectionResult result,
                                       int requestCode, String fallbackErrorMsg) {
        boolean resolved = false;
        if (result.hasResolution()) {
            try {
                resolved = true;
                result.startResolutionForResult(activity, requestCode);
            } catch (IntentSender.SendIntentException e) {
                client.connect();
                resolved = false;
            }
        } else {
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(
                    result.getErrorCode(), activity, requestCode);
            if (errorDialog != null) {
                errorDialog.show();
            } else {
                // no built-in dialog: show the fallback error message
                showErrorDialog(activity, fallbackErrorMsg);
            }
        }
        return resolved;
    }

    /**
     * Shows a plain alert with the given message and an OK button that only dismisses it.
     */
    public static void showErrorDialog(Activity activity, String errorMsg) {
        new AlertDialog.Builder(activity)
                .setMessage(errorMsg)
                .setNeutralButton(android.R.string.ok, null)
                .create()
                .show();
    }
}
