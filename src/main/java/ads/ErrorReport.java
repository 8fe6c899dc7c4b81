/*
 * Immutable error record made of a tag, a message, an optional extra object and an optional
 * throwable. Each of the two shorter constructors sets the value it does not take to null: the
 * first leaves the throwable null and the second leaves the extra null.
 */
package ads;

public class ErrorReport {
    public final String tag;
    public final String message;
    public final Object extra;
    public final Throwable throwable;

    public ErrorReport(String tag, String message, Object extra) {
        this(tag, message, extra, null);
    }

    public ErrorReport(String tag, String message, Throwable t) {
        this(tag, message, null, t);
    }

    public ErrorReport(String tag, String message, Object extra, Throwable t) {
        this.tag = tag;
        this.message = message;
        this.extra = extra;
        this.throwable = t;
    }
}
