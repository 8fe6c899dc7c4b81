package app.ui2;

import app.assets2.FontSize;
import app.levels.ContinueLevelTracker;
import app.levels.LevelController;
import app.scene.LevelsScene;
import app.scene2.SceneManager;
import app.ui.ToggleImageButton;
import ads.EventName;
import audio.LevelPathBuilder;
import audio.ResourceManager;
import audio.SoundManager;
import audio.UiStyles;
import math.Easing;
import utils.Scaling;
import analytics.EventTracker;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/**
 * Starts one height below y 0; show slides it to y 80, and hide slides it back.
 */
public class Toolbar extends Group {

	private Inventory inventory;
	private Table table;
	private SettingsPanel settingsPanel;
	private ToggleImageButton settingsButton;
	private Label scoreLabel;

	public Toolbar() {
		Actor tb = new Image(ResourceManager.getInstance().getAtlasRegion("toolbar", "gfx/atlas/game_scene.atlas"));
		setSize(tb.getWidth(), tb.getHeight());

		inventory = new Inventory();
		Actor[] cells = getInventory().getActors();

		table = new Table();
		// The negative offsets and the -5 right padding make the cells overlap slightly.
		table.setPosition(-11, -6);
		table.setSize(480, tb.getHeight());
		// 8 is Align.left.
		table.align(8);
		for (int i = 0, cellsLength = cells.length; i < cellsLength; i++) {
			table.add(cells[i]).padRight(-5);
		}

		settingsPanel = new SettingsPanel();
		// SettingsPanel takes these as the open position (20,7) and the closed position (480,7),
		// not a size. The setX then centres it until the first open or close animates it.
		settingsPanel.setBounds(20, 7, 480, 7);
		settingsPanel.setX(240 - settingsPanel.getWidth() / 2);

		settingsButton = new ToggleImageButton(ResourceManager.getInstance().getAtlasRegion("but_settings", "gfx/atlas/game_scene.atlas"),
				ResourceManager.getInstance().getAtlasRegion("but_settings_over", "gfx/atlas/game_scene.atlas"));
		// Checked and pressed use the same region, so a checked button looks held down.
		settingsButton.setCheckedRegion(ResourceManager.getInstance().getAtlasRegion("but_settings_over", "gfx/atlas/game_scene.atlas"));
		settingsButton.setPosition(367, -10);
		settingsButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Passes false because the button's checked state already matches.
				if (settingsButtonOf(Toolbar.this).isChecked()) {
					settingsPanelOf(Toolbar.this).open(false);
				} else {
					settingsPanelOf(Toolbar.this).close(false);
				}
				SoundManager.getInstance().playButtonClickSound();
			}
		});

		Label.LabelStyle labelStyle = UiStyles.getInstance().getLabelStyle(FontSize.DEFAULT, new Color(1, 0.8f, 1, 0.8f), true);
		scoreLabel = new Label("000", labelStyle);
		scoreLabel.setTouchable(Touchable.disabled);
		// 1 is Align.center.
		scoreLabel.setAlignment(1);
		// Laid over the settings button, 4 units left and 5 up.
		scoreLabel.setPosition(settingsButton.getX() - 4, settingsButton.getY() + 5);
		scoreLabel.setSize(settingsButton.getWidth(), settingsButton.getHeight());

		// Later actors draw on top, so the label covers the button; it is untouchable so clicks
		// still reach the button.
		addActor(tb);
		addActor(table);
		addActor(settingsPanel);
		addActor(settingsButton);
		addActor(scoreLabel);

		setY(-getHeight());
	}

	static SettingsPanel settingsPanelOf(Toolbar toolbar) {
		return toolbar.settingsPanel;
	}

	static ToggleImageButton settingsButtonOf(Toolbar toolbar) {
		return toolbar.settingsButton;
	}

	public void hide() {
		// Also closes the panel and unchecks the button.
		addAction(moveTo(getX(), -getHeight(), 0.3f, Easing.settle));
		settingsPanel.close(true);
	}

	public SettingsPanel getSettingsPanel() {
		return settingsPanel;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public void show() {
		addAction(moveTo(getX(), 80, 0.3f, Easing.pop));
	}

	public void setScore(int score) {
		scoreLabel.setText(LevelPathBuilder.getInstance().buildNumberPath(score));
	}

	public class SettingsPanel extends Group {
		private float hiddenX;
		private float hiddenY;
		private float shownX;
		private float shownY;
		private boolean opened = false;

		private Image bar = new Image(ResourceManager.getInstance().getAtlasRegion("settings_bar", "gfx/atlas/game_scene.atlas"));
		private Actor blocker;
		private Group buttons;

		public SettingsPanel() {
			setSize(bar.getWidth(), bar.getHeight());

			// Full-screen actor that closes the panel when tapped outside it
			blocker = new Actor();
			// Aligns the blocker with stage x 0 when the panel is centred in the 480 width.
			blocker.setX(-(240 - getWidth() / 2));
			blocker.setSize(480, 800);
			blocker.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					close(true);
				}
			});
			// Visible, and so able to catch taps, only while the panel is open.
			blocker.setVisible(false);

			TextureRegion glowRegion = new TextureRegion(ResourceManager.getInstance().getAtlasRegion("glow", "gfx/atlas/game_scene.atlas"));
			Actor restartButton = new GlowButton(glowRegion);
			restartButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					EventTracker.instance.track(new EventName("ButtonRestart", "level_id", ContinueLevelTracker.getInstance().getContinueLevelId(), SceneManager.getInstance().getCurrentScene().getName()));
					SoundManager.getInstance().playButtonClickSound();
					LevelController.getInstance().restartCurrentLevel();
				}
			});

			Actor skipButton = new GlowButton(glowRegion);
			skipButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					EventTracker.instance.track(new EventName("ButtonSkip", "level_id", ContinueLevelTracker.getInstance().getContinueLevelId(), SceneManager.getInstance().getCurrentScene().getName()));
					SoundManager.getInstance().playButtonClickSound();
					LevelController.getInstance().skipCurrentLevel();
				}
			});

			Actor exitButton = new GlowButton(glowRegion);
			exitButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					EventTracker.instance.track(new EventName("ButtonExit", "level_id", ContinueLevelTracker.getInstance().getContinueLevelId(), SceneManager.getInstance().getCurrentScene().getName()));
					SoundManager.getInstance().playButtonClickSound();
					SceneManager.getInstance().showScene(LevelsScene.class);
				}
			});

			restartButton.setPosition(42, -2);
			skipButton.setPosition(150, -2);
			exitButton.setPosition(255, -2);
			restartButton.setSize(100, 100);
			skipButton.setSize(100, 100);
			exitButton.setSize(100, 100);

			buttons = new Group();
			buttons.addActor(restartButton);
			buttons.addActor(skipButton);
			buttons.addActor(exitButton);

			addActor(blocker);
			addActor(bar);
			addActor(buttons);

			bar.setVisible(false);
		}

		private void hideContents() {
			bar.setVisible(false);
			buttons.setVisible(false);
			blocker.setVisible(false);
		}

		/**
		 * isExternal is true when closing from the blocker or hide, so the button is unchecked to
		 * match. Touches stop at once, but the contents hide only after the 0.2 s slide.
		 */
		public void close(boolean isExternal) {
			if (isExternal) settingsButtonOf(Toolbar.this).setChecked(false);
			setTouchable(Touchable.disabled);
			// Cancels an unfinished open slide so the two moves don't fight.
			clearActions();
			addAction(sequence(moveTo(shownX, shownY, 0.2f, Easing.pop), run(() -> hideContents())));
			opened = false;
		}

		public boolean isOpen() {
			return opened;
		}

		@Override
		public void setBounds(float hiddenX, float hiddenY, float shownX, float shownY) {
			this.hiddenX = hiddenX;
			this.hiddenY = hiddenY;
			this.shownX = shownX;
			this.shownY = shownY;
			setPosition(shownX, shownY);
		}

		public void open(boolean isExternal) {
			if (isExternal) settingsButtonOf(Toolbar.this).setChecked(true);
			setTouchable(Touchable.enabled);
			clearActions();
			bar.setVisible(true);
			buttons.setVisible(true);
			blocker.setVisible(true);
			// hiddenX/hiddenY hold the open position (20,7).
			addAction(moveTo(hiddenX, hiddenY, 0.2f, Easing.pop));
			opened = true;
		}

		/**
		 * The glow is invisible (alpha 0) except while pressed with the pointer over it.
		 */
		private static class GlowButton extends Image {
			boolean pressed;

			private GlowButton(TextureRegion region) {
				super(region);
				setScaling(Scaling.fit);
				// 1 is Align.center.
				setAlign(1);
				getColor().a = 0;
				addListener(new ClickListener() {
					@Override
					public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
						// Moving back over the button while still pressed brings the glow back.
						if (pressed) getColor().a = 1;
						super.enter(event, x, y, pointer, fromActor);
					}

					@Override
					public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
						getColor().a = 0;
						super.exit(event, x, y, pointer, toActor);
					}

					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						pressed = true;
						getColor().a = 1;
						return super.touchDown(event, x, y, pointer, button);
					}

					@Override
					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						pressed = false;
						getColor().a = 0;
						super.touchUp(event, x, y, pointer, button);
					}
				});
			}
		}
	}
}
