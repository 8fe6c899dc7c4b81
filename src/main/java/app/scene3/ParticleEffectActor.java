/*
 * Actor that wraps a libGDX ParticleEffect loaded from the particles folder, with its images taken
 * from the particle atlas. It stays hidden and untouchable until start or resumeEffect makes it
 * visible, and stopEffect hides it again. draw renders the effect each frame using the graphics
 * delta time, and setPosition and setColor pass their values on to the effect.
 */
package app.scene3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import audio.ResourceManager;
import app.core.Context2;

public class ParticleEffectActor extends Actor {

    private ParticleEffect effect = new ParticleEffect();

    public ParticleEffectActor(String name) {
        TextureAtlas atlas = ResourceManager.getInstance().getAtlas("gfx/atlas/particle.atlas");

        // The effect file is resolved as "particles/" followed by the given name.
        effect.load(Context2.files.resolve("particles/" + name), atlas, "");

        setVisible(false);

        setTouchable(Touchable.disabled);

        setName("particle: " + name);
    }

    public ParticleEffectActor(String name, Group parentNode) {
        this(name);
        parentNode.addActor(this);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if (!effect.h()) {
            effect.E(getX(), getY());
        }

        // Runs only when the actor is drawn, and scene2d skips hidden actors, so the effect gets
        // no delta while hidden.
        effect.draw(batch, Context2.graphics.getDeltaTime());
    }

    public void start() {
        setVisible(true);

        effect.F();
    }

    public void resumeEffect() {
        setVisible(true);

        effect.A();
    }

    public void stopEffect() {
        setVisible(false);

        effect.a();
    }

    @Override
    public void setColor(Color color) {
        super.setColor(color);

        effect.g().get(0).l().e(new float[] { color.r, color.g, color.b, color.a });
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);

        effect.E(x, y);
    }
}
