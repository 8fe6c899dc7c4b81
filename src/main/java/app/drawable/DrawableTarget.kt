/*
 * Receives a drawable result, error or placeholder; each method defaults to doing nothing, so
 * implementers override only the cases they need.
 */
package app.drawable

import android.graphics.drawable.Drawable
import androidx.annotation.MainThread

interface DrawableTarget {
    @MainThread
    fun onSuccess(result: Drawable) {}
    @MainThread
    fun onError(error: Drawable?) {}
    @MainThread
    fun onPlaceholder(placeholder: Drawable?) {}
}
