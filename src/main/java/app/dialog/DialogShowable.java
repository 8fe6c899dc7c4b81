/*
 * Lets callers show a dialog with a source tag and chain further calls on the returned dialog.
 */
package app.dialog;

public interface DialogShowable {
    BaseDialog show(String source);
}
