/*
 * Builds and runs the always-on overlay stage that sits above the game scenes. It holds the
 * toolbar, a hint button, a gift and coin counter panel that slides in from the left, the flying
 * pickup icons, a touch-following particle effect and a set of prebuilt dialogs. The dialogs are
 * built once in create() and shown on demand through the show methods, which refill their texts
 * and bind per-call result handlers first. create() must run before any show, hide or animation
 * method, because they all use fields it sets. Touch callbacks move the particle only after
 * creation, and unhandled Back or Escape keys are passed to the active scene.
 */
package com.zalvotro.doors.seasons.engine.layers;

import static com.badlogic.gdx.math.Interpolation.pow3Out;
import static com.badlogic.gdx.math.Interpolation.sine;
import static com.badlogic.gdx.math.Interpolation.sineIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.hide;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.show;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.Scene;
import com.zalvotro.doors.seasons.engine.entities.EngineParticle;
import com.zalvotro.doors.seasons.engine.entities.Toolbar;
import com.zalvotro.doors.seasons.engine.gui.CustomDialog;
import com.zalvotro.doors.seasons.engine.gui.GUIType;
import com.zalvotro.doors.seasons.engine.gui.PurchaseShop;
import com.zalvotro.doors.seasons.engine.gui.buttons.IconButton;
import com.zalvotro.doors.seasons.engine.gui.buttons.TextButton;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.Lang;
import com.zalvotro.doors.seasons.engine.managers.MoneyManager;
import com.zalvotro.doors.seasons.engine.managers.PrefsManager;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.SceneManager;
import com.zalvotro.doors.seasons.engine.managers.StagesManager;
import com.zalvotro.doors.seasons.engine.scenes.MainMenuScene;
import com.zalvotro.doors.seasons.engine.scenes.StagesScene;
import com.zalvotro.doors.seasons.gameservices.GameService;
import com.zalvotro.doors.seasons.gameservices.PurchaseService;

/**
 * Overlay stage for the game. Most dialog fields are filled by create(); the show and hide methods
 * only read them.
 */
public class InterfaceLayer extends Stage {

    /**
     * Set at the very end of create(); the touch overrides check it so that input arriving before
     * the particle exists does not touch a null field.
     */
    private boolean isCreated;
    private AudioManager audioManager;

    /**
     * Star particle that follows the finger; it restarts on touch down and stops once no pointer
     * is touching.
     */
    private EngineParticle particle;
    /**
     * Reused scratch vector for unprojecting screen touches into stage coordinates, so no vector
     * is allocated per touch event.
     */
    private Vector3 particleVector;

    private Toolbar toolbar;
    private IconButton helpButton;

    // Custom dialogs
    private CustomDialog helpDialog;
    private CustomDialog rateUsDialog;
    private CustomDialog alertDialog;
    private Label alertDialogLabel;
    private TextButton alertDialogButton;
    private CustomDialog exitFromGameServicesDialog;
    private CustomDialog levelUnlockDialog;
    /**
     * Button-table cell that first holds the watch-video unlock button;
     * setRewardedAdsAvailableState swaps its actor between that button and the countdown label.
     */
    private Cell levelUnlockDialogTargetCell;
    /**
     * Countdown label that replaces the video button while rewarded videos are unavailable by
     * time; its own act() keeps the minutes and seconds current.
     */
    private Label levelUnlockDialogTargetLabel;
    private CustomDialog videoRewardedAdsNotAvailableDialog;
    private CustomDialog stageOpenByGiftsDialog;
    private CustomDialog buyGiftsDialog;
    private CustomDialog purchaseCoinsDialog;
    private CustomDialog shopDialog;
    /**
     * Shop content placed inside shopDialog; showShopDialog refreshes it before each show.
     */
    private PurchaseShop purchaseShop;

    // Res items group
    private Group resGroup;
    /**
     * Counter labels inside resGroup, rewritten by updResItemsCount from MoneyManager.
     */
    private Label resGiftsCount;
    private Label resCoinsCount;
    /**
     * Full-size gift and coin images that fly from a scene actor to the counter panel in
     * playPickUpGiftsAndCoinsAnimation; hidden and untouchable when idle.
     */
    private Actor giftsLargeIcon;
    private Actor coinsLargeIcon;
    /**
     * Small counter icons inside resGroup; their stage positions are the landing targets for the
     * flying icons.
     */
    private Image giftsIcon;
    private Image coinsIcon;

    /**
     * Builds every overlay actor and dialog once. The order of addActor calls sets draw order: the
     * hidden toolbar goes first so it is drawn lowest, and the particle goes last so it is drawn
     * over everything. Dialogs are not added here; CustomDialog.show attaches them to a stage when
     * needed.
     */
    public void create() {

        // Fixes the root group at a 480 by 800 layout size, which the positions below (for example
        // resGroup at y 560) are measured against.
        getRoot().setSize(480, 800);
        audioManager = AudioManager.instance();

        toolbar = new Toolbar();
        // Toolbar starts hidden; scenes fetch it through getToolbar() to show it.
        toolbar.hide();
        addActor(toolbar);

        Image footer = new Image(ResManager.instance().getTexture("footer", "gfx/atlas/main.atlas"));
        addActor(footer);

        // Dialogs
        alertDialog = createAlertDialog();
        rateUsDialog = createRateUsDialog();
        helpDialog = createHelpDialog();
        // The help button is the only dialog-related actor added to the stage up front; it starts
        // invisible until showHelpButton().
        helpButton = createHelpButton();
        addActor(helpButton);
        exitFromGameServicesDialog = createExitFromGameServicesDialog();
        levelUnlockDialog = createUnlockLevelDialog();
        videoRewardedAdsNotAvailableDialog = createVideoRewardedAdsNotAvailableDialog();
        stageOpenByGiftsDialog = createStageOpenDialog();
        buyGiftsDialog = createBuyGiftsDialog();
        purchaseCoinsDialog = createPurchaseCoinsDialog();
        shopDialog = createShopDialog();

        // The counter panel starts off-screen at x = -width; showResGroup slides it in.
        resGroup = createResGroup();
        addActor(resGroup);

        giftsLargeIcon = createResGiftsLargeIcon();
        addActor(giftsLargeIcon);
        coinsLargeIcon = createResCoinsLargeIcon();
        addActor(coinsLargeIcon);

        // Particle is created after all UI so it draws on top, and before isCreated is set so
        // touch handlers can use it once the flag is true.
        particle = new EngineParticle("stars.p");
        addActor(particle);
        particleVector = new Vector3();

        // Marks creation complete; the touch overrides check this flag before using particle and
        // particleVector.
        isCreated = true;

    }

