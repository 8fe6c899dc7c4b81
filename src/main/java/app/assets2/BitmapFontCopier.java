/*
 * Builds a second BitmapFont from an existing one by copying its font data field by field and
 * reusing the source's regions and integer-position setting, so no new texture or atlas is loaded.
 */
package app.assets2;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * Vytvoří novou bitmapu aniž by z ní byl vytvořen nový atlas s textu.
 */
public class BitmapFontCopier {

    public static BitmapFont copy(BitmapFont font) {
        BitmapFont.BitmapFontData data = font.getData();
        BitmapFont.BitmapFontData copy = new BitmapFont.BitmapFontData();

        copy.a = data.a;
        copy.b = data.b;
        copy.c = data.c;
        copy.d = data.d;
        copy.e = data.e;
        copy.f = data.f;
        copy.g = data.g;
        copy.h = data.h;
        copy.i = data.i;
        copy.j = data.j;
        copy.k = data.k;
        copy.l = data.l;
        copy.m = data.m;
        copy.n = data.n;
        copy.o = data.o;
        copy.p = data.p;
        copy.q = data.q;
        copy.r = data.r;

        // The s array is copied element by element into the new data object's own array instead of
        // sharing the source array.
        for (int i = 0, length = data.s.length; i < length; i++) {
            copy.s[i] = data.s[i];
        }

        copy.t = data.t;
        copy.u = data.u;
        copy.v = data.v;
        copy.w = data.w;
        copy.x = data.x;
        copy.y = data.y;

        return new BitmapFont(copy, font.getRegions(), font.usesIntegerPositions());
    }

}
