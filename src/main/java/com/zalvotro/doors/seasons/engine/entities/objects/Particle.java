/*
 * Wraps a particle effect, loaded from the particles folder with images from the particle atlas,
 * as an actor that starts hidden and untouchable. start and restart make it visible, end hides it
 * and lets running emitters finish, and each draw advances the effect by the frame's delta time.
 */
package com.zalvotro.doors.seasons.engine.entities.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.zalvotro.doors.seasons.engine.managers.ResManager;

public class Particle extends Actor {

	private ParticleEffect particle;

	public Particle(String particleName, Group gr) {
		this(particleName);
		gr.addActor(this);
	}

	public Particle(String particleName) {
		particle = new ParticleEffect();
		particle.load(Gdx.files.internal("particles/" + particleName),
				(TextureAtlas) ResManager.instance().get("gfx/atlas/particle.atlas"),
				"");
		setVisible(false);
		setTouchable(Touchable.disabled);
		setName("particle: " + particleName);
	}

	public void restart() {
		setVisible(true);
		particle.reset();
	}

	public void start() {
		setVisible(true);
		particle.start();
	}

	public void end() {
		setVisible(false);
		particle.allowCompletion();
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		// Moves the emitter together with the actor.
		particle.setPosition(x, y);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// While the effect runs it follows the actor's current position, which also covers moves
		// made by actions.
		if (!particle.isComplete()) {
			particle.setPosition(getX(), getY());
		}
		particle.draw(batch, Gdx.graphics.getDeltaTime());
	}
}
