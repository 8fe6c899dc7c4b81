/*
 * Image actor that loads its texture by name or by level path, and adds fade, cross-fade, resize
 * and touch helpers on top of DebugImage. Constructors taking a name load the texture through
 * ResourceManager, while those taking a drawable or region reuse it and, in debug mode, name the
 * actor after the texture's file. Every constructor registers the actor with InputHelper's
 * feedback listeners. The fade helpers queue scene2d actions, so their effects unfold over later
 * act calls rather than at once.
 */
package app.scene3;

import app.math.Point;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import audio.InputHelper;
import audio.LevelPathBuilder;
import audio.ResourceManager;
import audio.SoundManager;
import app.math.Easing;
import app.scene.transform.DebugImage;
import app.settings.GameSettings;
import app.texture.TextureSource;
import app.graphics.vertex.FileTextureSource;

import app.layout.ScaleMode;

public class FadeImage extends DebugImage {

    public FadeImage(String name) {
        this(name, false);
    }

    public FadeImage(String name, boolean mipMap) {
        super(ResourceManager.getInstance().loadTexture(name, mipMap));

        InputHelper.getInstance().addFeedbackListener(this);

        // Keeps any name the superclass already set; otherwise uses the texture name, which for
        // level overloads is the full built path until they overwrite it.
        if (getName() == null) {
            setName(name);
        }
    }

    public FadeImage(TextureRegionDrawable drawable) {
        super(drawable);

        InputHelper.getInstance().addFeedbackListener(this);

        if (getName() == null && GameSettings.isDebug) {
            TextureSource t = drawable.getRegion().f().F();

            // Only file-backed texture sources yield a name; any other source leaves the actor
            // unnamed.
            if (t instanceof FileTextureSource) {
                setName(((FileTextureSource)t).getFile().name());
            }
        }
    }

    public FadeImage(TextureRegion textureRegion) {
        super(textureRegion);

        InputHelper.getInstance().addFeedbackListener(this);

        if (getName() == null && GameSettings.isDebug) {
            TextureSource t = textureRegion.f().F();

            if (t instanceof FileTextureSource) {
                setName(((FileTextureSource)t).getFile().name());
            }
        }
    }

    public FadeImage(String textureName, float x, float y) {
        this(textureName);
        setPosition(x, y);
    }

    public FadeImage(String textureName, float x, float y, Group parentNode) {
        this(textureName);
        setPosition(x, y);
        parentNode.addActor(this);
    }

    public FadeImage(String textureName, Group parentNode) {
        this(textureName);
        parentNode.addActor(this);
    }

    /**
     * Unlike the positioned level overloads, this one does not reset the name, so the name stays
     * the built level path.
     */
    public FadeImage(int level, String textureName, Group parentNode) {
        this(LevelPathBuilder.getInstance().buildLevelPathWithSuffix(level, textureName), parentNode);
    }

    public FadeImage(int level, String textureName, float x, float y) {
        this(LevelPathBuilder.getInstance().buildLevelPathWithSuffix(level, textureName), x, y);
        setName(textureName);
    }

    public FadeImage(int level, String textureName, float x, float y, Group parentNode) {
        this(LevelPathBuilder.getInstance().buildLevelPathWithSuffix(level, textureName), x, y, parentNode);
        setName(textureName);
    }

    public FadeImage(int level, String textureName) {
        this(level, textureName, false);
    }

    public FadeImage(int level, String textureName, boolean mipMap) {
        this(LevelPathBuilder.getInstance().buildLevelPathWithSuffix(level, textureName), mipMap);
        setName(textureName);
    }



    public void fadeIn(float time) {
        // Made visible first because the alpha action alone would leave a hidden actor unseen;
        // alpha then rises from its current value to 1.
        show();

        addAction(Actions.alpha(1, time, Easing.fade));
    }

    public void fadeOutAndHide(float time) {
        // The hide step runs only after the fade finishes, so the image ends with alpha 0 and
        // visible false.
        addAction(Actions.sequence(
                Actions.fadeOut(time, Easing.fade),
                Actions.hide()
        ));
    }

    public void crossFade(FadeImage target, float time) {
        crossFade(target, time, null, null);
    }

    public void crossFade(FadeImage target, float time, String transitionSound) {
        crossFade(target, time, transitionSound, null);
    }

    public void crossFade(FadeImage target, float time, String transitionSound, Runnable endCallback) {
        // null plays nothing, an empty string plays the click sound, and any other value is played
        // as a sound file path.
        if (transitionSound != null) {
            if (transitionSound.equals("")) {
                SoundManager.getInstance().playClickSound();
            } else {
                SoundManager.getInstance().playSoundFile(transitionSound);
            }
        }


        addAction(Actions.sequence(
                Actions.fadeOut(time, Easing.fade),
                Actions.hide()
        ));

        // Both fades use the same time and start in the same frame, so the two images overlap for
        // the whole transition.
        target.addAction(Actions.sequence(
                Actions.show(),
                Actions.fadeIn(time, Easing.fade)
        ));

        if (endCallback != null) {
            // The callback is queued on this image, not on the target, and fires after time
            // seconds, as both fades end.
            addAction(Actions.delay(time, Actions.run(endCallback)));
        }
    }

    public void show() {
        setVisible(true);
    }

    public void showInstant(boolean visible) {
        setVisible(true);

        setAlpha(1);
    }

    public void hide() {
        setVisible(false);
    }

    public void hideWithAlpha(boolean visible) {
        setVisible(false);

        setAlpha(0);
    }

    public void setAlpha(float alpha) {
        getColor().a = alpha;
    }

    public void setOriginRatio(float originXRatio, float originYRatio) {
        // Ratios are fractions of the current size, so 0.5 and 0.5 give the same origin as
        // centerOrigin; later size changes do not move the origin.
        setOrigin(getWidth() * originXRatio, getHeight() * originYRatio);
    }

    public void centerOrigin() {
        setOrigin(getWidth() / 2, getHeight() / 2);
    }

    public void scaleSizeBy(float width, float height) {
        resizeTo(getWidth() * width, getHeight() * height);
    }

    public void scaleUniform(float uniformScale) {
        resizeTo(uniformScale, uniformScale);
    }

    public void resizeTo(float width, float height) {
        // -1 is a sentinel meaning keep the current width or height.
        if (width == -1) {
            width = getWidth();
        }

        if (height == -1) {
            height = getHeight();
        }

        setScaling(ScaleMode.stretch);

        // keep the image centred on its previous position
        float dx = -(width - getWidth()) / 2;
        // Example: growing from 100 to 140 wide gives dx = -20, so the left edge moves 20 to the
        // left and the centre stays where it was.
        float dy = -(height - getHeight()) / 2;
        moveBy(dx, dy);

        setSize(width, height);
    }

    public void matchSize(Actor actor) {
        setSize(actor.getWidth(), actor.getHeight());
    }

    public void moveTo(Point point) {
        setPosition(point.x, point.y);
    }

    public float getAlpha() {
        return getColor().a;
    }

    public Point getPosition() {
        // Returns a new Point on each call, so changing it does not move the image.
        return new Point(getX(), getY());
    }

    public void setPositionBoth(float value) {
        setPosition(value, value);
    }

    public void disableTouch() {
        setTouchable(Touchable.disabled);
    }

    public void enableTouch() {
        setTouchable(Touchable.enabled);
    }
}
