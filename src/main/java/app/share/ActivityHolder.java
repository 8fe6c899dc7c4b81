/*
 * Base for classes that need an Android Activity, kept in a protected field.
 */
package app.share;

import android.app.Activity;

/**
 * Holder pro aktivitu android.
 *
 */
public abstract class ActivityHolder {

    protected Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }
}
