/*
 * Lays out a fixed dialog through the shared builder. It has a title, two description texts, a
 * large button whose result value is the string "coins", and a middle-sized back button, each
 * bound to a translation key.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Stage;

import app.assets2.FontSize;
import scene.Size;

public class AdsRewardNotAvailableDialog extends BaseDialog {
    public AdsRewardNotAvailableDialog(String name, Stage stage) {
        super(name, stage);
    }


    @Override
    protected void buildContent(BaseDialog.Builder builder) {
        // Back returns Boolean.FALSE and the coins button returns "coins". No callback is
        // registered here for either, so a click on either ends in the base state reset unless a
        // callback is added later through putCallback.
        builder
                .setTitle("dialog_adrv_not_available_title")
                .addSpacer(20.0F)
                .addStyledText("dialog_adrv_not_available_desc", FontSize.SMALL)
                .addSpacer(50.0F)
                .addText("dialog_adrv_not_available_buy_level_label")
                .addStyledText("dialog_adrv_not_available_buy_level_label_2", FontSize.SMALL)
                .addLabeledButton("dialog_adrv_not_available_buy_level_button", "coins")
                .addSpacer(30.0F)
                .addSizedButton("dialog_button_back", Size.MIDDLE, Boolean.FALSE);
    }
}
