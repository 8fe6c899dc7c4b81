/*
 * Wraps a libGDX particle effect in a hidden, non-touchable scene2d actor, loading the effect from
 * an internal particles file with textures from a shared atlas. start and restart show the actor
 * and run the effect. forceStop hides it at once. stop lets live particles finish while a delay
 * action hides the actor after the first emitter's duration value. draw keeps the effect at the
 * actor's position and advances it by the frame delta time.
 */
package com.zalvotro.doors.seasons.engine.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.zalvotro.doors.seasons.engine.managers.ResManager;

public class EngineParticle extends Actor {
    private ParticleEffect particle;
    private DelayAction delayAction;
    private float delayTime;

    public EngineParticle(String fileName) {
        particle = new ParticleEffect();
        particle.load(
                Gdx.files.internal("particles/"+fileName),
                (TextureAtlas) ResManager.instance().get("gfx/atlas/particle.atlas")
        );
        setVisible(false);
        setTouchable(Touchable.disabled);

        //Таймер до исчезновения
        ParticleEmitter emitter = particle.getEmitters().first();
        // Only the first emitter's duration is read for the hide delay; any other emitters in the
        // effect are not consulted.
        delayTime = emitter.duration;
        delayAction = new DelayAction();
        // The delay action is built once and reused by stop, which resets it, gives it a fresh
        // hide and re-adds it each time.
    }

    public void restart() {
        setVisible(true);
        particle.reset();
    }

    public void start() {
        setVisible(true);
        particle.start();
    }

    public void forceStop() {
        setVisible(false);
        particle.allowCompletion();
    }

    public void stop() {
        // Removing the action before resetting it means a second stop restarts the countdown
        // instead of queuing the same action twice.
        removeAction(delayAction);
        delayAction.reset();
        delayAction.setDuration(delayTime);
        delayAction.setAction( Actions.hide() );
        addAction(delayAction);
        particle.allowCompletion();
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        particle.setPosition(x, y);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The position is synced only while particles are alive. The effect is still drawn and
        // advanced every frame, so it updates even when no act step touches it.
        if(!particle.isComplete()) particle.setPosition(getX(), getY());
        particle.draw(batch, Gdx.graphics.getDeltaTime());
    }
}
