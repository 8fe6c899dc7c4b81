/*
 * Builds and runs the main menu: three large buttons that slide up one after another, two
 * expanding icon columns (social links and settings), language buttons, game-services buttons, and
 * exit and what's-new dialogs. create() builds the actors once, guarded by isCreated, and on every
 * call refreshes the play button's label and the game-services checked state. createCombinedMenu
 * wraps a toggle icon and its items in a group whose items fan out or fold away on each click.
 * updGameServicesButtons copies the sign-in state onto three buttons, and back() and
 * showExitDialog() open the exit dialog only when no rate-us or what's-new dialog is showing.
 */
package com.zalvotro.doors.seasons.engine.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.Scene;
import com.zalvotro.doors.seasons.engine.entities.State;
import com.zalvotro.doors.seasons.engine.gui.CustomDialog;
import com.zalvotro.doors.seasons.engine.gui.GUIType;
import com.zalvotro.doors.seasons.engine.gui.buttons.IconButton;
import com.zalvotro.doors.seasons.engine.gui.buttons.TextButton;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ExtraManager;
import com.zalvotro.doors.seasons.engine.managers.Lang;
import com.zalvotro.doors.seasons.engine.managers.LanguageManager;
import com.zalvotro.doors.seasons.engine.managers.LevelManager;
import com.zalvotro.doors.seasons.engine.managers.MoneyManager;
import com.zalvotro.doors.seasons.engine.managers.PrefsManager;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.SceneManager;
import com.zalvotro.doors.seasons.engine.managers.StagesManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.gameservices.GameService;
import com.zalvotro.doors.seasons.gameservices.LeaderboardName;

public class MainMenuScene extends Scene {

	/**
	 * Set at the end of the first create(); it stops later create() calls from adding a second set
	 * of actors, and it gates updGameServicesButtons, whose button fields are null until then.
	 */
	private boolean isCreated;

	/**
	 * Kept as a field so that every create() can switch its label to the continue text.
	 */
	private TextButton play;
	/**
	 * Stays null unless the stored version differed when the scene was built; isShowWhatsNewDialog
	 * treats null as not showing.
	 */
	private CustomDialog whatsNewDialog;
	private CustomDialog exitGameDialog;

	/**
	 * Fields rather than locals because updGameServicesButtons sets their checked state long after
	 * creation.
	 */
	private IconButton gameServicesLoginButton;
	private IconButton butAchievements;
	private IconButton butLeaderboards;

