/*
 * Draws this group's debug lines and its children's in an overlay colour, by putting that colour
 * into the stage's shared debug colour and then putting the old one back.
 */
package app.scene.transform;

import app.graphics.vertex.ShapeDrawer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;

public class DebugColorGroup extends Group {


    private final Color savedDebugColor = new Color();
    private final Color overlayColor = new Color(1, 1, 1, 0.85f);

    @Override
    public void drawDebug(ShapeDrawer shapeDrawer) {
        savedDebugColor.set(getStage().getDebugColor());
        getStage().getDebugColor().set(overlayColor);
        super.drawDebug(shapeDrawer);

        // Put the stage colour back so actors drawn later are not tinted.
        getStage().getDebugColor().set(savedDebugColor);
    }

    public void setOverlayColor(Color overlayColor) {
        this.overlayColor.set(overlayColor);
    }
}
