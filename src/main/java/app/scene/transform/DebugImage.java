/*
 * Image base class that, if the debug setting is on when it is built, turns on debug drawing and
 * adds a click listener that toggles alpha. Clicking while key code 129 is held switches alpha
 * between the value first seen and 0, or 1 if that value was 0. A click that ends a drag is
 * ignored. Debug bounds also mark the origin with a small circle.
 */
package app.scene.transform;

import app.core.Context2;
import app.graphics.ImageSource;
import app.graphics.vertex.ShapeDrawer;
import app.settings.GameSettings;

import com.badlogic.gdx.graphics.g2d.l_2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public abstract class DebugImage extends Image {

    public DebugImage(ImageSource drawable) {
        super(drawable);

        if (GameSettings.isDebug) {
            setupDebugListeners();
        }
    }

    private ClickListener createToggleListener(int key) {
        return new ClickListener() {
            // -1 means not captured yet. Alpha is read on the first toggle, not when the listener
            // is made.
            float savedAlpha = -1f;
            float otherAlpha = -1f;

            boolean dragged, toggled;
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (dragged) {
                    return;
                }

                if (!Context2.input.isKeyPressed(key)) {
                    return;
                }

                if (savedAlpha == -1f) {
                    savedAlpha = getColor().a;
                    // Example: a saved alpha of 0.6 toggles with 0, and a saved alpha of 0 toggles
                    // with 1.
                    otherAlpha = (savedAlpha > 0f) ? 0f : 1f;
                }

                toggled = !toggled;
                getColor().a = (toggled) ? otherAlpha : savedAlpha;
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Cleared on each press and set by any movement, so clicked can tell whether this
                // gesture moved.
                if(dragged){
                    dragged = false;
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if(!dragged){
                    dragged = true;
                }
                super.touchDragged(event, x, y, pointer);
            }
        };
    }

    private void setupDebugListeners() {
        setDebug(true);
        addListener(createToggleListener(129));
    }


    @Override
    protected void drawDebugBounds(ShapeDrawer shapes) {
        if (!getDebug()) {
            return;
        }
        super.drawDebugBounds(shapes);
        // The circle has radius 3 and sits at the origin in parent coordinates.
        shapes.circle(getX() + getOriginX(), getY() + getOriginY(), 3f);
    }

    public DebugImage(l_2 region) {
        super(region);

        if (GameSettings.isDebug) {
            setupDebugListeners();
        }
    }

    public DebugImage(TextureRegionDrawable drawable) {
        super(drawable);

        if (GameSettings.isDebug) {
            setupDebugListeners();
        }
    }
}
