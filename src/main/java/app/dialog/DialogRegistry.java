/*
 * Creates one instance of each game dialog up front, all attached to the same stage, and exposes
 * them as public fields. Each dialog builds its widgets in its own constructor, so UI resources
 * must be loaded before the registry is constructed. The string passed to each constructor becomes
 * that dialog's name in shown and hidden analytics events.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Stage;

public class DialogRegistry {

    public AlertDialog2 alertDialog;

    public FixGameVersionDialog fixGameVersionDialog;

    public PromoBannerDialog whatsNewDialog;

    public RateUsDialog rateUsDialog;

    public HelpDialog helpDialog;

    public PolicyDialog infoDialog;

    public SignOutDialog gameServicesSignOutDialog;

    public LevelUnlockDialog levelUnlockDialog;

    public AdsRewardNotAvailableDialog adsRewardNotAvailableDialog;

    public LevelUnlockUnavailableDialog levelClosedDialog;
    public StageNotAvailableDialog stageClosedDialog;
    public PurchaseStageDialog stageOpenByGiftsDialog;
    public BuyGiftsDialog stageOpenBuyEnoughGiftsDialog;
    public BuyCoinsDialog purchaseCoinsDialog;
    public PurchaseDialog shopDialog;
    public MoreGamesDialog moreGamesDialog;
    public LastLevelDialog lastLevelDialog;
    public ExitGameDialog exitGameDialog;


    /**
     * Each constructor call needs only the shared stage, not any other dialog. Several field names
     * differ from their dialog's name string, so search by the string when tracing an analytics
     * event back to its field.
     */
    public DialogRegistry(Stage stage) {
        this.alertDialog = new AlertDialog2("DialogAlert", stage);
        this.fixGameVersionDialog = new FixGameVersionDialog("DialogFixGameVersion40", stage);
        this.whatsNewDialog = new PromoBannerDialog("DialogWhatsNew", stage);
        this.rateUsDialog = new RateUsDialog("DialogRateUs", stage);
        this.helpDialog = new HelpDialog("DialogHelp", stage);
        this.infoDialog = new PolicyDialog("DialogInfo", stage);
        this.gameServicesSignOutDialog = new SignOutDialog("DialogGameServicesSignOut", stage);
        this.levelUnlockDialog = new LevelUnlockDialog("DialogLevelUnlock", stage);
        this.adsRewardNotAvailableDialog = new AdsRewardNotAvailableDialog("DialogAdsRewardNotAvailable", stage);
        this.levelClosedDialog = new LevelUnlockUnavailableDialog("DialogLevelClosed", stage);
        this.stageClosedDialog = new StageNotAvailableDialog("DialogStageClosed", stage);
        this.stageOpenByGiftsDialog = new PurchaseStageDialog("DialogStageOpenByGifts", stage);
        this.stageOpenBuyEnoughGiftsDialog = new BuyGiftsDialog("DialogStageOpenBuyEnoughGifts", stage);
        this.purchaseCoinsDialog = new BuyCoinsDialog("DialogPurchaseCoins", stage);
        this.shopDialog = new PurchaseDialog("DialogShop", stage);
        this.moreGamesDialog = new MoreGamesDialog("DialogMoreGames", stage);
        this.lastLevelDialog = new LastLevelDialog("DialogLastLevel", stage);
        this.exitGameDialog = new ExitGameDialog("DialogExitGame", stage);
    }
}
