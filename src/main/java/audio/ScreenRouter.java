/*
 * Builds the game's purchase and unlock dialogs and routes between them. All dialogs come from one
 * DialogRegistry created in init, so init must run before any other method. Each build method
 * reads the current coin and gift balances, writes them into the dialog's metadata and translated
 * labels, and attaches click callbacks. The callbacks call the private show methods, which
 * dispatch a button event with the same values and try the purchase or unlock. When that fails,
 * they fall through to the coin shop dialog.
 */
package audio;

import ads.ExtendedEventName;
import analytics.EventTracker;
import app.ServiceLocator;
import app.achievement.AchievementService;
import app.dialog.AdsRewardNotAvailableDialog;
import app.dialog.AlertDialog2;
import app.dialog.BuyGiftsDialog;
import app.dialog.DialogRegistry;
import app.dialog.DialogShowable;
import app.dialog.LevelUnlockDialog;
import app.dialog.PurchaseStageDialog;
import app.levels.RewardedVideoController;
import app.scene.StagesScene;
import app.scene2.SceneManager;
import app.stages.PurchaseShop;
import app.stages.ShopItemData;
import ui.screens.GameStage;

public class ScreenRouter {
    private static ScreenRouter instance;

    public static ScreenRouter getInstance() {
        if (instance == null) {
            instance = new ScreenRouter();
        }
        return instance;
    }

    /**
     * Created in init; every builder, getter and visibility check reads its dialog fields, so they
     * all fail before init has run.
     */
    private DialogRegistry screens;

    // region Screen workflow routes

    // region stage

    private void showStageBuyDialog(
            ShopItemData data, final BuyGiftsDialog dialog,
            int costInGifts, int availableGifts, int availableCoins, int requiredGifts, int requiredCoins
    ) {
        // The analytics values are the ones captured when the dialog was built, not balances read
        // again at click time.
        EventTracker.Channels.buttonEvents.dispatch(new ExtendedEventName("ButtonBuy", "stage_id", data.getIndex(), dialog,
                "cost_in_gifts", str(costInGifts),
                "available_gifts", str(availableGifts),
                "available_coins", str(availableCoins),
                "required_gifts", str(requiredGifts),
                "required_coins", str(requiredCoins)
        ));

        // check can buy now stage
        if (LazyHolder.getInstance().buyGifts(requiredGifts)) {
            // Refreshes the top panel counters after a successful gift purchase.
            // buildStageCompleteScreen then reads the gift balance again, so its dialog shows the
            // new amount.
            ServiceLocator.getEventTracker().getGameStage().getTopPanel().refreshCounters();
            buildStageCompleteScreen(data).show(dialog.getName());
        } else {
            // go buy gifts
            // hide old steps
            showLevelScreen();

            // Before the coin shop opens, showLevelScreen has dismissed the gift-opening dialog.
            getCoinsScreen().show(dialog.getName());
        }
    }

    private void showStageOpenDialog(int index, final PurchaseStageDialog dialog, int costInGifts, int availableGifts) {
        EventTracker.Channels.buttonEvents.dispatch(new ExtendedEventName("ButtonOpen", "stage_id", index, dialog,
                "stage_cost", str(costInGifts),
                "available_gifts", str(availableGifts)
        ));

        // open stage
        StageManager.getInstance().openStage(index);
        // save progress
        SaveData.getInstance().setCurrentStage(index);

        ((StagesScene) SceneManager.getInstance().getOrCreateScene(StagesScene.class)).refresh();
        // The stage is opened and saved before the scene refresh and the achievement check, so
        // both see the new stage.
        AchievementService.getInstance().checkAchievements2();
    }

    // endregion

    // region level

    private void showLevelCoinsDialog(final int levelId, final AdsRewardNotAvailableDialog dialog, int costInCoins, int availableCoins) {
        // This route belongs to the dialog shown when no rewarded video is available; it tries the
        // same coin unlock as the unlock dialog's coins button.
        EventTracker.Channels.buttonEvents.dispatch(new ExtendedEventName("ButtonCoins", "level_id", levelId, dialog,
                "level_cost", str(costInCoins),
                "available_coins", str(availableCoins)
        ));

        // try unlock level
        boolean levelUnlocked = RewardedVideoController.getInstance().unlockLevelWithCoins(levelId);
        // When the coin unlock fails, the coin shop opens with this dialog's name passed to show.
        if (!levelUnlocked) {
            // case: buy coins
            getCoinsScreen().show(dialog.getName());
        }
    }

    private void showLevelAdsDialog(final int levelId, final LevelUnlockDialog dialog, int costInCoins, int availableCoins) {
        EventTracker.Channels.buttonEvents.dispatch(new ExtendedEventName("ButtonAds", "level_id", levelId, dialog,
                "level_cost", str(costInCoins),
                "available_coins", str(availableCoins)
        ));

        boolean videoAvailable = RewardedVideoController.getInstance().showRewardedVideo(levelId);
        // When the video can't be shown, the route moves to the coins-only dialog for the same
        // level.
        if (!videoAvailable) {
            // navigate
            buildCoinsScreen(levelId).show(dialog.getName());
        }
    }

