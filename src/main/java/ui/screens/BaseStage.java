package ui.screens;

import com.badlogic.gdx.scenes.scene2d.Stage;

import app.settings.GameSettings;

import viewport.StageViewport;

/**
 * Common stage base which uses a viewport of the game's normal size.
 */

public abstract class BaseStage extends Stage {

	/**
	 * The viewport size is read from the season info once, when the stage is created.
	 */
	public BaseStage() {
		super(new StageViewport(GameSettings.getSeasonInfo().normalWidth,
				GameSettings.getSeasonInfo().normalHeight));
	}

}