    public boolean isCreated() {
        return isCreated;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Builds the reusable alert dialog. Its title, label and button are created with a placeholder
     * key that showAlertDialog overwrites through Lang.upd on every show, so the same dialog
     * serves any message.
     */
    private CustomDialog createAlertDialog() {

        alertDialogLabel = new Label("", ResManager.instance().getLabelStyle("default"));
        alertDialogButton = new TextButton("", GUIType.LARGE);

        Lang.add(alertDialogLabel, "none_id");
        Lang.add(alertDialogButton, "none_id");

        // Passing null as the button's result means clicking it only closes the dialog, with no
        // handler attached.
        CustomDialog dialog = new CustomDialog.Builder()
                .setTitle("none_id")
                .addLabel(alertDialogLabel)
                .addButton(alertDialogButton, null)
                .setStage(this)
                .build();

        return dialog;

    }

    /**
     * Builds the rating dialog: a pair of no and yes buttons, a row of four social icons, and a
     * back button. The no button stores one rating value and closes the dialog; the yes button
     * stores a different value, logs the choice and asks the platform resolver to open the rating
     * flow.
     */
    private CustomDialog createRateUsDialog() {

        TextButton rateYesButton = new TextButton("", GUIType.MIDDLE);
        TextButton rateNoButton = new TextButton("", GUIType.MIDDLE);

        Lang.add(rateNoButton, "dialog_rate_us_button_no");
        Lang.add(rateYesButton, "dialog_rate_us_button_yes");

        rateNoButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PrefsManager.instance().rate(100);
                Game.instance().resolver().logEvent("DialogRateUs_SetRating_no");
                rateUsDialog.hide();
            }
        });
        rateYesButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PrefsManager.instance().rate(101);
                Game.instance().resolver().logEvent("DialogRateUs_SetRating_yes");
                Game.instance().resolver().logEvent("DialogRateUs_OpenMarket");
                Game.instance().resolver().rate();
            }
        });

        // Places the yes button so it overlaps the no button by 30 px. For a preferred width of
        // 200 the yes button starts at x = 170 and the group below is 370 wide.
        rateYesButton.setX(rateNoButton.getPrefWidth() - 30);

        Group rateUsGroup = new Group();
        // Group width is two button widths minus the 30 px overlap, matching the x offset of the
        // yes button so the pair fits exactly.
        rateUsGroup.setSize(rateNoButton.getPrefWidth() * 2 - 30, rateNoButton.getPrefHeight());
        rateUsGroup.addActor(rateNoButton);
        rateUsGroup.addActor(rateYesButton);

        IconButton iconFb = new IconButton(ResManager.instance().getTexture("icon_fb", "gfx/atlas/game_scene.atlas"));
        IconButton iconTW = new IconButton(ResManager.instance().getTexture("icon_twitter", "gfx/atlas/game_scene.atlas"));
        IconButton iconGP = new IconButton(ResManager.instance().getTexture("icon_gp", "gfx/atlas/game_scene.atlas"));
        IconButton iconVK = new IconButton(ResManager.instance().getTexture("icon_vk", "gfx/atlas/game_scene.atlas"));

        // Fixed 90 by 90 icon size with a 15 px gap for the social row in this dialog.
        float butWidth = 90, butHeight = 90, butDistance = 15;

        iconFb.setSize(butWidth, butHeight);
        iconVK.setSize(butWidth, butHeight);
        iconGP.setSize(butWidth, butHeight);
        iconTW.setSize(butWidth, butHeight);
        // Centre origin so any scale or rotation on the icons pivots about their middle.
        iconFb.setOrigin(Align.center);
        iconVK.setOrigin(Align.center);
        iconGP.setOrigin(Align.center);
        iconTW.setOrigin(Align.center);
        // Icons are laid out left to right at x = i * (90 + 15), giving 0, 105, 210 and 315.
        iconFb.setPosition(0 * butWidth + 0 * butDistance, 0);
        iconVK.setPosition(1 * butWidth + 1 * butDistance, 0);
        iconGP.setPosition(2 * butWidth + 2 * butDistance, 0);
        iconTW.setPosition(3 * butWidth + 3 * butDistance, 0);

        iconFb.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Asks the resolver whether the native app scheme can be opened; if it can, the
                // native address is opened and the app-specific event is logged, otherwise the web
                // address and the web event are used.
                boolean isFacebookApp = Game.instance().resolver().isUrlCanOpen("fb://profile/1000000000000000");
                Game.instance().resolver().logEvent(isFacebookApp ? "DialogRateUs_clkFacebookApp" : "DialogRateUs_clkFacebook");
                Gdx.net.openURI(isFacebookApp ? "fb://profile/1000000000000000" : "http://social.example/facebook");
            }
        });
        iconVK.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Game.instance().resolver().logEvent("DialogRateUs_clkVk");
                Gdx.net.openURI("http://social.example/vk");
            }
        });
        iconTW.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Game.instance().resolver().logEvent("DialogRateUs_clkTwitter");
                Gdx.net.openURI("https://social.example/twitter");
            }
        });
        iconGP.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Game.instance().resolver().logEvent("DialogRateUs_clkGooglePlus");
                Gdx.net.openURI("https://social.example/googleplus");
            }
        });

        Group socialGroup = new Group();
        // Row width is four icons plus three gaps: 4 * 90 + 3 * 15 = 405.
        socialGroup.setSize(4 * butWidth + 3 * butDistance, butHeight);
        socialGroup.addActor(iconFb);
        socialGroup.addActor(iconTW);
        socialGroup.addActor(iconGP);
        socialGroup.addActor(iconVK);

        // Dialog content in vertical order: title, rating prompt, the no and yes pair, a join-us
        // prompt, the social row, then a back button whose result is false. An extra action is
        // also registered under the key install, which opens the store page.
        CustomDialog targetDialog = new CustomDialog.Builder()
                .addLabel("dialog_rate_us_title", "default")
                .space(50)
                .addLabel("dialog_rate_us_rating_label_1")
                .addActor(rateUsGroup)
                .space(40)
                .addLabel("dialog_rate_us_join_us", "default")
                .space(0)
                .addActor(socialGroup)
                .space(20)
                .addButton("dialog_button_back", GUIType.MIDDLE, false)
                .putResult("install", new Runnable() {
                    @Override
                    public void run() {
                        Gdx.net.openURI("market://details?id=com.zalvotro.doorsseasons.part2");
                    }
                })
                .build();

        // Negative padding widens the cell holding the no and yes pair by 14 px on each side, so
        // the overlapping buttons can reach past the table's normal margins.
        targetDialog.getDialog().getButtonTable().getCell(rateUsGroup).padLeft(-14).padRight(-14);

        return targetDialog;

    }

    /**
     * Builds the help dialog: four social icons in a 2 by 2 grid above a back button. Each icon
     * logs its own help-button event and opens its service; the first icon picks the native app or
     * the web address the same way as in the rating dialog.
     */
    private CustomDialog createHelpDialog() {

        IconButton iconFb = new IconButton(ResManager.instance().getTexture("icon_fb", "gfx/atlas/game_scene.atlas"));
        IconButton iconTW = new IconButton(ResManager.instance().getTexture("icon_twitter", "gfx/atlas/game_scene.atlas"));
        IconButton iconGP = new IconButton(ResManager.instance().getTexture("icon_gp", "gfx/atlas/game_scene.atlas"));
        IconButton iconVK = new IconButton(ResManager.instance().getTexture("icon_vk", "gfx/atlas/game_scene.atlas"));

        // Grid cell size comes from the first icon's natural size, with a 20 px gap between rows
        // and columns.
        float butWidth = iconFb.getWidth(), butHeight = iconFb.getHeight(), distance = 20;

        // The first two icons form the top row at y = height + gap; the last two sit on the bottom
        // row at y = 0.
        iconFb.setPosition(0, butHeight + distance);
        iconTW.setPosition(butWidth + distance, butHeight + distance);
        iconGP.setPosition(0, 0);
        iconVK.setPosition(butWidth + distance, 0);

        iconFb.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                boolean isFacebookApp = Game.instance().resolver().isUrlCanOpen("fb://profile/1000000000000000");
                Game.instance().resolver().logEvent(isFacebookApp ? "clkFacebookAppHelpButton" : "clkFacebookWebHelpButton");
                Gdx.net.openURI(isFacebookApp ? "fb://profile/1000000000000000" : "http://social.example/facebook");
            }
        });
        iconTW.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Game.instance().resolver().logEvent("clkTwitterHelpButton");
                Gdx.net.openURI("https://social.example/twitter");
            }
        });
        iconGP.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Game.instance().resolver().logEvent("clkGooglePlusHelpButton");
                Gdx.net.openURI("https://social.example/googleplus");
            }
        });
        iconVK.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Game.instance().resolver().logEvent("clkVkontakteHelpButton");
                Gdx.net.openURI("http://social.example/vk");
            }
        });

        Group helpGroup = new Group();                                                              //  Root group of
        helpGroup.setSize(butWidth * 2 + distance, butHeight * 2 + distance);                       //  helpDialog GUI
        helpGroup.addActor(iconFb);                                                                 //
        helpGroup.addActor(iconTW);                                                                 //  Social buttons:
        helpGroup.addActor(iconGP);                                                                 //
        helpGroup.addActor(iconVK);                                                                 //  Facebook, Twitter, Google Plus, VK

        CustomDialog dialog = new CustomDialog.Builder()
                .setTitle("dialog_get_help_title").space(10)
                .addActor(helpGroup).space(20)
                .addButton("dialog_button_back", false)
                .build();

        return dialog;

    }

    /**
     * Creates the hint button with normal and highlighted textures, hidden until showHelpButton().
     * Clicking it logs, plays the click sound and opens the help dialog.
     */
    private IconButton createHelpButton() {

        IconButton button = new IconButton(
                ResManager.instance().getTexture("hint", "gfx/atlas/game_scene.atlas"),
                ResManager.instance().getTexture("hint_light", "gfx/atlas/game_scene.atlas")
        );
        button.setVisible(false);
        // Pins the button to the top-right corner with 15% of its width past the right edge of the
        // stage.
        button.setPosition(getWidth() - button.getWidth() * 0.85f, getHeight() - button.getHeight());
        // Rotation pivot is at 30% of the height, so the wobble below swings the top of the icon
        // more than its base.
        button.setOrigin(button.getWidth() * 0.5f, button.getHeight() * 0.3f);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Game.instance().resolver().logEvent("clkHelpButton");
                AudioManager.instance().playButtonClick();
                showHelpDialog();
            }
        });
        // Endless wobble between +2 and -2 degrees, 0.4 s each way, an 0.8 s cycle.
        button.addAction(forever(Actions.sequence(
                rotateTo(2, 0.4f, sine),
                rotateTo(-2, 0.4f, sine)
        )));
        return button;

    }

    /**
     * Builds the sign-out confirmation. Only the true result has a handler: it logs, signs out of
     * game services through the resolver, then refreshes the main menu's game-services buttons.
     * The cast expects SceneManager to return a MainMenuScene for that class key.
     */
    private CustomDialog createExitFromGameServicesDialog() {

        CustomDialog dialog = new CustomDialog.Builder()
                .setTitle("dialog_game_services_exit_title")
                .addLabel("dialog_game_services_exit_desc", "default")
                .addButton("dialog_button_sign_out", true)
                .addButton("dialog_button_cancel", false)
                .putResult(true, new Runnable() {
                    @Override
                    public void run() {
                        Game.instance().resolver().logEvent("GameServices_ClkSignOut");
                        Game.instance().resolver().gameService().logoutGS();
                        ((MainMenuScene) SceneManager.instance().getScene(MainMenuScene.class)).updGameServicesButtons();
                    }
                })
                .build();

        return dialog;

    }

    /**
     * Builds the level unlock dialog, which offers two results, ads and coins, plus a cancel
     * button. The handlers for ads and coins are bound later in showLevelUnlockDialog, because
     * they need the level id. Also creates the countdown label that can take the video button's
     * place.
     */
    private CustomDialog createUnlockLevelDialog() {

        CustomDialog dialog = new CustomDialog.Builder()
                .setTitle("dialog_level_unlock_with_ad_title").space(30)
                .addLabel("dialog_level_unlock_with_ad_desc")
                .addButton("dialog_level_unlock_with_ad_button", "ads").space(10)
                .addLabel("dialog_level_unlock_with_coins_desc")
                .addLabel("dialog_level_unlock_with_coins_desc_2", "small")
                .addButton("dialog_level_unlock_with_coins_button", "coins").space(20)
                .addButton("dialog_button_cancel", GUIType.MIDDLE, false)
                .build();

        // Records the cell of button 0, the watch-video button, so the same slot can later hold
        // either that button or the countdown label.
        levelUnlockDialogTargetCell = dialog.getDialog().getButtonTable().getCell(dialog.getButton(0));
        // Anonymous Label whose act() refreshes the countdown while it is attached to a shown
        // dialog, and puts the video button back once the wait is over.
        levelUnlockDialogTargetLabel = new Label("", ResManager.instance().getLabelStyle("default")) {

            float timeDelay = 1;

            @Override
            public void act(float delta) {

                // Adds one per call rather than delta; starting from 1, the check below passes on
                // every act call, so the text is refreshed each frame.
                timeDelay++;
                if (timeDelay >= 1) {
                    timeDelay -= 1;

                    Label label = levelUnlockDialogTargetLabel;
                    // True while the rewarded video is still locked by its timer.
                    boolean prefsTimeLeft = !ProgressManager.instance().isRVideoAvailableByTime();
                    if (prefsTimeLeft) {

                        long timeLeft = ProgressManager.instance().getRVideoTimeLeft();
                        // Splits milliseconds into whole minutes and leftover seconds: 125000 ms
                        // gives min = 2 and sec = (125000 - 120000) / 1000 = 5.
                        long min = timeLeft / 60000;
                        long sec = (timeLeft - min * 60000) / 1000;
                        Lang.updArgs(label, min, sec);

                    } else {
                        // When the timer has run out, the label swaps the video button back into
                        // its own cell, which removes the label from the table and stops these
                        // updates.
                        setRewardedAdsAvailableState(true);
                    }

                }

                super.act(delta);
            }

        };
        Lang.add(levelUnlockDialogTargetLabel, "dialog_level_unlock_with_ad_time_notice");

        return dialog;

    }

    /**
     * Builds the dialog shown when no rewarded video can be played. It offers a coins unlock under
     * the result key coins and a back button; the coins handler is bound per level in
     * showVideoRewardedAdsNotAvailableDialog.
     */
    private CustomDialog createVideoRewardedAdsNotAvailableDialog() {

        CustomDialog dialog = new CustomDialog.Builder()
                .setTitle("dialog_adrv_not_available_title").space(20)
                .addLabel("dialog_adrv_not_available_desc", "small").space(50)
                .addLabel("dialog_adrv_not_available_buy_level_label")
                .addLabel("dialog_adrv_not_available_buy_level_label_2", "small")
                .addButton("dialog_adrv_not_available_buy_level_button", "coins").space(30)
                .addButton("dialog_button_back", GUIType.MIDDLE, false)
                .build();

        return dialog;

    }

    /**
     * Builds the stage purchase confirmation. Its open handler, result true, is bound per stage in
     * showStageOpenByGiftsDialog.
     */
    private CustomDialog createStageOpenDialog() {

        CustomDialog dialog = new CustomDialog.Builder()
                .setTitle("dialog_purchase_stage_title")
                .addLabel("dialog_purchase_stage_desc", "default")
                .addButton("dialog_button_open", true)
                .addButton("dialog_button_no", false)
                .build();

        return dialog;

    }

    /**
     * Builds the gift purchase dialog. Its labels are filled and its yes handler is bound in
     * showBuyGiftsDialog.
     */
    private CustomDialog createBuyGiftsDialog() {

        CustomDialog dialog = new CustomDialog.Builder()
                .setTitle("dialog_buy_gifts_title").space(30)
                .addLabel("dialog_buy_gifts_info_1_label")
                .addLabel("dialog_buy_gifts_info_2_label", "large")
                .addLabel("dialog_buy_gifts_info_3_label", "small")
                .addButton("dialog_button_yes", true)
                .addButton("dialog_button_no", false)
                .build();

        return dialog;

    }

    /**
     * Builds the prompt to buy more coins. Choosing yes closes the stage-open dialog and opens the
     * shop, going through the current screen's interface rather than this instance directly.
     */
    private CustomDialog createPurchaseCoinsDialog() {

        CustomDialog dialog = new CustomDialog.Builder()
                .setTitle("dialog_purchase_coins_title")
                .addLabel("dialog_purchase_coins_desc")
                .addButton("dialog_button_yes", true)
                .addButton("dialog_button_cancel", false)
                .putResult(true, new Runnable() {
                    @Override
                    public void run() {
                        Game.instance().getScreen().getInterface().hideStageOpenByGiftsDialog();
                        Game.instance().getScreen().getInterface().showShopDialog();
                    }
                })
                .build();

        return dialog;

    }

    /**
     * Builds the shop dialog and keeps the PurchaseShop instance so showShopDialog and
     * getPurchaseShop can reach its contents.
     */
    private CustomDialog createShopDialog() {

        purchaseShop = new PurchaseShop();

        CustomDialog dialog = new CustomDialog.Builder()
                .setTitle("dialog_purchase_title").space(20)
                .addActor(purchaseShop)
                .addButton("dialog_button_back", GUIType.MIDDLE, false)
                .build();

        return dialog;

    }

    /**
     * Checks for null first, so this can be called before create() without failing.
     */
    public boolean isAlertDialogShowed() {
        return alertDialog != null && alertDialog.isShowed();
    }

    /**
     * Convenience overloads: a missing description becomes an empty string and a missing stage
     * becomes this overlay.
     */
    public CustomDialog showAlertDialog(String title, String buttonText) {
        return showAlertDialog(title, "", buttonText, this);
    }

    public CustomDialog showAlertDialog(String title, String desc, String buttonText) {
        return showAlertDialog(title, desc, buttonText, this);
    }

    public CustomDialog showAlertDialog(String title, String buttonText, Stage stage) {
        return showAlertDialog(title, "", buttonText, stage);
    }

    /**
     * Rewrites the alert texts through Lang and then shows the dialog on the given stage, which
     * lets callers present it over a stage other than this overlay.
     */
    public CustomDialog showAlertDialog(String title, String desc, String buttonText, Stage stage) {
        Lang.upd(alertDialog.getTitle(), title);
        Lang.upd(alertDialogLabel, desc);
        Lang.upd(alertDialogButton, buttonText);
        return alertDialog.show(stage);
    }

    public void showRateUsDialog() {
        // Logs the show event with the active scene's name; this expects a scene to be active.
        Game.instance().resolver().logEvent("DialogRateUs_Show", "scene", SceneManager.instance().getActiveScene().getSceneName());
        rateUsDialog.show(this);
    }

    public void hideRateUsDialog() {
        rateUsDialog.hide();
    }

    public boolean isShowedRateUsDialog() {
        return rateUsDialog.isShowed();
    }

    public void showHelpDialog() {
        helpDialog.show(this);
    }

    public void showHelpButton() {
        helpButton.setVisible(true);
    }

    public void hideHelpButton() {
        helpButton.setVisible(false);
    }

    public void showExitFromGameServicesDialog() {
        Game.instance().resolver().logEvent("DialogExitFromGameServicesShow");
        exitFromGameServicesDialog.show(this);
    }

    /**
     * Prepares and opens the unlock dialog for one level. Title, label 3 and button 1 take
     * arguments, and both result handlers are bound again on each call so they act on this
     * levelId. A failed coin unlock opens the shop instead.
     */
    public void showLevelUnlockDialog(final int levelId) {
        Game.instance().resolver().logEvent("DialogUnlockLevelShow", "id", String.valueOf(levelId));
        Lang.updArgs(levelUnlockDialog.getTitle(), levelId);
        // Label 3 shows the player's current coin balance.
        Lang.updArgs(levelUnlockDialog.getLabel(3), MoneyManager.instance().getCoins());
        // Coins needed to unlock a level
        Lang.updArgs(levelUnlockDialog.getButton(1), 50);

        levelUnlockDialog.putResult("ads", new Runnable() {
            @Override
            public void run() {
                ProgressManager.instance().unlockLevelByVideoAds(levelId);
            }
        });

        levelUnlockDialog.putResult("coins", new Runnable() {
            @Override
            public void run() {
                boolean isLevelUnlocked = ProgressManager.instance().unlockLevelByCoins(levelId);
                if (!isLevelUnlocked) {
                    showShopDialog();
                }
            }
        });

        // Puts either the video button or the countdown label in the first button cell, based on
        // the video timer, before showing.
        setRewardedAdsAvailableState(ProgressManager.instance().isRVideoAvailableByTime());
        levelUnlockDialog.show(this);
    }

    /**
     * Shared by showLevelUnlockDialog and the countdown label. When unavailable, it logs the
     * remaining minutes, writes the countdown text (125000 ms becomes 2 min 5 s) and puts the
     * label into the cell; when available, it puts button 0 back into that same cell.
     */
    private void setRewardedAdsAvailableState(boolean isAvailable) {
        if (!isAvailable) {
            long timeLeft = ProgressManager.instance().getRVideoTimeLeft();
            long min = timeLeft / 60000;
            long sec = (timeLeft - min * 60000) / 1000;

            // Logging zone
            Game.instance().resolver().logEvent("DialogUnlockLevelShow_isAdsRVNotAvailableByTime", "timeLeft_minutes", String.valueOf(min));

            Label label = levelUnlockDialogTargetLabel;
            Lang.updArgs(label, min, sec);
            levelUnlockDialogTargetCell.setActor(label);
        } else {
            Button button = levelUnlockDialog.getButton(0);
            levelUnlockDialogTargetCell.setActor(button);
        }

    }

    /**
     * Same coins path as the unlock dialog, for when no video is available: label 2 shows the
     * level id, label 3 the coin balance, button 0 the price of 50, and a failed coin unlock opens
     * the shop.
     */
    public void showVideoRewardedAdsNotAvailableDialog(final int levelId) {
        Game.instance().resolver().logEvent("VideoRewardedAdsNotAvailableShow", "id", String.valueOf(levelId));
        Lang.updArgs(videoRewardedAdsNotAvailableDialog.getLabel(2), levelId);
        Lang.updArgs(videoRewardedAdsNotAvailableDialog.getLabel(3), MoneyManager.instance().getCoins());
        // Coins needed to unlock a level
        Lang.updArgs(videoRewardedAdsNotAvailableDialog.getButton(0), 50);

        videoRewardedAdsNotAvailableDialog.putResult("coins", new Runnable() {
            @Override
            public void run() {
                boolean isLevelUnlocked = ProgressManager.instance().unlockLevelByCoins(levelId);
                if (!isLevelUnlocked) {
                    showShopDialog();
                }
            }
        });

        videoRewardedAdsNotAvailableDialog.show(this);

    }

    /**
     * The parameter is the game's own Stage type, written fully qualified because the name Stage
     * already refers to the libGDX class here. The open handler buys the stage, makes it the
     * active stage, rebuilds StagesScene through create() so the change shows, and then runs the
     * achievement check.
     */
    public void showStageOpenByGiftsDialog(final com.zalvotro.doors.seasons.engine.gui.Stage stage) {
        Game.instance().resolver().logEvent("DialogStageOpenByGiftsShow", "id", String.valueOf(stage.getId()));
        Lang.updArgs(stageOpenByGiftsDialog.getDesc(), stage.getCost());
        stageOpenByGiftsDialog.putResult(true, new Runnable() {
            @Override
            public void run() {
                Game.instance().resolver().logEvent("DialogStageOpenByGifts_ClkOpen", "id", String.valueOf(stage.getId()));
                ProgressManager.instance().buyStage(stage.getId());
                StagesManager.instance().setActiveStageId(stage.getId());
                StagesScene stagesScene = (StagesScene) SceneManager.instance().getScene(StagesScene.class);
                stagesScene.create();
                GameService.instance().checkAchievements();
            }
        });
        stageOpenByGiftsDialog.show(this);
    }

    public void hideStageOpenByGiftsDialog() {
        stageOpenByGiftsDialog.hide();
    }

    public void showBuyGiftsDialog(final com.zalvotro.doors.seasons.engine.gui.Stage stage) {
        Game.instance().resolver().logEvent("DialogBuyGiftsShow");
        // Gifts still missing, never negative. With a cost of 5 and 2 gifts owned, requiredGifts =
        // 3 and the price shown is 3 * 100 = 300 coins.
        final int requiredGifts = Math.max(0, stage.getCost() - MoneyManager.instance().getGifts());
        Label label = buyGiftsDialog.getLabel(2);
        // Each gift costs 100 coins
        Lang.updArgs(label, requiredGifts, requiredGifts * 100);
        Lang.updArgs(buyGiftsDialog.getLabel(3), MoneyManager.instance().getCoins());
        // On a successful purchase the counters are refreshed and the stage-open dialog is shown
        // again for the same stage. On failure the stage-open dialog is closed and the shop opens.
        buyGiftsDialog.putResult(true, new Runnable() {
            @Override
            public void run() {

                Game.instance().resolver().logEvent("DialogBuyGiftsShow_clkBuy");

                boolean isSuccessful = MoneyManager.instance().buyGifts(requiredGifts);
                if (isSuccessful) {
                    Game.instance().getScreen().getInterface().updResItemsCount();
                    Game.instance().getScreen().getInterface().showStageOpenByGiftsDialog(stage);
                } else {
                    Game.instance().getScreen().getInterface().hideStageOpenByGiftsDialog();
                    Game.instance().getScreen().getInterface().showShopDialog();
                }

            }
        });
        buyGiftsDialog.show(this);
    }

    public void showPurchaseCoinsDialog() {
        Game.instance().resolver().logEvent("DialogPurchaseCoinsShow");
        purchaseCoinsDialog.show(this);
    }

    public void hidePurchaseCoinsDialog() {
        purchaseCoinsDialog.hide();
    }

    /**
     * Refreshes the coin count on every open; rebuilds the item list only when PurchaseService has
     * flagged it, then clears the flag so later opens skip the rebuild until it is set again.
     */
    public void showShopDialog() {
        Game.instance().resolver().logEvent("PurchaseShopOpen");
        purchaseShop.updateCurrentCoinsCount();
        if (PurchaseService.instance().isToUpdateShopGuiItems()) {
            purchaseShop.updateItems();
            PurchaseService.instance().setToUpdateShopGuiItems(false);
        }
        shopDialog.show(this);
    }

    public void hideShopDialog() {
        shopDialog.hide();
    }

    /**
     * Builds the counter panel: a gifts row stacked 55 px above a coins row, each made of a
     * background, an icon and a count label. Tapping either row plays the click sound and opens
     * the shop. The whole panel starts at x = -width, y = 560.
     */
    private Group createResGroup() {

        Label.LabelStyle labelStyle = ResManager.instance().getLabelStyle("default");

        Image giftsBg = new Image(ResManager.instance().getTexture("gifts_bg", "gfx/atlas/main.atlas"));
        giftsIcon = new Image(ResManager.instance().getTexture("item_gift", "gfx/atlas/main.atlas"));
        resGiftsCount = new Label("000", labelStyle);

        giftsIcon.setPosition(6, 12);
        // The count label starts 8 px to the right of the icon's right edge.
        resGiftsCount.setPosition(giftsIcon.getX() + giftsIcon.getWidth() + 8, 20);

        Group giftsGroup = new Group();
        giftsGroup.setSize(giftsBg.getWidth(), giftsBg.getHeight());
        giftsGroup.setPosition(0, 55);
        giftsGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.instance().playButtonClick();
                Game.instance().getScreen().getInterface().showShopDialog();
            }
        });

        giftsGroup.addActor(giftsBg);
        giftsGroup.addActor(resGiftsCount);
        giftsGroup.addActor(giftsIcon);

        Image coinsBg = new Image(ResManager.instance().getTexture("gifts_bg", "gfx/atlas/main.atlas"));
        coinsIcon = new Image(ResManager.instance().getTexture("item_coins", "gfx/atlas/main.atlas"));
        resCoinsCount = new Label("000", labelStyle);

        IconButton coinsAddButton = new IconButton(ResManager.instance().getTexture("gifts_add_button", "gfx/atlas/main.atlas"));

        coinsIcon.setPosition(6, 12);
        resCoinsCount.setPosition(coinsIcon.getX() + coinsIcon.getWidth() + 8, 20);
        // Align.left anchors the add button's left-middle point at (bg width - 40, bg height), so
        // it straddles the top edge near the right end of the coins background.
        coinsAddButton.setPosition(coinsBg.getWidth() - 40, coinsBg.getHeight(), Align.left);
        // Endless pulse between 0.9 and 1.1 scale, 0.4 s each way.
        coinsAddButton.addAction(forever(Actions.sequence(
                scaleTo(0.9f, 0.9f, 0.4f, sine),
                scaleTo(1.1f, 1.1f, 0.4f, sine)
        )));

        Group coinsGroup = new Group();
        // Widens the coins row when the add button reaches past the background's right edge.
        coinsGroup.setSize(Math.max(coinsBg.getWidth(), coinsAddButton.getX() + coinsAddButton.getWidth()), coinsBg.getHeight());
        coinsGroup.setPosition(0, 0);
        coinsGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.instance().playButtonClick();
                Game.instance().getScreen().getInterface().showShopDialog();
            }
        });

        coinsGroup.addActor(coinsBg);
        coinsGroup.addActor(resCoinsCount);
        coinsGroup.addActor(coinsIcon);
        coinsGroup.addActor(coinsAddButton);

        Group group = new Group();
        group.setSize(Math.max(giftsGroup.getWidth(), coinsGroup.getWidth()), giftsGroup.getHeight() + coinsGroup.getHeight());
        // Starting x of -width hides the panel just past the left edge; showResGroup and
        // hideResGroup slide it between this x and 0.
        group.setPosition(-group.getWidth(), 560);
        group.addActor(giftsGroup);
        group.addActor(coinsGroup);

        return group;

    }

    /**
     * Large coin image for the pickup flight: centre origin, not touchable so it never blocks taps
     * while flying, and hidden until used.
     */
    public Actor createResCoinsLargeIcon() {

        Image image = new Image(ResManager.instance().getTexture("item_coins_large", "gfx/atlas/main.atlas"));
        image.setOrigin(Align.center);
        image.setTouchable(Touchable.disabled);
        image.setVisible(false);
        return image;

    }

    /**
     * Same as the coin icon, but the origin is at 30% of the height, so scaling pulls toward a
     * point below the centre.
     */
    public Actor createResGiftsLargeIcon() {
        Image image = new Image(ResManager.instance().getTexture("item_gift_large", "gfx/atlas/main.atlas"));
        image.setOrigin(image.getWidth() / 2, image.getHeight() * 0.3f);
        image.setTouchable(Touchable.disabled);
        image.setVisible(false);
        return image;
    }

    /**
     * Reads both balances from MoneyManager and writes them as plain numbers into the counter
     * labels.
     */
    public void updResItemsCount() {
        int gifts = MoneyManager.instance().getGifts();
        int coins = MoneyManager.instance().getCoins();
        resGiftsCount.setText(String.valueOf(gifts));
        resCoinsCount.setText(String.valueOf(coins));
    }

    /**
     * Clears any running slide first so a pending hide sequence cannot move the panel back out
     * after this one starts. It re-enables touch and slides to x = 0 in 0.5 s.
     */
    public void showResGroup() {
        if (resGroup.getActions().size > 0) {
            resGroup.clearActions();
        }
        resGroup.setTouchable(Touchable.enabled);
        resGroup.addAction(Actions.sequence(
                show(),
                moveTo(0, resGroup.getY(), 0.5f, Interpolation.sineOut)
        ));
    }

    /**
     * Touch is left as it is here; the next showResGroup enables it again.
     */
    public void hideResGroup() {
        if (resGroup.getActions().size > 0) {
            resGroup.clearActions();
        }
        resGroup.addAction(Actions.sequence(
                moveTo(-resGroup.getWidth(), resGroup.getY(), 0.5f, Interpolation.sineIn),
                hide()
        ));
    }

    /**
     * Flies a large gift image and a large coin image from the given scene actor to the counter
     * icons, starting from that actor's position, scale and rotation. Over 1 s each flight grows
     * to 1.3 scale, shrinks to 0.3, and fades out in the second half. After the gift flight the
     * counters refresh, and the panel slides away 1 s later.
     */
    public void playPickUpGiftsAndCoinsAnimation(Actor sceneGift) {

        // Gift
        final Vector2 startGiftsPos = new Vector2();
        // Converts the scene actor's local origin into stage coordinates as the starting point.
        sceneGift.localToStageCoordinates(startGiftsPos);
        // Target is a fixed offset in the gift icon's local space, turned into stage coordinates
        // before the panel's slide-in starts.
        final Vector2 targetGiftsPos = new Vector2(resGroup.getWidth() - 37, -25);
        giftsIcon.localToStageCoordinates(targetGiftsPos);

        Game.instance().getScreen().getInterface().showResGroup();
        // Disables panel taps for the duration of the animation; this follows showResGroup, which
        // just enabled them.
        resGroup.setTouchable(Touchable.disabled);
        giftsLargeIcon.setPosition(startGiftsPos.x, startGiftsPos.y);
        giftsLargeIcon.setScale(sceneGift.getScaleX(), sceneGift.getScaleY());
        giftsLargeIcon.setRotation(sceneGift.getRotation());
        // Resets alpha, because the previous run ended with a fade to zero.
        giftsLargeIcon.getColor().a = 1;
        giftsLargeIcon.setVisible(true);
        giftsLargeIcon.addAction(Actions.sequence(
                parallel(
                        moveTo(targetGiftsPos.x, targetGiftsPos.y, 1.0f, sine),
                        sequence(
                                Actions.scaleTo(1.3f, 1.3f, 0.5f, pow3Out),
                                Actions.scaleTo(0.3f, 0.3f, 0.5f, sineIn)
                        ),
                        sequence(
                                delay(0.5f),
                                Actions.fadeOut(0.5f, Interpolation.pow2In)
                        )
                ),
                hide(),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Only the gift sequence refreshes the counters; updResItemsCount writes
                        // both the gift and the coin counts at once.
                        Game.instance().getScreen().getInterface().updResItemsCount();
                    }
                }),
                delay(1),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Game.instance().getScreen().getInterface().hideResGroup();
                    }
                })
        ));

        // Coins
        final Vector2 startCoinsPos = new Vector2(startGiftsPos.x + 10, startGiftsPos.y - 40);
        // The coins start 10 px right of and 40 px below the gift's start, and land at a point
        // offset from the coin icon.
        final Vector2 targetCoinsPos = new Vector2(resGroup.getWidth() - 37, -33);
        coinsIcon.localToStageCoordinates(targetCoinsPos);

        coinsLargeIcon.setPosition(startCoinsPos.x, startCoinsPos.y);
        // Coins start at 55% of the scene actor's scale.
        coinsLargeIcon.setScale(sceneGift.getScaleX() * 0.55f, sceneGift.getScaleY() * 0.55f);
        coinsLargeIcon.setRotation(sceneGift.getRotation());
        coinsLargeIcon.getColor().a = 1;
        coinsLargeIcon.setVisible(true);
        coinsLargeIcon.addAction(Actions.sequence(
                parallel(
                        moveTo(targetCoinsPos.x, targetCoinsPos.y, 1.0f, sine),
                        sequence(
                                Actions.scaleTo(1.3f, 1.3f, 0.5f, pow3Out),
                                Actions.scaleTo(0.3f, 0.3f, 0.5f, sineIn)
                        ),
                        sequence(
                                delay(0.5f),
                                Actions.fadeOut(0.5f, Interpolation.pow2In)
                        )
                ),
                hide()
        ));

    }

    public PurchaseShop getPurchaseShop() {
        return purchaseShop;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Advances the audio manager with the same delta as the overlay's actors.
        audioManager.act(delta);
    }

    @Override
    public boolean keyDown(int keyCode) {
        // Focused actors get the key first; only unhandled Back or Escape is passed to the active
        // scene's back(), if a scene is active.
        boolean handled = super.keyDown(keyCode);
        if (!handled) {
            if (keyCode == Input.Keys.BACK
                    || keyCode == Input.Keys.ESCAPE) {
                Scene activeScene = SceneManager.instance().getActiveScene();
                if (activeScene != null) {
                    activeScene.back();
                }
            }
        }
        // Reports every key as handled, so no later input processor receives it.
        return true;
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {

        // Particle
        if (isCreated) {
            // Unprojects screen pixels into stage coordinates before positioning the particle.
            getCamera().unproject(particleVector.set(x, y, 0));
            particle.setPosition(particleVector.x, particleVector.y);
            // Restarts the effect at the new touch point on each press.
            particle.restart();
        }

        return super.touchDown(x, y, pointer, button);
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {

        // Particle
        if (isCreated) {
            getCamera().unproject(particleVector.set(x, y, 0));
            particle.setPosition(particleVector.x, particleVector.y);
        }

        return super.touchDragged(x, y, pointer);
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {

        boolean result = super.touchUp(x, y, pointer, button);

        // Particle
        if (isCreated) {
            // Stops the particle only when no finger is down, so lifting one finger of a
            // multi-touch keeps the effect running.
            if (!Gdx.input.isTouched()) {
                particle.stop();
            }
        }

        return result;

    }

}
