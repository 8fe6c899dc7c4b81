/*
 * Builds a hidden two-image toggle button for the top-right corner. A click records a tracking
 * event tagged with the current scene's name, plays the button click sound and shows the help
 * screen. The button keeps swaying the whole time.
 */
package app.ui2;

import app.scene2.SceneManager;
import app.ui.ToggleImageButton;
import audio.ResourceManager;
import audio.SoundManager;
import audio.ScreenRouter;
import math.Easing;
import analytics.EventTracker;
import ads.EventName;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class HelpButton extends ToggleImageButton {

	public HelpButton() {
		super(ResourceManager.getInstance().getAtlasRegion("hint", "gfx/atlas/game_scene.atlas"),
				ResourceManager.getInstance().getAtlasRegion("hint_light", "gfx/atlas/game_scene.atlas"));

		setVisible(false);
		// The button is placed against the top-right of a 480x800 area, with 15% of its width
		// extending past the right edge.
		setPosition(480 - getWidth() * 0.85f, 800 - getHeight());
		setOrigin(getWidth() * 0.5f, getHeight() * 0.3f);

		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				EventTracker.instance.track(new EventName("ButtonHelp", SceneManager.getInstance().getCurrentScene().getName()));
				SoundManager.getInstance().playButtonClickSound();
				ScreenRouter.getInstance().getHelpScreen().show(null);
			}
		});

		// It rocks between 2 and -2 degrees, 0.4 s each way, around the origin set above
		// (horizontal centre, 30% up).
		addAction(forever(sequence(rotateTo(2, 0.4f, Easing.swing), rotateTo(-2, 0.4f, Easing.swing))));
	}
}
