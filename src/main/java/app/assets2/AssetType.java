/*
 * Enumerates the loadable asset kinds and maps each to the runtime class passed when building an
 * Asset descriptor.
 */
package app.assets2;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import sound.MusicHandle;
import sound.SoundHandle;

import graphics.ImageSource;

public enum AssetType {
    TEXTURE, ATLAS, SOUND, MUSIC, FONT;

    public Class<?> getAssetClass() {
        switch (this) {

            case TEXTURE:
                return ImageSource.class;
            case ATLAS:
                return TextureAtlas.class;
            case SOUND:
                return SoundHandle.class;
            case MUSIC:
                return MusicHandle.class;
            case FONT:
                return BitmapFont.class;
            // All five constants have cases, so this is reached only if a constant is added
            // without one.
            default:
                throw new IncompatibleClassChangeError();
        }
    }
}
