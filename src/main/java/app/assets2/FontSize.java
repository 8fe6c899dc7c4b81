/*
 * Named font sizes with string labels, where fromLegacySize converts scene Size values, MIDDLE
 * becomes DEFAULT, DIGIT has no legacy source and any other Size throws.
 */
package app.assets2;

import scene.Size;

/**
 * Velikost fontu
 */
public enum FontSize {

    DEFAULT("default"),
    SMALL("small"),
    LARGE("large"),
    DIGIT("digit");

    public final String label;

    FontSize(String label) {
        this.label = label;
    }

    public static FontSize fromLegacySize(Size size) {
        switch (size) {
            case SMALL:
                return SMALL;
            case MIDDLE:
                return DEFAULT;
            case LARGE:
                return LARGE;
            default:
                throw new IncompatibleClassChangeError();
        }
    }
}
