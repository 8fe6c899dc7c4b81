/*
 * Wraps a purchase shop panel in a dialog with a back button and refreshes that panel whenever the
 * dialog is shown. Before each show the coins label is updated, and the shop items are rebuilt
 * only when the shop singleton reports that a deferred refresh is pending.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Align;

import app.settings.GameSettings;
import app.stages.PurchaseShop;
import audio.Translator;
import scene.Size;
import shop.ShopBase;

public class PurchaseDialog extends BaseDialog {

    /**
     * Created in buildContent; refreshPurchase reads it, so content must be built before the first
     * show.
     */
    PurchaseShop content;

    public PurchaseDialog(String name, Stage stage) {
        super(name, stage);
    }

    private void refreshPurchase(){
        content.updateCoinsLabel();
        // Items are rebuilt only when the shop reports a pending refresh; otherwise only the coins
        // label is updated.
        if(ShopBase.getInstance().consumeDeferredRefresh()){
            content.updateShopItems2();
        }
    }

    @Override
    protected void buildContent(Builder builder) {
        this.content = new PurchaseShop();

        builder.setTitle("dialog_purchase_title")
                .addSpacer(20.0F)
                .addActor(this.content)
                .addSizedButton("dialog_button_back", Size.MIDDLE, false);

        // In season 2 the title wraps at width 175 and the content cell is left-aligned with a 215
        // left pad.
        if (GameSettings.isSeason2) {
            Translator.wrapLabel(getTitleLabel(), 175);
            getDescriptionCell().align(Align.left).padLeft(215.0F);
        }
    }

    @Override
    public BaseDialog show(String fromDialogName) {
        // The refresh runs before the superclass show, so the dialog already displays current data
        // when it appears.
        refreshPurchase();
        return super.show(fromDialogName);
    }
    
    public PurchaseShop getContent() {
        return content;
    }

}
