/*
 * Wraps a string as a Value whose toString returns the string unchanged.
 */
package ads;

public class TextValue implements values.Value {

    public final String text;

    public TextValue(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
