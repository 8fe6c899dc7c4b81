/*
 * Builds and runs the main menu. onCreate lays out three large text buttons, a game-services
 * toggle with leaderboard and achievement buttons, two language icons, and two expandable icon
 * groups for social links and settings. It then queues slide-in animations that bring each actor
 * from an off-screen offset back to its laid-out spot. onEnter relabels the continue button and
 * syncs the sign-in toggles, which is why the button fields must be set before the first onEnter.
 * Nearly every click first sends an analytics event on an EventTracker channel and then acts.
 * GameSettings.isSeason1 chooses atlas regions, positions and animation timing throughout.
 */
package app.scene;

import math.Easing;
import math.Point;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import platform.Browser;
import platform.Context2;

import java.text.MessageFormat;
import java.util.Objects;

import ads.ErrorReport;
import ads.EventName;
import ads.TextValue;

import app.ServiceLocator;
import app.achievement.LeaderboardId;
import app.hash.StringHasher;
import app.levels.ContinueLevelTracker;
import app.levels.SceneRouter;
import app.scene2.SceneManager;
import app.settings.GameSettings;
import app.ui.SoundTextButton;
import app.ui.ToggleImageButton;

import audio.GameManager;
import audio.LanguageManager;
import audio.SaveData;
import audio.ScreenRouter;
import audio.SoundManager;
import audio.Translator;
import audio.WhatsNewDialog;
import audio.ResourceManager;

import scene.Size;

import services.SocialLinks;

import analytics.ErrorTracker;
import analytics.EventTracker;
import analytics.SessionTracker;

import events.EventChannel;

public class MainMenuScene extends BaseScene {
    /**
     * The four button fields are assigned only in onCreate. They stay null until then, so code
     * that runs before creation must check isCreated first.
     */
    private SoundTextButton continueButton;
    private ToggleImageButton gameServicesButton;
    private ToggleImageButton achievementsButton;
    private ToggleImageButton leaderboardsButton;
    private final GameManager holder = GameManager.getInstance();


