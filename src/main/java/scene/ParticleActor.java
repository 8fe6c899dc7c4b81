package scene;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;

import core.Context2;

import app.settings.GameSettings;

import audio.ResourceManager;

/**
 * Shows a particle effect loaded with the particle atlas. The actor is never touchable and stays
 * hidden until start().
 */
public class ParticleActor extends Actor {
    private ParticleEffect emitter;
    private float duration;
    private DelayAction hideAction;

    public ParticleActor(String name) {
        emitter = new ParticleEffect();
        TextureAtlas texture = ResourceManager.getInstance().getAtlas("gfx/atlas/particle.atlas");
        emitter.load(Context2.files.internal("particles/" + name), texture);
        setVisible(false);
        setTouchable(Touchable.disabled);
        duration = ((ParticleEmitter)emitter.g().first()).Y;
        hideAction = new DelayAction();
        if(GameSettings.isDebug) setName("particle: " + name);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if(!emitter.h()) emitter.E(getX(), getY());
        // The effect advances by the frame delta only while this actor is drawn.
        emitter.draw(batch, Context2.graphics.getDeltaTime());
    }

    public void start() {
        setVisible(true);
        emitter.A();
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        emitter.E(x, y);
    }

    /**
     * The hide is delayed by the duration read in the constructor. Removing and resetting the
     * reused action first makes repeated calls restart the delay instead of stacking; it gets a
     * fresh hide each time, as the pooled one is freed once the delay is done or removed.
     */
    public void stop() {
        removeAction(hideAction);
        hideAction.reset();
        hideAction.setDuration(duration);
        hideAction.setAction(Actions.hide());
        addAction(hideAction);
        emitter.a();
    }
}
