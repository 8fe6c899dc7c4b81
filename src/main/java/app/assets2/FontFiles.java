/*
 * Maps every FontSize constant to the .fnt file its font is generated from, with double-brace
 * initialization filling the map once when the class loads.
 */
package app.assets2;

import utils.ObjectMap;

/**
 * FNT soubory pro generování fontů dané velikosti
 */
public class FontFiles {

    public static final ObjectMap<FontSize, String> fontFiles
            = new ObjectMap<FontSize, String>() {
        {
            put(FontSize.SMALL, "font/vds_new_24.fnt");
            put(FontSize.DEFAULT, "font/vds_new_36.fnt");
            put(FontSize.LARGE, "font/vds_new_48.fnt");
            put(FontSize.DIGIT, "font/digit_font_36.fnt");
        }
    };
}
