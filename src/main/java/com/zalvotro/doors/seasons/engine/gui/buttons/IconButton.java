package com.zalvotro.doors.seasons.engine.gui.buttons;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Image button that can be toggled. Its own toggle listener is added first, so listeners added
 * later read isChecked() already toggled. The image stretches to the button's size.
 */
public class IconButton extends Button {

    public IconButton(TextureRegion up) {
        this(up, null);
    }

    public IconButton(TextureRegion up, TextureRegion down) {
        super(new ButtonStyle(new TextureRegionDrawable(up), down == null ? null : new TextureRegionDrawable(down), null));
        // Tables skip transforms by default; rotate and scale actions must show.
        setTransform(true);
        setProgrammaticChangeEvents(false);
    }

    /**
     * The image shown while the button is checked.
     */
    public void setCheckedTexture(TextureRegion checked) {
        getStyle().checked = new TextureRegionDrawable(checked);
    }

    /**
     * When true a click no longer toggles the checked state; only setChecked changes it.
     * Listeners still receive the clicks.
     */
    public void setManuallyChecked(boolean isManuallyChecked) {
        setDisabled(isManuallyChecked);
    }

    public void set(float x, float y, float originXRatio, float originYRatio) {
        setPosition(x, y);
        setOrigin(getWidth() * originXRatio, getHeight() * originYRatio);
    }
}