	@Override
	public void create() {
		// The whole construction runs once per scene instance; the update block below runs on
		// every call, including the first.
		if (!isCreated) {
			ExtraManager.instance().logTime("MainMenuScene.create");

			play = new TextButton("", GUIType.LARGE) {
				@Override
				public void click() {
					Game.instance().resolver().logEvent("clkContinue");

					// Resumes the continue level only if its stage is opened and the level's state
					// ranks at or above AVAILABLE; for example, an available level in a locked
					// stage still leads to StagesScene.
					int continueLevelId = ProgressManager.instance().getContinueLevelId();
					int stageId = StagesManager.instance().getStageId(continueLevelId);
					boolean isStageOpened = StagesManager.instance().isStageOpened(stageId);
					// Compares the int ranks, so any state ordered at or above AVAILABLE counts as
					// playable, not only AVAILABLE itself.
					boolean isLevelAvailable = ProgressManager.instance().getLevelState(continueLevelId).getInt() >= State.AVAILABLE.getInt();
					if (isStageOpened && isLevelAvailable) {
						SceneManager.instance().getScene(StagesScene.class);
						SceneManager.instance().changeScene(LevelManager.getInstance().getLevelClass(continueLevelId));
					} else {
						SceneManager.instance().changeScene(StagesScene.class);
					}
				}
			};
			play.setTranslateId("main_menu_button_new_game");

			TextButton levels = new TextButton("", GUIType.LARGE) {
				@Override
				public void click() {
					Game.instance().resolver().logEvent("clkLevels");
					SceneManager.instance().changeScene(StagesScene.class);
				}
			};
			levels.setTranslateId("main_menu_button_stages");

			TextButton rateUs = new TextButton("", GUIType.LARGE) {
				@Override
				public void click() {
					Game.instance().resolver().logEvent("clkRateUs");
					Game.instance().getScreen().getInterface().showRateUsDialog();
				}
			};
			rateUs.setTranslateId("main_menu_button_rate_us");

			// Centres the buttons on a 480-wide layout, the same width used to place the
			// leaderboards button; a min width of 300 gives x = 240 - 150 = 90.
			float posX = 240 - play.getMinWidth() / 2f;

			// These are the resting positions, 150 apart; the slide-in block further down reads
			// them as animation targets before moving the buttons off screen.
			play.setPosition(posX, 390);
			levels.setPosition(posX, 240);
			rateUs.setPosition(posX, 90);

			addActor(play);
			addActor(levels);
			addActor(rateUs);

			IconButton butShare = new IconButton(ResManager.instance().getTexture("icon_share", "gfx/atlas/main_menu_scene.atlas"), null);
			// The pivot sits at 45% of the width and half the height, so scaling and rotation turn
			// around a point just left of centre; every icon in the two menus uses the same pivot.
			butShare.setOrigin(butShare.getWidth() * 0.45f, butShare.getHeight() * 0.5f);
			butShare.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Game.instance().resolver().logEvent("clkShare");
					AudioManager.instance().play("sfx/main/button_click.mp3");
					Game.instance().resolver().share();
				}
			});

			IconButton butFacebook = new IconButton(ResManager.instance().getTexture("icon_facebook", "gfx/atlas/main_menu_scene.atlas"), null);
			butFacebook.setOrigin(butFacebook.getWidth() * 0.45f, butFacebook.getHeight() * 0.5f);
			butFacebook.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// The app scheme is used when the device reports it can open it, otherwise the
					// web address; the same flag picks the logged event name, so the analytics
					// show which path was taken.
					boolean isFacebookApp = Game.instance().resolver().isUrlCanOpen("fb://profile/1000000000000000");
					Game.instance().resolver().logEvent(isFacebookApp ? "clkFacebookApp" : "clkFacebookWeb");
					Gdx.net.openURI(isFacebookApp ? "fb://profile/1000000000000000" : "http://facebook.com/1000000000000000");
				}
			});

			IconButton butTwitter = new IconButton(ResManager.instance().getTexture("icon_twitter", "gfx/atlas/main_menu_scene.atlas"), null);
			butTwitter.setOrigin(butTwitter.getWidth() * 0.45f, butTwitter.getHeight() * 0.5f);
			butTwitter.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Game.instance().resolver().logEvent("clkTwitter");
					Gdx.net.openURI("https://twitter.com/intent/user?user_id=1000000000");
				}
			});

			IconButton butVK = new IconButton(ResManager.instance().getTexture("icon_vk", "gfx/atlas/main_menu_scene.atlas"), null);
			butVK.setOrigin(butVK.getWidth() * 0.45f, butVK.getHeight() * 0.5f);
			butVK.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Game.instance().resolver().logEvent("clkVK");
					Gdx.net.openURI("http://vk.com/public10000000");
				}
			});

			IconButton butSocial = new IconButton(ResManager.instance().getTexture("icon_social", "gfx/atlas/main_menu_scene.atlas"), null);
			butSocial.setOrigin(butSocial.getWidth() * 0.45f, butSocial.getHeight() * 0.5f);
			{
				// Item order sets the stacking: index 0 (Facebook) opens lowest at y 65 inside the
				// group, and each later item sits 100 higher, so Share ends at 365.
				Actor socialMenu = createCombinedMenu(butSocial,
						butFacebook,
						butTwitter,
						butVK,
						butShare);
				socialMenu.setPosition(5, 145);
				addActor(socialMenu);
			}

			IconButton butSound = new IconButton(ResManager.instance().getTexture("icon_sound_off", "gfx/atlas/main_menu_scene.atlas"), null);
			butSound.setCheckedTexture(ResManager.instance().getTexture("icon_sound", "gfx/atlas/main_menu_scene.atlas"));
			butSound.setOrigin(butSound.getWidth() * 0.45f, butSound.getHeight() * 0.5f);
			// A checked button means sound is on; sound volume and vibration are switched
			// together, so turning sound off also stops vibration.
			butSound.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (butSound.isChecked()) {
						Game.instance().resolver().logEvent("clkSound", "value", "ON");
						AudioManager.instance().setSoundVolume(1);
						VibrateManager.instance().setVibrate(true);
					} else {
						Game.instance().resolver().logEvent("clkSound", "value", "OFF");
						AudioManager.instance().setSoundVolume(0);
						VibrateManager.instance().setVibrate(false);
					}
					AudioManager.instance().playButtonClick();
					super.clicked(event, x, y);
				}
			});
			// The start state comes from the stored volume, and only a value of exactly 1 counts
			// as on, so any volume between 0 and 1 shows as off.
			butSound.setChecked(AudioManager.instance().getSoundVolume() == 1);

			IconButton butMusic = new IconButton(ResManager.instance().getTexture("icon_music_off", "gfx/atlas/main_menu_scene.atlas"), null);
			butMusic.setCheckedTexture(ResManager.instance().getTexture("icon_music", "gfx/atlas/main_menu_scene.atlas"));
			butMusic.setOrigin(butMusic.getWidth() * 0.45f, butMusic.getHeight() * 0.5f);
			butMusic.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (butMusic.isChecked()) {
						Game.instance().resolver().logEvent("clkMusic", "value", "ON");
						AudioManager.instance().setMusicVolume(1);
					} else {
						Game.instance().resolver().logEvent("clkMusic", "value", "OFF");
						AudioManager.instance().setMusicVolume(0);
					}
					AudioManager.instance().playButtonClick();
					super.clicked(event, x, y);
				}
			});

			butMusic.setChecked(AudioManager.instance().getMusicVolume() == 1);

			// Both calls must come before the settings menu, which takes gameServicesLoginButton
			// as an item, and before the update block, which reads all three button fields.
			gameServicesLoginButton = createGameServicesLoginButton();
			addGameServicesButtons();

			IconButton langEngButton = new IconButton(ResManager.instance().getTexture("lang_icon_eng", "gfx/atlas/main_menu_scene.atlas"));
			langEngButton.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Game.instance().resolver().logEvent("clkLanguageChange", "lang", LanguageManager.Language.en.name());
					// Logs the chosen language first, then switches it, then plays the click.
					LanguageManager.instance().changeLanguage(LanguageManager.Language.en);
					AudioManager.instance().playButtonClick();
				}
			});

			IconButton langRusButton = new IconButton(ResManager.instance().getTexture("lang_icon_rus", "gfx/atlas/main_menu_scene.atlas"));
			langRusButton.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Game.instance().resolver().logEvent("clkLanguageChange", "lang", LanguageManager.Language.ru.name());
					LanguageManager.instance().changeLanguage(LanguageManager.Language.ru);
					AudioManager.instance().playButtonClick();
				}
			});

			// Fixed at 80 by 80 whatever the texture size, and stacked 110 apart at the right
			// edge.
			langEngButton.setSize(80, 80);
			langRusButton.setSize(80, 80);
			langEngButton.setPosition(397, 390);
			langRusButton.setPosition(397, 280);

			addActor(langEngButton);
			addActor(langRusButton);

			IconButton butSettings = new IconButton(ResManager.instance().getTexture("icon_settings", "gfx/atlas/main_menu_scene.atlas"), null);
			butSettings.setOrigin(butSettings.getWidth() * 0.45f, butSettings.getHeight() * 0.5f);
			{
				// Sound sits lowest, then Music, then the game-services login button; the column
				// stands at x 380, opposite the social column at x 5.
				Actor settingsMenu = createCombinedMenu(butSettings,
						butSound,
						butMusic,
						gameServicesLoginButton);
				settingsMenu.setPosition(380, 145);
				addActor(settingsMenu);
			}

			{
				// Each button gets a moveTo back to its laid-out spot, started 0.3 s after the
				// previous one (delays 0, 0.3 and 0.6) and lasting 0.5 s.
				float baseDelay = 0;
				float animTime = 0.5f;
				float deltaShowingTime = 0.3f;
				int idx = 0;
				Interpolation interpolation = Interpolation.sineOut;

				// moveTo takes its target from getX and getY when the action is built, so these
				// lines must run before the buttons are moved to y -100; in the other order they
				// would animate to -100 and stay there.
				play.addAction(Actions.delay(deltaShowingTime * idx++ + baseDelay, Actions.moveTo(play.getX(), play.getY(), animTime, interpolation)));
				levels.addAction(Actions.delay(deltaShowingTime * idx++ + baseDelay, Actions.moveTo(levels.getX(), levels.getY(), animTime, interpolation)));
				rateUs.addAction(Actions.delay(deltaShowingTime * idx++ + baseDelay, Actions.moveTo(rateUs.getX(), rateUs.getY(), animTime, interpolation)));

				play.setPosition(play.getX(), -100);
				levels.setPosition(levels.getX(), -100);
				rateUs.setPosition(rateUs.getX(), -100);
			}

			// The banner inside the exit dialog opens a store page and then quits the app in the
			// same click.
			IconButton bannerButton = new IconButton(ResManager.instance().getTexture("banner_locked_doors2", "gfx/atlas/main.atlas"));
	        bannerButton.addListener(new ClickListener() {
	            @Override
	            public void clicked(InputEvent event, float x, float y) {
                    Game.instance().resolver().logEvent("clkBanner_DoorsHistory", "src", "exitDialog");
	            	Gdx.net.openURI("market://details?id=com.example.otherapp");
	            	Gdx.app.exit();
	            }
	        });

			// The exit button maps to result true, which quits the app; cancel maps to false,
			// which has no runnable and only closes the dialog.
			exitGameDialog = new CustomDialog.Builder()
					.setTitle("recommended")
					.addActor(bannerButton)
					.addButton("dialog_button_exit", GUIType.MIDDLE, true)
					.addButton("dialog_button_cancel", GUIType.MIDDLE, false)
					.putResult(true, new Runnable() {
						@Override
						public void run() {
							Gdx.app.exit();
						}
					}).build();

			// A missing version key marks a fresh install; in that case oldVersion stays -1.
			boolean isGameNewInstalled = !PrefsManager.instance().contains("version");
			int oldVersion = -1;
			if (!isGameNewInstalled) {
				oldVersion = PrefsManager.instance().getInteger("version", 0);
			}

			// Any stored value other than 32 counts as an update: a fresh install gives -1, so the
			// dialog shows and 32 is stored; the next launch reads 32 and nothing shows.
			boolean isVersionUpdated = oldVersion != 32;
			boolean forceShowDialog = false;
			if (isVersionUpdated || forceShowDialog) {
				whatsNewDialog = new CustomDialog.Builder()
						.setTitle("dialog_whats_new_part_1_title")
						.space(20)
						.addLabel("dialog_whats_new_part_1_desc")
						.space(20)
						.addButton("dialog_button_play", true)
						.putResult(true, new Runnable() {
							@Override
							public void run() {
								Game.instance().resolver().logEvent("clkLinkToOtherPart", "src", "DlgWatsNew");
								Gdx.net.openURI("market://details?id=com.example.part2");
							}
						}).build();
				// Shown right away on this scene's stage during the first create.
				whatsNewDialog.show(getStage());
			}

			// Coins are checked once per install or upgrade: a fresh install gets the
			// initial-coins check, an upgrade gets the purchasing-model check with the old
			// version, and an unchanged version gets neither.
			if (isGameNewInstalled) {
				MoneyManager.instance().checkForInitCoins();
			} else if (isVersionUpdated) {
				MoneyManager.instance().checkForNewPurchasingModel(oldVersion);
			}

			// Written only after the checks above have used oldVersion; the flush saves it, so the
			// next launch does not repeat the dialog or the coin checks.
			if (isVersionUpdated) {
				PrefsManager.instance().putInteger("version", 32);
				PrefsManager.instance().flush();
			}

			isCreated = true;
		}

		{//update

			// The label changes once any level is opened or the continue level is not 1; nothing
			// in this scene switches it back to the new-game text.
			if (ProgressManager.instance().getOpenedLevelsCount() > 0 || ProgressManager.instance().getContinueLevelId() != 1) {
				Lang.upd(play, "main_menu_button_continue");
			}

			updGameServicesButtons();
		}
	}

	/**
	 * Returns a Group holding the content group and the toggle button; the button is added last,
	 * so it is drawn on top and gets touches first. When open, item i sits at x 0, y i * 100 + 65;
	 * when closed, items sit at y 0 at scale 0.6.
	 */
	private Actor createCombinedMenu(final IconButton menuButton, final Actor ...menuItems) {
		final float startPosY = 65;
		final float deltaPosY = 100;

		int itemsCount = menuItems.length;
		final Vector2[] targetPositions = new Vector2[menuItems.length];
		{
			for (int i = 0; i < itemsCount; i++) {
				targetPositions[i] = new Vector2(0, i * deltaPosY + startPosY);
			}
		}

		Image groupBg = new Image(ResManager.instance().getTexture("group_bg", "gfx/atlas/main_menu_scene.atlas"));
		// The background is 100 high per item, so four items give 400. A y scale of 0 hides it,
		// and because the image's origin stays at its bottom-left corner it grows upward when
		// opened.
		groupBg.setHeight(itemsCount * deltaPosY);
		groupBg.setScale(1, 0);

		final Group contentGroup = new Group();
		contentGroup.setSize(groupBg.getWidth(), groupBg.getHeight());
		// With Align.bottom the group is centred on the button's midpoint, and its bottom edge
		// sits at y 65, just above the button.
		contentGroup.setPosition(menuButton.getWidth() / 2, startPosY, Align.bottom);
		// Starts transparent and invisible, so items in the closed menu cannot be tapped.
		contentGroup.setColor(1, 1, 1, 0);
		contentGroup.setVisible(false);
		contentGroup.addActor(groupBg);
		{
			for (int i = 0; i < itemsCount; i++) {
				menuItems[i].setScale(0.6f);
				contentGroup.addActor(menuItems[i]);
			}
		}

		// Records the open position, which the open animation returns the group to after a close
		// has moved it to y 0.
		final Vector2 contentGroupPos = new Vector2(contentGroup.getX(), contentGroup.getY());

		menuButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// A checked toggle means the menu is opening: the background scales to full
				// height, items rise to their slots while growing to full size, and the group
				// fades in.
				if (menuButton.isChecked()) {
					float timeForAnim = 0.3f;
					float sc = 0.9f;
					groupBg.addAction(Actions.scaleTo(1, 1, timeForAnim, Interpolation.pow3));
					{
						for (int i = 0; i < itemsCount; i++) {
							menuItems[i].addAction(Actions.parallel(
									Actions.moveTo(targetPositions[i].x, targetPositions[i].y, timeForAnim, Interpolation.pow3),
									Actions.scaleTo(1, 1, timeForAnim * sc, Interpolation.pow3In)
							));
						}
					}
					// Clearing first cancels a pending visible(false) from a close started less
					// than 0.3 s earlier; without it the group would vanish partway through
					// opening.
					contentGroup.clearActions();
					contentGroup.addAction(Actions.parallel(
							Actions.moveTo(contentGroupPos.x, contentGroupPos.y, timeForAnim, Interpolation.pow3),
							Actions.alpha(1, timeForAnim, Interpolation.pow3)
					));
					// Made visible at once so the fade-in can be seen from the first frame.
					contentGroup.setVisible(true);

				} else {

					float timeForAnim = 0.3f;
					float sc = 0.9f;
					// Closing reverses each step: the background collapses, items fall to y 0 and
					// shrink to 0.6, and the group fades out while moving to y 0.
					groupBg.addAction(Actions.scaleTo(1, 0, timeForAnim, Interpolation.pow3));
					{
						for (int i = 0; i < itemsCount; i++) {
							menuItems[i].addAction(Actions.parallel(
									Actions.moveTo(targetPositions[i].x, 0, timeForAnim, Interpolation.pow3),
									Actions.scaleTo(0.6f, 0.6f, timeForAnim * sc, Interpolation.pow3Out)
							));
						}
					}
					contentGroup.clearActions();
					contentGroup.addAction(Actions.parallel(
							Actions.moveTo(contentGroupPos.x, 0, timeForAnim, Interpolation.pow3),
							Actions.alpha(0, timeForAnim, Interpolation.pow3)
							));
					// Hidden only after the 0.3 s fade ends, so the items disappear from view and
					// stop taking taps together.
					contentGroup.addAction(Actions.delay(timeForAnim, Actions.visible(false)));

				}

				AudioManager.instance().playButtonClick();
			}
		});

		Group group = new Group();
		group.addActor(contentGroup);
		group.addActor(menuButton);

		return group;
	}

	/**
	 * Both buttons stand at y 690 in the top corners; when the player is signed out, each one
	 * starts a sign-in instead of opening its game-services screen.
	 */
	private void addGameServicesButtons() {
		float scale = 1f;

		butAchievements = new IconButton(ResManager.instance().getTexture("games_achievements", "gfx/atlas/game_services_google.atlas"), null);
		butAchievements.setCheckedTexture(ResManager.instance().getTexture("games_achievements_green", "gfx/atlas/game_services_google.atlas"));
		butAchievements.setManuallyChecked(true);
		butAchievements.setSize(butAchievements.getWidth() * scale, butAchievements.getHeight() * scale);
		butAchievements.set(0, 690, 0.5f, 0.5f);
		butAchievements.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (Game.instance().resolver().gameService().isSignedInGS()) {
					Game.instance().resolver().logEvent("GameServices_ClkShowAchievements");
					Game.instance().resolver().gameService().getAchievementsGS();
				} else {
					Game.instance().resolver().logEvent("GameServices_ClkSignIn");
					Game.instance().resolver().gameService().loginGS();
				}
				AudioManager.instance().playButtonClick();
			}
		});

		addActor(butAchievements);

		butLeaderboards = new IconButton(ResManager.instance().getTexture("games_leaderboards", "gfx/atlas/game_services_google.atlas"), null);
		butLeaderboards.setCheckedTexture(ResManager.instance().getTexture("games_leaderboards_green", "gfx/atlas/game_services_google.atlas"));
		butLeaderboards.setManuallyChecked(true);
		butLeaderboards.setSize(butLeaderboards.getWidth() * scale, butLeaderboards.getHeight() * scale);
		// Right-aligned with a 10 margin on the 480-wide layout.
		butLeaderboards.set(480 - butLeaderboards.getWidth() - 10, 690, 0.5f, 0.5f);
		butLeaderboards.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (Game.instance().resolver().gameService().isSignedInGS()) {
					Game.instance().resolver().logEvent("GameServices_ClkShowLeaderboard", "name", LeaderboardName.Opened_Doors.name());
					Game.instance().resolver().gameService().getLeaderboardGS(LeaderboardName.Opened_Doors);
				} else {
					Game.instance().resolver().logEvent("GameServices_ClkSignIn");
					Game.instance().resolver().gameService().loginGS();
				}
				AudioManager.instance().playButtonClick();
			}
		});
		addActor(butLeaderboards);

		// An endless wobble between -3 and 3 degrees, 0.5 s each way; the leaderboards button runs
		// the opposite phase, so the two tilt in mirror image.
		butAchievements.addAction(Actions.forever(Actions.sequence(
				Actions.rotateTo(-3, 0.5f, Interpolation.sine),
				Actions.rotateTo(3, 0.5f, Interpolation.sine)
		)));

		butLeaderboards.addAction(Actions.forever(Actions.sequence(
				Actions.rotateTo(3, 0.5f, Interpolation.sine),
				Actions.rotateTo(-3, 0.5f, Interpolation.sine)
		)));
	}

	/**
	 * The checked state means signed in. As read at click time, unchecked and signed out starts a
	 * sign-in, checked and signed in asks whether to sign out, and each mismatch just re-syncs the
	 * three buttons with the real state.
	 */
	private IconButton createGameServicesLoginButton()
	{
		float scale = 1f;

		final IconButton targetButton = new IconButton(ResManager.instance().getTexture("games_controller_grey", "gfx/atlas/game_services_google.atlas"), null);
		targetButton.setCheckedTexture(ResManager.instance().getTexture("games_controller", "gfx/atlas/game_services_google.atlas"));
		targetButton.setManuallyChecked(true);
		targetButton.setSize(targetButton.getWidth() * scale, targetButton.getHeight() * scale);
		targetButton.set(0, 0, 0.5f, 0.5f);
		targetButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (!targetButton.isChecked()) //if turned off
				{
					if (!Game.instance().resolver().gameService().isSignedInGS()) {
						Game.instance().resolver().logEvent("GameServices_ClkSignIn");
						Game.instance().resolver().gameService().loginGS();
					} else {
						updGameServicesButtons();
					}
				} else {
					if (Game.instance().resolver().gameService().isSignedInGS()) {
						Game.instance().getScreen().getInterface().showExitFromGameServicesDialog();
					} else {
						updGameServicesButtons();
					}
				}
				AudioManager.instance().playButtonClick();
			}
		});
		return targetButton;
	}

	/**
	 * Does nothing before the first create(), because the button fields are still null until then.
	 */
	public void updGameServicesButtons() {

		if (isCreated) {
			boolean isSigned = Game.instance().resolver().gameService().isSignedInGS();
			gameServicesLoginButton.setChecked(isSigned);
			butAchievements.setChecked(isSigned);
			butLeaderboards.setChecked(isSigned);
		}
	}

	private void addGameServicesDebugButtons() {
		IconButton but0 = new IconButton(ResManager.instance().getTexture("icon_vk", "gfx/atlas/main_menu_scene.atlas"), null);
		but0.set(10, 600, 0.45f, 0.5f);
		but0.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Game.instance().resolver().gameService().loginGS();
			}
		});
		addActor(but0);

		IconButton but1 = new IconButton(ResManager.instance().getTexture("icon_vk", "gfx/atlas/main_menu_scene.atlas"), null);
		but1.set(130, 600, 0.45f, 0.5f);
		but1.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Game.instance().resolver().gameService().logoutGS();
			}
		});
		addActor(but1);

		IconButton but2 = new IconButton(ResManager.instance().getTexture("icon_vk", "gfx/atlas/main_menu_scene.atlas"), null);
		but2.set(250, 600, 0.45f, 0.5f);
		but2.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Game.instance().resolver().gameService().getAchievementsGS();
			}
		});
		addActor(but2);

		IconButton but3 = new IconButton(ResManager.instance().getTexture("icon_vk", "gfx/atlas/main_menu_scene.atlas"), null);
		but3.set(370, 600, 0.45f, 0.5f);
		but3.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Game.instance().resolver().gameService().getLeaderboardGS(LeaderboardName.Opened_Doors);
			}
		});
		addActor(but3);

		IconButton but4 = new IconButton(ResManager.instance().getTexture("icon_vk", "gfx/atlas/main_menu_scene.atlas"), null);
		but4.set(350, 700, 0.45f, 0.5f);
		but4.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Game.instance().resolver().gameService().resetAllAchievements();
			}
		});
		addActor(but4);

		IconButton but5 = new IconButton(ResManager.instance().getTexture("icon_vk", "gfx/atlas/main_menu_scene.atlas"), null);
		but5.set(220, 700, 0.45f, 0.5f);
		but5.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GameService.instance().checkAchievements();
			}
		});
		addActor(but5);

	}

	@Override
	public void back() {
		super.back();

		// Back opens the exit dialog only when neither the rate-us nor the what's-new dialog is
		// showing, and closes the exit or what's-new dialog that shows (their own Back key never
		// reaches them: InterfaceLayer takes every key).
		if (!Game.instance().getScreen().getInterface().isShowedRateUsDialog() && !isShowWhatsNewDialog()) {
			if (!exitGameDialog.isShowed()) {
				showExitDialog();
			} else {
				exitGameDialog.hide();
			}
		} else if (isShowWhatsNewDialog()) {
			whatsNewDialog.hide();
		}
	}

	/**
	 * Opens only when no rate-us or what's-new dialog is up, when the exit dialog is not already
	 * open, and when the scene is attached to a stage, so repeated calls never show it twice.
	 */
	public void showExitDialog() {
		if (!Game.instance().getScreen().getInterface().isShowedRateUsDialog() && !isShowWhatsNewDialog()) {
			if (!exitGameDialog.isShowed() && getStage() != null) {
				Game.instance().resolver().logEvent("DialogExitGameShow");
				exitGameDialog.show(getStage());
			}
		}
	}

	/**
	 * Null-safe, because whatsNewDialog exists only after a version change.
	 */
	public boolean isShowWhatsNewDialog() {
		if (whatsNewDialog != null) {
			return whatsNewDialog.isShowed();
		}
		return false;
	}

}