    private void showLevelCoinsPanel(final int levelId, final LevelUnlockDialog dialog, int costInCoins, int availableCoins) {
        EventTracker.Channels.buttonEvents.dispatch(new ExtendedEventName("ButtonCoins", "level_id", levelId, dialog,
                "level_cost", str(costInCoins),
                "available_coins", str(availableCoins)
        ));

        // If there are too few coins, the coin shop opens instead.
        boolean ok = RewardedVideoController.getInstance().unlockLevelWithCoins(levelId);
        if (!ok) {
            // go buy coins
            getCoinsScreen().show(dialog.getName());
        }
    }

    // endregion

    private String str(Object value) {
        // Turns the int values into strings for metadata and event parameters.
        return String.valueOf(value);
    }

    // endregion

    // region Builders

    public DialogShowable buildStageScreen(final ShopItemData data) {
        // re-read values
        int availableGifts = LazyHolder.getInstance().getGifts();
        // Both balances are read at build time and then fixed inside the callback below.
        int availableCoins = LazyHolder.getInstance().getCoins();

        int costInGifts = data.getCount();
        // The shortfall is never negative. For a cost of 12 gifts with 5 available, 7 gifts are
        // required, which is 700 coins at 100 coins per gift.
        int requiredGifts = Math.max(0, costInGifts - availableGifts);
        int requiredCoins = requiredGifts * 100;

        // The registry hands back the same dialog instance each time, so each build call rewrites
        // its metadata and label arguments.
        final BuyGiftsDialog dialog = screens.stageOpenBuyEnoughGiftsDialog;

        dialog.setMetadata("stage_id", data.getIndex(),
                "cost_in_gifts", str(costInGifts),
                "available_gifts", str(availableGifts),
                "available_coins", str(availableCoins),
                "required_gifts", str(requiredGifts),
                "required_coins", str(requiredCoins)
        );

        // The label indexes refer to positions in the dialog's own layout. Each label must already
        // have been registered with LanguageManager, or setActorArgs throws.
        Translator.setActorArgs(dialog.getLabel(1), availableGifts, costInGifts);
        Translator.setActorArgs(dialog.getLabel(4), requiredGifts, requiredCoins);
        Translator.setActorArgs(dialog.getLabel(5), availableCoins);

        // region Clicks

        dialog.putCallback(true, new Runnable() {
            @Override
            public void run() {
                // The callback gets copies of values as they were at build time; a balance change
                // after that isn't seen until the screen is built again.
                showStageBuyDialog(data, dialog,
                        costInGifts, availableGifts, availableCoins, requiredGifts, requiredCoins);
            }
        });

        // endregion

        return dialog;
    }

    public DialogShowable buildLevelScreen(final int level) {
        int availableCoins = LazyHolder.getInstance().getCoins();
        // Unlocking a level costs a fixed 50 coins both here and in buildCoinsScreen.
        int costInCoins = 50;

        final LevelUnlockDialog dialog = screens.levelUnlockDialog;

        dialog.setMetadata("level_id", level,
                "level_cost", str(costInCoins),
                "available_coins", str(availableCoins)
        );

        Translator.setActorArgs(dialog.getTitleLabel(), level);
        Translator.setActorArgs(dialog.getLabel(3), availableCoins);
        // The argument goes onto a button actor, which LanguageManager handles when it is a
        // SoundTextButton.
        Translator.setActorArgs(dialog.getButton(1), costInCoins);

        // region Clicks

        dialog.putCallback("ads", new Runnable() {
            @Override
            public void run() {
                // The "ads" and "coins" callback keys select which route a button click follows.
                showLevelAdsDialog(level, dialog, costInCoins, availableCoins);
            }
        });

        dialog.putCallback("coins", new Runnable() {
            @Override
            public void run() {
                showLevelCoinsPanel(level, dialog, costInCoins, availableCoins);
            }
        });

        // endregion

        return dialog;
    }

    public DialogShowable buildCoinsScreen(final int level) {
        int availableCoins = LazyHolder.getInstance().getCoins();
        int costInCoins = 50;

        final AdsRewardNotAvailableDialog dialog = screens.adsRewardNotAvailableDialog;

        dialog.setMetadata("level_id", level,
                "level_cost", str(costInCoins),
                "available_coins", str(availableCoins)
        );

        // Fills the fallback dialog that is reached when no rewarded video can be shown.
        Translator.setActorArgs(dialog.getLabel(2), level);
        Translator.setActorArgs(dialog.getLabel(3), availableCoins);
        Translator.setActorArgs(dialog.getButton(0), costInCoins);

        // region Clicks

        dialog.putCallback("coins", new Runnable() {
            @Override
            public void run() {
                showLevelCoinsDialog(level, dialog, costInCoins, availableCoins);
            }
        });

        // endregion

        return dialog;
    }

