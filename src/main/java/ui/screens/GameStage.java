/*
 * Builds the in-game overlay stage and drives a particle effect from touches. setupStage creates
 * the toolbar, footer, help button, resources plank and particle actor, then sets ready. The touch
 * handlers move the particles only once ready is set, because those fields are null before
 * setupStage runs. Back and escape keys that no actor handles go to the current scene's back
 * handling.
 */
package ui.screens;

import math.Vector3;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import core.Context2;

import scene.ParticleActor;
import app.scene2.SceneManager;
import app.scene.BaseScene;
import app.settings.GameSettings;
import app.stages.ResourcesPlank;
import app.ui2.HelpButton;
import app.ui2.Toolbar;

import audio.InputHelper;
import audio.ResourceManager;
import audio.SoundManager;

/**
 * Stage with the menu, footer, help button, resources plank and
 * the particle effect that follows touches.
 */

public class GameStage extends BaseStage {

	private boolean ready;
	private Toolbar menu;
	private HelpButton hud;
	private ResourcesPlank effects;
	private ParticleActor starField;
	/**
	 * A single vector is reused for every touch conversion.
	 */
	private Vector3 touchVector;

	public void setupStage() {
		getRoot().setSize(GameSettings.getSeasonInfo().normalWidth, GameSettings.getSeasonInfo().normalHeight);

		// Actors are added in draw order, so the particles added last draw over the toolbar,
		// footer and plank.
		menu = new Toolbar();
		menu.hide();
		addActor(menu);

		final ResourceManager resourceManager = ResourceManager.getInstance();
		final Actor bottom = new Image(resourceManager.getAtlasRegion("footer", "gfx/atlas/main.atlas"));
		addActor(bottom);

		hud = new HelpButton();
		addActor(hud);

		effects = new ResourcesPlank();
		addActor(effects);

		starField = new ParticleActor("stars.p");
		addActor(starField);

		touchVector = new Vector3();

		ready = true;
	}

	@Override
	public void act(final float delta) {
		super.act(delta);
	}

	public ResourcesPlank getEffects() {
		return effects;
	}

	public Toolbar getMenu() {
		return menu;
	}

	public void hideHud() {
		hud.setVisible(false);
	}

	public boolean isReady() {
		return ready;
	}

	public void showHud() {
		hud.setVisible(true);
	}

	@Override
	public boolean keyDown(final int keyCode) {
		// Actors get the key first; only a key they leave unhandled reaches the scene.
		final boolean handled = super.keyDown(keyCode);

		// 4 is the back key, 111 the escape key
		if (handled == false && (keyCode == 4 || keyCode == 111)) {
			final BaseScene scene = SceneManager.getInstance().getCurrentScene();
			if (scene != null) {
				final SoundManager soundManager = SoundManager.getInstance();
				soundManager.playButtonClickSound();

				scene.onBackPressed(true);
			}
		}

		// Every key is reported as handled, whichever branch ran.
		return true;
	}

	@Override
	public boolean touchDown(final int screenX, final int screenY, final int pointer, final int button) {
		if (ready) {
			getCamera().b(touchVector.set(screenX, screenY, 0f));
			// With debug on and the back key held, a touch moves nothing and does not start the
			// effect.
			if (!(GameSettings.isDebug && InputHelper.getInstance().isBackKeyPressed())) {
				starField.setPosition(touchVector.x, touchVector.y);
				starField.start();
			}
		}
		return super.touchDown(screenX, screenY, pointer, button);
	}

	@Override
	public boolean touchDragged(final int screenX, final int screenY, final int pointer) {
		if (ready) {
			getCamera().b(touchVector.set(screenX, screenY, 0f));
			starField.setPosition(touchVector.x, touchVector.y);
		}
		return super.touchDragged(screenX, screenY, pointer);
	}

	@Override
	public boolean touchUp(final int screenX, final int screenY, final int pointer, final int button) {
		final boolean eventHandled = super.touchUp(screenX, screenY, pointer, button);
		// The effect stops only when no pointer is still down, so lifting one of two fingers keeps
		// it running.
		if (ready && !(Context2.input.isTouched())) {
			starField.stop();
		}
		return eventHandled;
	}

}
