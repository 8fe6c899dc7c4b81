/*
 * Rectangular scene2d group that marks out a touch or layout area, drawing its debug outline only
 * when GameSettings.isDebug is set. Every constructor chains into the four-float one, which sizes
 * the region, registers it with InputHelper's feedback listeners and names it; the other
 * constructors add a listener, attach the region to a parent, or do both.
 */
package app.scene3;

import app.math.Bounds;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import audio.InputHelper;
import app.scene.transform.DebugColorGroup;
import app.settings.GameSettings;

public class DebugRegion extends DebugColorGroup {

    private static Bounds tmpRect = new Bounds();

    public DebugRegion(float x, float y, float width, float height) {
        if (GameSettings.isDebug) {
            setDebug(true);
        }

        setBounds(x, y, width, height);

        InputHelper.getInstance().addFeedbackListener(this);

        // Width and height are cast to int, so a region 120.7 by 40.2 is named "Region [120, 40]".
        setName("Region [" + (int)width + ", " + (int)height + "]");
    }

    public DebugRegion(float x, float y, float width, float height, InputListener inputListener) {
        this(x, y, width, height);

        this.addListener(inputListener);
    }

    public DebugRegion(float x, float y, float width, float height, Group parentNode, InputListener inputListener) {
        this(x, y, width, height);

        this.addListener(inputListener);

        parentNode.addActor(this);
    }

    public DebugRegion(float x, float y, float width, float height, Group parentNode) {
        this(x, y, width, height);

        parentNode.addActor(this);
    }

    public DebugRegion(Group parentNode) {
        this(0, 0, parentNode.getWidth(), parentNode.getHeight());

        // The parent's size is copied once here, so later parent resizes are not followed;
        // disabling touch lets hits pass through to the actors below.
        setTouchable(Touchable.disabled);

        parentNode.addActor(this);
    }

    /**
     * Check if the point is inside this Region.
     */
    public boolean containsPoint(float x, float y) {
        // getX and getY are the position in the parent, so x and y must be given in the parent's
        // space; tmpRect is one static scratch rectangle shared by every instance.
        tmpRect.set(getX(), getY(), getWidth(), getHeight());
        boolean result = tmpRect.contains(x, y);

        return result;
    }

}