    public DialogShowable buildStageCompleteScreen(final ShopItemData data) {
        int availableGifts = LazyHolder.getInstance().getGifts();

        int stageId = data.getIndex();
        int costInGifts = data.getCount();

        final PurchaseStageDialog dialog = screens.stageOpenByGiftsDialog;

        dialog.setMetadata("stage_id", stageId,
                "stage_cost", str(costInGifts),
                "available_gifts", str(availableGifts)
        );

        // The title takes its argument from the saved current stage, while the cost and the
        // callback use data.getIndex().
        Translator.setActorArgs(dialog.getTitleLabel(), SaveData.getInstance().getCurrentStage());
        Translator.setActorArgs(dialog.getDescriptionLabel(), costInGifts);
        Translator.setActorArgs(dialog.getLabel(2), availableGifts);

        // region Clicks

        dialog.putCallback(true, new Runnable() {
            @Override
            public void run() {
                // stageId and costInGifts are fixed at build time, so the click opens the stage
                // the dialog was built for.
                showStageOpenDialog(stageId, dialog, costInGifts, availableGifts);
            }
        });

        // endregion

        return dialog;
    }

    // endregion

    // region Screen getters

    public DialogShowable getScreen(String titleKey, String textKey) {
        // Forwards titleKey and textKey to getScreenWithText, with an empty string as its message
        // key.
        return getScreenWithText(titleKey, "", textKey);
    }

    public DialogShowable getScreenWithText(String titleKey, String messageKey, String buttonKey) {
        AlertDialog2 dialog = screens.alertDialog;
        // setActorTranslationId changes a label only if it already has a registered translation
        // id; otherwise LanguageManager logs a warning and the label stays as it was.
        Translator.setActorTranslationId(dialog.getTitleLabel(), titleKey);
        Translator.setActorTranslationId(dialog.getStatusLabel(), messageKey);
        Translator.setActorTranslationId(dialog.getStatusButton(), buttonKey);
        return dialog;
    }

    // region Always visible

    public DialogShowable getHelpScreen() {
        return screens.helpDialog;
    }

    public DialogShowable getInfoScreen() {
        return screens.infoDialog;
    }

    /**
     * Buy coins
     */
    public DialogShowable getCoinsScreen() {
        // This is also the destination of every failed purchase route above.
        return screens.shopDialog;
    }

    public DialogShowable getMenuScreen() {
        return screens.lastLevelDialog;
    }

    // endregion

    // region All level end

    public PurchaseShop getRewardScreen() {
        // Returns the PurchaseShop held by the coin shop dialog, not a separate dialog.
        return screens.shopDialog.getPurchaseShop();
    }

    public DialogShowable getWinScreen() {
        return screens.exitGameDialog;
    }

    public DialogShowable getLoseScreen() {
        return screens.gameServicesSignOutDialog;
    }

    /**
     * Tags and counts are written onto the one shared dialog before it is returned, so they
     * replace any earlier values.
     */
    public DialogShowable getAddedCoinsScreen(int addedCoins, int addedGifts) {
        screens.fixGameVersionDialog.setTags(
                "addedCoinsCount", str(addedCoins),
                "addedGiftsCount", str(addedGifts)
        );

        screens.fixGameVersionDialog.setAddedCounts(addedCoins, addedGifts);

        return screens.fixGameVersionDialog;
    }

    public DialogShowable getLevelScreen(int levelFieldsCount) {
        // A count of zero leaves the dialog's earlier tags in place.
        if (levelFieldsCount != 0) {
            screens.rateUsDialog.setTags(
                    "level_id", str(levelFieldsCount)
            );
        }

        return screens.rateUsDialog;
    }

    // endregion

    public DialogShowable getPauseScreen() {
        return screens.stageClosedDialog;
    }

    public DialogShowable getSettingsScreen() {
        return screens.levelClosedDialog;
    }

    public DialogShowable getGameOverScreen() {
        return screens.stageFailedDialog;
    }

    // endregion

    public void init() {
        // The game stage must exist before init, because every dialog in the registry is built on
        // it.
        final GameStage gameStage = ServiceLocator.getEventTracker().getGameStage();
        screens = new DialogRegistry(gameStage);
    }

    public boolean isCoinsScreenVisible() {
        // Also returns false when the registry holds no alert dialog.
        return screens.alertDialog != null && screens.alertDialog.isShowing();
    }

    public boolean isWinScreenVisible() {
        return screens.exitGameDialog.isShowing();
    }

    public boolean isStageScreenVisible() {
        return screens.rateUsDialog.isShowing();
    }

    public boolean isLevelScreenVisible() {
        return screens.rateUsDialog != null && screens.rateUsDialog.isShowing();
    }

    public void showWinScreen() {
        // This method and the two after it only dismiss the named registry dialog; none of them
        // shows anything.
        screens.exitGameDialog.dismiss();
    }

    public void showStageScreen() {
        screens.rateUsDialog.dismiss();
    }

    public void showLevelScreen() {
        screens.stageOpenByGiftsDialog.dismiss();
    }
}