    /**
     * The checked region shows the signed-in look, and updateToggleStates keeps it matched to the
     * sign-in state. The click handler compares the toggle's checked flag with the live sign-in
     * state. Checked and signed in logs a sign-out and opens the lose screen with the given
     * source. Unchecked and signed out logs a sign-in and starts it. Either mismatch just resyncs
     * all toggles. The click sound plays in every case.
     */
    private ToggleImageButton createGameServicesButton(final String source) {
        ToggleImageButton button = new ToggleImageButton(ResourceManager.getInstance().getAtlasRegion("games_controller_grey", "gfx/atlas/game_services_google.atlas"), null);
        button.setCheckedRegion(ResourceManager.getInstance().getAtlasRegion(GameSettings.isSeason1 ? "games_controller" : "games_controller_white", "gfx/atlas/game_services_google.atlas"));
        button.setDisabled(true);
        button.setSize(button.getWidth() * 1.0f, button.getHeight() * 1.0f);
        button.placeAt(0.0f, 0.0f, 0.5f, 0.5f);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (button.isChecked()) {
                    if (gameServicesOf(MainMenuScene.this).getPlayServices().isSignedIn()) {
                        EventChannel<EventName> channel = EventTracker.buttons;
                        String name = MainMenuScene.this.getName();
                        channel.send(new EventName("ButtonSignOut", name, source));
                        ScreenRouter.getInstance().getLoseScreen().show(source);
                    } else updateToggleStates();
                } else if (!gameServicesOf(MainMenuScene.this).getPlayServices().isSignedIn()) {
                    EventChannel<EventName> channel = EventTracker.buttons;
                    String name = MainMenuScene.this.getName();
                    channel.send(new EventName("ButtonSignIn", name, source));
                    gameServicesOf(MainMenuScene.this).getPlayServices().signIn();
                } else updateToggleStates();
                SoundManager.getInstance().playButtonClickSound();
            }
        });
        return button;
    }

    private SocialLinks getGameServices() {
        SocialLinks result = ServiceLocator.getSdkConfig();
        return result;
    }

    /**
     * Static accessor that the anonymous listeners use to reach the private getGameServices
     * through the enclosing scene.
     */
    static SocialLinks gameServicesOf(MainMenuScene scene) {
        return scene.getGameServices();
    }

    /**
     * Creates the leaderboard and achievement buttons, positions them by season, attaches their
     * click handlers, starts their sway, and adds them to the scene. Both handlers open their
     * service only when signed in. Otherwise they log a redirect event and start sign-in instead.
     */
    private void addGamesButtons(final String source) {
        leaderboardsButton = new ToggleImageButton(ResourceManager.getInstance().getAtlasRegion("games_leaderboards", "gfx/atlas/game_services_google.atlas"), null);
        leaderboardsButton.setCheckedRegion(ResourceManager.getInstance().getAtlasRegion(GameSettings.isSeason1 ? "games_leaderboards_green" : "games_leaderboards_white", "gfx/atlas/game_services_google.atlas"));
        leaderboardsButton.setDisabled(true);
        // Shrinks the button to 90% of its region size. The achievements button gets the same
        // scale below.
        leaderboardsButton.setSize(leaderboardsButton.getWidth() * 0.9f, leaderboardsButton.getHeight() * 0.9f);
        boolean season1 = GameSettings.isSeason1;
        float achievementsX = 7.0f;
        float leaderboardsX = season1 ? 5.0f : 7.0f;
        float achievementsY = 700f;
        float leaderboardsY;
        // Season 1 puts leaderboards at (5, 700). Otherwise it goes to (7, 408), beside the
        // language icons.
        if (season1) {
            leaderboardsY = 700f;
        } else {
            Objects.requireNonNull(GameSettings.getSeasonInfo());
            leaderboardsY = 408f;
        }
        leaderboardsButton.placeAt(leaderboardsX, leaderboardsY, 0.5f, 0.5f);
        leaderboardsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (gameServicesOf(MainMenuScene.this).getPlayServices().isSignedIn()) {
                    EventChannel<EventName> channel = EventTracker.buttons;
                    String name = MainMenuScene.this.getName();
                    LeaderboardId leaderboardid = LeaderboardId.Opened_Doors;
                    // The event carries the enum constant's name as its "name" parameter, the same
                    // leaderboard that is then shown.
                    EventName eventname = new EventName("ButtonLeaderboards", name, source, new String[]{"name", leaderboardid.name()});
                    channel.send(eventname);
                    gameServicesOf(MainMenuScene.this).getPlayServices().showLeaderboard(leaderboardid);
                } else {
                    EventChannel<EventName> channel = EventTracker.buttons;
                    String name = MainMenuScene.this.getName();
                    channel.send(new EventName("ButtonSignIn_ButtonLeaderboardsRedirect", name, source, new String[0]));
                    gameServicesOf(MainMenuScene.this).getPlayServices().signIn();
                }
                SoundManager.getInstance().playButtonClickSound();
            }
        });
        achievementsButton = new ToggleImageButton(ResourceManager.getInstance().getAtlasRegion("games_achievements", "gfx/atlas/game_services_google.atlas"), null);
        achievementsButton.setCheckedRegion(ResourceManager.getInstance().getAtlasRegion(GameSettings.isSeason1 ? "games_achievements_green" : "games_achievements_white", "gfx/atlas/game_services_google.atlas"));
        achievementsButton.setDisabled(true);
        achievementsButton.setSize(achievementsButton.getWidth() * 0.9f, achievementsButton.getHeight() * 0.9f);
        // In season 1 the achievements button is right-aligned from 480 with a 5 margin. A width
        // of 60 gives x = 415, at the same y of 700 as leaderboards.
        if (GameSettings.isSeason1) {
            Objects.requireNonNull(GameSettings.getSeasonInfo());
            achievementsX = 480f - achievementsButton.getWidth() - 5.0f;
        }
        // Outside season 1 the achievements button keeps x = 7 and drops to y = 296, in line with
        // the second language icon.
        if (!GameSettings.isSeason1) {
            Objects.requireNonNull(GameSettings.getSeasonInfo());
            achievementsY = 296f;
        }
        achievementsButton.placeAt(achievementsX, achievementsY, 0.5f, 0.5f);
        achievementsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (gameServicesOf(MainMenuScene.this).getPlayServices().isSignedIn()) {
                    EventChannel<EventName> channel = EventTracker.buttons;
                    String name = MainMenuScene.this.getName();
                    EventName eventname = new EventName("ButtonAchievements", name, source);
                    channel.send(eventname);
                    gameServicesOf(MainMenuScene.this).getPlayServices().showAchievements();
                } else {
                    EventChannel<EventName> channel = EventTracker.buttons;
                    String name = MainMenuScene.this.getName();
                    EventName eventname = new EventName("ButtonSignIn_ButtonAchievementsRedirect", name, source);
                    channel.send(eventname);
                    gameServicesOf(MainMenuScene.this).getPlayServices().signIn();
                }
                SoundManager.getInstance().playButtonClickSound();
            }
        });
        Easing sway = Easing.sway;
        // The two buttons rock ±3 degrees forever, half a second per leg, in opposite phase to
        // each other.
        leaderboardsButton.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(3f, 0.5f, sway), Actions.rotateTo(-3f, 0.5f, sway))));
        achievementsButton.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(-3f, 0.5f, sway), Actions.rotateTo(3f, 0.5f, sway))));
        addActor(leaderboardsButton);
        addActor(achievementsButton);
    }

    // Builds a toggle that slides its children out of a background panel when checked.
    private Actor createExpandableGroup(final String name, final ToggleImageButton toggle, Actor... children) {
        // Each child gets an open target 100 apart, starting 65 up. Four children open to y = 65,
        // 165, 265 and 365.
        int len = children.length;
        Point[] points = new Point[children.length];
        for (int i = 0; i < len; i++) {
            points[i] = new Point(0.0f, 65.0f + i * 100.0f);
        }
        Image background = new Image(ResourceManager.getInstance().getAtlasRegion(GameSettings.isSeason1 ? "group_bg" : "part2/group_bg", "gfx/atlas/main_menu_scene.atlas"));
        // The background is len × 100 tall but starts with y-scale 0, so it is collapsed until the
        // group opens.
        background.setHeight(len * 100.0f);
        background.setScale(1.0f, 0.0f);
        Group group = new Group();
        group.setSize(background.getWidth(), background.getHeight());
        // Align value 4 is bottom in libGDX, so the panel's bottom-center sits at the toggle's
        // horizontal middle, 65 up.
        group.setPosition(toggle.getWidth() / 2.0f, 65.0f, 4);
        // The panel starts fully transparent and hidden, and children start at 60% scale, matching
        // the closed state the close branch animates to.
        group.setColor(1.0f, 1.0f, 1.0f, 0.0f);
        group.setVisible(false);
        group.addActor(background);
        for (int i = 0; i < len; i++) {
            children[i].setScale(0.6f);
            group.addActor(children[i]);
        }
        // Captures the aligned panel position once, so every open returns the panel to the same
        // place.
        Point start = new Point(group.getX(), group.getY());
        toggle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The checked flag, as seen in the handler, picks the branch. Checked opens the
                // panel and unchecked closes it. Each branch sends an opened or closed event named
                // by the group.
                if (toggle.isChecked()) {
                    EventChannel<EventName> channel = EventTracker.Groups.opened;
                    String sceneName = MainMenuScene.this.getName();
                    channel.send(new EventName(name, sceneName));
                    background.addAction(Actions.scaleTo(1.0f, 1.0f, 0.3f, Easing.expand));
                    int i = 0;
                    while (i < len) {
                        Actor child = children[i];
                        Point point = points[i];
                        // Children grow in 0.27 s, slightly faster than the 0.3 s move, so they
                        // reach full size just before arriving.
                        child.addAction(Actions.parallel(Actions.moveTo(point.x, point.y, 0.3f, Easing.expand), Actions.scaleTo(1.0f, 1.0f, 0.27f, Easing.grow)));
                        i++;
                    }
                    // Clearing first cancels a pending close, including its delayed
                    // visible(false). Without this, reopening quickly after a close would hide the
                    // panel once that delay ran out.
                    group.clearActions();
                    Actor actor = group;
                    float f = start.x;
                    float f2 = start.y;
                    Interpolation easing = Easing.expand;
                    actor.addAction(Actions.parallel(Actions.moveTo(f, f2, 0.3f, easing), Actions.alpha(1.0f, 0.3f, easing)));
                    group.setVisible(true);
                } else {
                    EventChannel<EventName> channel = EventTracker.Groups.closed;
                    String sceneName = MainMenuScene.this.getName();
                    channel.send(new EventName(name, sceneName));
                    background.addAction(Actions.scaleTo(1.0f, 0.0f, 0.3f, Easing.expand));
                    int i = 0;
                    while (i < len) {
                        // Closing slides every child down to y 0 and shrinks it back to 0.6. The x
                        // of each point is 0, so only height changes.
                        children[i].addAction(Actions.parallel(Actions.moveTo(points[i].x, 0.0f, 0.3f, Easing.expand), Actions.scaleTo(0.6f, 0.6f, 0.27f, Easing.shrink)));
                        i++;
                    }
                    group.clearActions();
                    Actor actor = group;
                    float f2 = start.x;
                    Interpolation easing = Easing.expand;
                    actor.addAction(Actions.parallel(Actions.moveTo(f2, 0.0f, 0.3f, easing), Actions.alpha(0.0f, 0.3f, easing)));
                    // The panel is hidden only after the 0.3 s fade finishes, so the closing
                    // animation stays visible.
                    group.addAction(Actions.delay(0.3f, Actions.visible(false)));
                }
                SoundManager.getInstance().playButtonClickSound();
            }
        });
        // The panel is added before the toggle, so the toggle draws on top of it and stays
        // clickable when the group is open.
        Group group2 = new Group();
        group2.addActor(group);
        group2.addActor(toggle);
        return group2;
    }

    public boolean isTransitionRunning() {
        return ScreenRouter.getInstance().isLevelScreenVisible();
    }

    /**
     * Opens the exit dialog only when the stage, level and win screens are all hidden and this
     * scene is attached to a stage.
     */
    public void showMenuIfIdle() {
        if (!ScreenRouter.getInstance().isStageScreenVisible()) {
            if (!isTransitionRunning()) {
                if (!ScreenRouter.getInstance().isWinScreenVisible()) {
                    if ((getStage() != null)) ScreenRouter.getInstance().getExitDialog().show(null);
                }
            }
        }
    }

    /**
     * Sets all three game-service toggles to the current sign-in state. Before onCreate it does
     * nothing, because the buttons do not exist yet.
     */
    public void updateToggleStates() {
        if (isCreated()) {
            boolean signed = getGameServices().getPlayServices().isSignedIn();
            gameServicesButton.setChecked(signed);
            achievementsButton.setChecked(signed);
            leaderboardsButton.setChecked(signed);
        }
    }

    @Override
    public void onLeave() {

    }

    @Override
    public void onEnter() {
        // The first level is 1 in season 1 and 51 otherwise. The continue label is used once any
        // level past the season's start is opened or the continue level has moved on. For example,
        // outside season 1, 50 opened levels with continue id 51 keeps the new-game label, while
        // 51 opened switches it. The label is never set back here.
        int minSeason1Level = GameSettings.isSeason1 ? 0 : 50;
        if (ContinueLevelTracker.getInstance().getOpenedLevelCount() > minSeason1Level || ContinueLevelTracker.getInstance().getContinueLevelId() != (GameSettings.isSeason1 ? 1 : 51)) {
            Translator.translate(continueButton, "main_menu_button_continue");
        }
        updateToggleStates();
    }

    @Override
    public void onPause() {
        StringHasher.hashTertiary("MainMenuScene - showed  (after loading screen hide animation completed)");
        StringHasher.hash("Main Menu");
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
        StringHasher.hashTertiary("MainMenuScene - show");
    }

    @Override
    public String getName() {
        return "SceneMainMenu";
    }

    @Override
    public void onBackPressed(boolean isHardwareButton) {
        // The base call logs the back press and updates SceneManager before any screen checks. A
        // visible win screen is re-shown; otherwise the exit dialog may open.
        super.onBackPressed(isHardwareButton);
        if (!ScreenRouter.getInstance().isStageScreenVisible()) {
            if (!isTransitionRunning()) {
                if (!ScreenRouter.getInstance().isWinScreenVisible()) {
                    showMenuIfIdle();
                } else {
                    ScreenRouter.getInstance().showWinScreen();
                }
            }
        }
    }

    @Override
    public void onCreate() {
        SessionTracker.states.send(new TextValue("Playing (loading completed)"));
        StringHasher.hashTertiary("LoadingScreen - finished");
        String s = "";
        Size size = Size.LARGE;
        // Continue first logs ButtonPlay with the continue level id. It enters the level only when
        // the stage is opened and the level is available. Otherwise it sends an error report such
        // as "LevelId: 7, StageOpened true, LevelAvailable: false" and shows the UmpConsentForm
        // scene.
        continueButton = new SoundTextButton("", size) {
            @Override
            public void onClick() {
                int civ = ContinueLevelTracker.getInstance().getContinueLevelId();
                EventChannel<EventName> channel = EventTracker.buttons;
                String name = MainMenuScene.this.getName();
                EventName eventname = new EventName("ButtonPlay", name, null, new String[]{"level_id", String.valueOf(civ)});
                channel.send(eventname);
                boolean bln = SaveData.getInstance().isStageOpened(civ);
                boolean bool2 = ContinueLevelTracker.getInstance().isLevelAvailable(civ);
                if (bln && bool2) {
                    // The UmpConsentForm scene is fetched or created before the level change is
                    // attempted.
                    SceneManager.getInstance().getOrCreateScene(UmpConsentForm.class);
                    SceneRouter.getInstance().tryChangeSceneToTargetLevel(civ);
                } else {
                    String details = MessageFormat.format("LevelId: {0}, StageOpened {1}, LevelAvailable: {2}",
                            Integer.valueOf(civ), Boolean.valueOf(bln), Boolean.valueOf(bool2));
                    ErrorTracker.reports.send(new ErrorReport("MainMenuScene", "Continue level is not available", details));
                    SceneManager.getInstance().showScene(UmpConsentForm.class);
                }
            }
        };
        continueButton.setLocalizedText("main_menu_button_new_game");
        SoundTextButton stages = new SoundTextButton("", size) {
            @Override
            public void onClick() {
                EventTracker.buttons.send(new EventName("ButtonLevels", MainMenuScene.this.getName(), null));
                SceneManager.getInstance().showScene(UmpConsentForm.class);
            }
        };
        stages.setLocalizedText("main_menu_button_stages");
        SoundTextButton rateus = new SoundTextButton("", size) {
            @Override
            public void onClick() {
                EventTracker.buttons.send(new EventName("ButtonRateUs", MainMenuScene.this.getName(), null));
                ScreenRouter.getInstance().getLevelScreen(0).show(null);
            }
        };
        rateus.setLocalizedText("main_menu_button_rate_us");
        Objects.requireNonNull(GameSettings.getSeasonInfo());
        // All three text buttons share an x centered on 240 using the continue button's width. A
        // 200-wide button gives x = 140. Their rows sit at y 390, 240 and 90.
        float f1 = 240 - continueButton.getMinWidth() / 2.0f;
        continueButton.setPosition(f1, 390.0f);
        stages.setPosition(f1, 240.0f);
        rateus.setPosition(f1, 90.0f);
        addActor(continueButton);
        addActor(stages);
        addActor(rateus);
        // Built here but not added directly. It becomes the last child of the settings group
        // below.
        gameServicesButton = createGameServicesButton("GameServices");
        addGamesButtons("GameServices");
        Actor engi = new ToggleImageButton(ResourceManager.getInstance().getAtlasRegion("lang_icon_eng", "gfx/atlas/main_menu_scene.atlas"));
        engi.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                EventChannel<EventName> channel = EventTracker.buttons;
                String name = MainMenuScene.this.getName();
                // Each language icon logs the chosen language's enum name, switches the language,
                // and plays the click sound.
                LanguageManager.Language languageen = LanguageManager.Language.en;
                channel.send(new EventName("ButtonLanguageChange", name, null, new String[]{"lang", languageen.name()}));
                LanguageManager.getInstance().setLanguage(languageen);
                SoundManager.getInstance().playButtonClickSound();
            }
        });
        Actor rusi = new ToggleImageButton(ResourceManager.getInstance().getAtlasRegion("lang_icon_rus", "gfx/atlas/main_menu_scene.atlas"));
        rusi.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                EventChannel<EventName> channel = EventTracker.buttons;
                String name = MainMenuScene.this.getName();
                LanguageManager.Language languagerus = LanguageManager.Language.ru;
                channel.send(new EventName("ButtonLanguageChange", name, null, new String[]{"lang", languagerus.name()}));
                LanguageManager.getInstance().setLanguage(languagerus);
                SoundManager.getInstance().playButtonClickSound();
            }
        });
        engi.setSize(70f, 70f);
        rusi.setSize(70f, 70f);
        Objects.requireNonNull(GameSettings.getSeasonInfo());
        engi.setPosition(397f, 408f);
        Objects.requireNonNull(GameSettings.getSeasonInfo());
        rusi.setPosition(397f, 296f);
        addActor(engi);
        addActor(rusi);
        Actor sii = new ToggleImageButton(ResourceManager.getInstance().getAtlasRegion((GameSettings.isSeason1 ? "" : "part2/") + "icon_share", "gfx/atlas/main_menu_scene.atlas"), null);
        sii.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                EventTracker.buttons.send(new EventName("ButtonShare", MainMenuScene.this.getName(), "Social"));
                SoundManager.getInstance().playButtonClickSound();
                gameServicesOf(MainMenuScene.this).share();
            }
        });
        Actor sii2 = new ToggleImageButton(ResourceManager.getInstance().getAtlasRegion((GameSettings.isSeason1 ? "" : "part2/") + "icon_facebook", "gfx/atlas/main_menu_scene.atlas"), null);
        sii2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Checks whether the app link can be opened. It opens that link if so and the web
                // address otherwise, and the logged event name records which one was chosen.
                SocialLinks links = gameServicesOf(MainMenuScene.this);
                Objects.requireNonNull(GameSettings.getRegistry());
                String s2 = "fb://profile/1000000000000000";
                boolean bl = links.canOpen("fb://profile/1000000000000000");
                EventName eventname = new EventName(bl ? "ButtonFacebookApp" : "ButtonFacebookWeb", MainMenuScene.this.getName(), "Social");
                EventTracker.buttons.send(eventname);
                Browser browser = Context2.browser;
                if (bl) {
                    Objects.requireNonNull(GameSettings.getRegistry());
                } else {
                    Objects.requireNonNull(GameSettings.getRegistry());
                    s2 = "http://facebook.com/1000000000000000";
                }
                browser.openUrl(s2);
            }
        });
        Actor tii = new ToggleImageButton(ResourceManager.getInstance().getAtlasRegion((GameSettings.isSeason1 ? "" : "part2/") + "icon_twitter", "gfx/atlas/main_menu_scene.atlas"), null);
        tii.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                EventTracker.buttons.send(new EventName("ButtonTwitter", MainMenuScene.this.getName(), "Social"));
                Browser browser = Context2.browser;
                Objects.requireNonNull(GameSettings.getRegistry());
                browser.openUrl("https://twitter.com/intent/user?user_id=1000000000");
            }
        });
        Actor vki = new ToggleImageButton(ResourceManager.getInstance().getAtlasRegion((GameSettings.isSeason1 ? "" : "part2/") + "icon_vk", "gfx/atlas/main_menu_scene.atlas"), null);
        vki.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                EventTracker.buttons.send(new EventName("ButtonVK", MainMenuScene.this.getName(), "Social"));
                Browser browser = Context2.browser;
                Objects.requireNonNull(GameSettings.getRegistry());
                browser.openUrl("http://vk.com/public10000000");
            }
        });
        ToggleImageButton socialicon = new ToggleImageButton(ResourceManager.getInstance().getAtlasRegion((GameSettings.isSeason1 ? "" : "part2/") + "icon_social", "gfx/atlas/main_menu_scene.atlas"), null);
        // Children open in the order passed, the first one lowest: the fourth social button ends
        // up at y = 365 above the toggle.
        Actor socialgroup = createExpandableGroup("Social", socialicon, sii2, tii, vki, sii);
        socialgroup.setPosition(-5f, 145f);
        addActor(socialgroup);
        Actor info2 = new ToggleImageButton(ResourceManager.getInstance().getAtlasRegion((GameSettings.isSeason1 ? "" : "part2/") + "icon_info", "gfx/atlas/main_menu_scene.atlas"), null);
        info2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                EventTracker.buttons.send(new EventName("ButtonInfo", MainMenuScene.this.getName(), "Settings"));
                SoundManager.getInstance().playButtonClickSound();
                ScreenRouter.getInstance().getMenuScreen().show("Settings");
            }
        });
        ToggleImageButton soundicon2 = new ToggleImageButton(ResourceManager.getInstance().getAtlasRegion((GameSettings.isSeason1 ? "" : "part2/") + "icon_sound_off", "gfx/atlas/main_menu_scene.atlas"), null);
        soundicon2.setCheckedRegion(ResourceManager.getInstance().getAtlasRegion((GameSettings.isSeason1 ? "" : "part2/") + "icon_sound", "gfx/atlas/main_menu_scene.atlas"));
        // The handler reads the checked state to decide the new setting and stores it in
        // SoundManager. The music toggle below works the same way.
        soundicon2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (soundicon2.isChecked()) {
                    EventName eventname = new EventName("Sound", MainMenuScene.this.getName(), "Settings", new String[]{"value", "ON"});
                    EventTracker.Toggles.on.send(eventname);
                    SoundManager.getInstance().setSoundEnabled(true);
                } else {
                    EventName eventname = new EventName("Sound", MainMenuScene.this.getName(), "Settings", new String[]{"value", "OFF"});
                    EventTracker.Toggles.off.send(eventname);
                    SoundManager.getInstance().setSoundEnabled(false);
                }
                SoundManager.getInstance().playButtonClickSound();
                super.clicked(event, x, y);
            }
        });
        boolean soundon = SoundManager.getInstance().isSoundOn();
        // The initial checked state comes from the saved sound setting, so the icon matches it
        // when the menu first appears.
        soundicon2.setChecked(soundon);
        ToggleImageButton musicicon3 = new ToggleImageButton(ResourceManager.getInstance().getAtlasRegion((GameSettings.isSeason1 ? "" : "part2/") + "icon_music_off", "gfx/atlas/main_menu_scene.atlas"), null);
        musicicon3.setCheckedRegion(ResourceManager.getInstance().getAtlasRegion((GameSettings.isSeason1 ? "" : "part2/") + "icon_music", "gfx/atlas/main_menu_scene.atlas"));
        musicicon3.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (musicicon3.isChecked()) {
                    EventName eventname = new EventName("Music", MainMenuScene.this.getName(), "Settings", new String[]{"value", "ON"});
                    EventTracker.Toggles.on.send(eventname);
                    SoundManager.getInstance().setMusicEnabled(true);
                } else {
                    EventName eventname = new EventName("Music", MainMenuScene.this.getName(), "Settings", new String[]{"value", "OFF"});
                    EventTracker.Toggles.off.send(eventname);
                    SoundManager.getInstance().setMusicEnabled(false);
                }
                SoundManager.getInstance().playButtonClickSound();
                super.clicked(event, x, y);
            }
        });
        boolean musicon = SoundManager.getInstance().isMusicOn();
        musicicon3.setChecked(musicon);
        ToggleImageButton settingsicon = new ToggleImageButton(ResourceManager.getInstance().getAtlasRegion((!GameSettings.isSeason1 ? "part2/" : s) + "icon_settings", "gfx/atlas/main_menu_scene.atlas"), null);
        // The settings panel holds sound, music, info and the game-services toggle, from bottom to
        // top.
        Actor settingsgroup = createExpandableGroup("Settings", settingsicon, soundicon2, musicicon3, info2, gameServicesButton);
        Objects.requireNonNull(GameSettings.getSeasonInfo());
        // Right-aligned from 480 with the toggle overhanging by 5. An 80-wide icon gives x = 405.
        settingsgroup.setPosition(480f - settingsicon.getWidth() + 5f, 145f);
        addActor(settingsgroup);
        float vl;
        // Season 1 shifts every entrance delay one second earlier. For example, continue starts at
        // 0 s instead of 1 s.
        if (GameSettings.isSeason1) {
            vl = -1.0F;
        } else {
            vl = 0.0F;
        }

        Interpolation slideIn = Easing.slideIn;
        // Each moveTo targets the actor's current laid-out position. Because of that, these
        // actions must be queued before the off-screen offsets below are applied.
        continueButton.addAction(Actions.delay(1.0F + vl, Actions.moveTo(continueButton.getX(), continueButton.getY(), 0.5F, slideIn)));
        stages.addAction(Actions.delay(1.3F + vl, Actions.moveTo(stages.getX(), stages.getY(), 0.5F, slideIn)));
        rateus.addAction(Actions.delay(1.6F + vl, Actions.moveTo(rateus.getX(), rateus.getY(), 0.5F, slideIn)));
        // Leaderboards start at 0.8 s in season 1, the same moment as achievements, and at 2.0 s
        // otherwise, with achievements 0.2 s later.
        float f3 = GameSettings.isSeason1 ? vl + 1.8F : vl + 2.0F;
        Interpolation iconSlide = Easing.iconSlide;
        leaderboardsButton.addAction(Actions.delay(f3, Actions.moveTo(leaderboardsButton.getX(), leaderboardsButton.getY(), 0.5F, iconSlide)));
        engi.addAction(Actions.delay(vl + 2.0F, Actions.moveTo(engi.getX(), engi.getY(), 0.5F, iconSlide)));
        achievementsButton.addAction(Actions.delay(GameSettings.isSeason1 ? 1.8F + vl : vl + 2.2F, Actions.moveTo(achievementsButton.getX(), achievementsButton.getY(), 0.5F, iconSlide)));
        rusi.addAction(Actions.delay(2.2F + vl, Actions.moveTo(rusi.getX(), rusi.getY(), 0.5F, iconSlide)));
        // The social and settings toggles arrive together last: at 1.4 s in season 1, 2.4 s
        // otherwise.
        float f4 = vl + 2.4F;
        socialicon.addAction(Actions.delay(f4, Actions.moveTo(socialicon.getX(), socialicon.getY(), 0.5F, iconSlide)));
        settingsicon.addAction(Actions.delay(f4, Actions.moveTo(settingsicon.getX(), settingsicon.getY(), 0.5F, iconSlide)));
        // Start positions off-screen; the actions above slide everything back in.
        continueButton.setY(-200.0f);
        stages.setY(-200.0f);
        rateus.setY(-200.0f);
        socialicon.setX(socialicon.getX() - 100.0f);
        settingsicon.setX(settingsicon.getX() + 100.0f);
        // Season 1 raises the game buttons 100 so they drop into place. Otherwise they start 100
        // to the left and slide in sideways.
        leaderboardsButton.setPosition(GameSettings.isSeason1 ? leaderboardsButton.getX() : leaderboardsButton.getX() - 100.0F, GameSettings.isSeason1 ? leaderboardsButton.getY() + 100.0F : leaderboardsButton.getY());
        achievementsButton.setPosition(GameSettings.isSeason1 ? achievementsButton.getX() : achievementsButton.getX() - 100.0F, GameSettings.isSeason1 ? achievementsButton.getY() + 100.0F : achievementsButton.getY());
        // The language icons start 100 to the right and slide back in from the right edge.
        engi.setX(engi.getX() + 100.0f);
        rusi.setX(rusi.getX() + 100.0f);
        StringHasher.hashTertiary("MainMenuScene - created");
        WhatsNewDialog.getInstance().shouldShow();
    }


}
