/*
 * Shows a level's background as an Image, building the path from the level's folder name (via
 * ExtraManager) plus bg.jpg or bg.png, and taking the loaded texture from ResManager.
 */
package com.zalvotro.doors.seasons.engine.entities.objects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zalvotro.doors.seasons.engine.managers.ExtraManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;

public class Background extends Image {

    public Background(int levelId) {
        this(levelId, false);
    }

    public Background(int levelId, boolean isPng) {
        this("gfx/game/levels/" + ExtraManager.instance().getLevelId(levelId) + "/bg" + (isPng ? ".png" : ".jpg"));
    }

    public Background(String path) {
        // The asset at path must already be loaded and must be a Texture, or the cast fails.
        super((Texture) ResManager.instance().get(path));
        setName("Background");
    }

}
