/*
 * Builds a dialog about buying gifts: a title, two groups of text with spacers between them, yes
 * and no buttons of middle size, and a button row built from this dialog's name.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Stage;

import app.assets2.FontSize;
import scene.Size;
import widgets.DialogButtonRow;

public class BuyGiftsDialog extends BaseDialog {

    public BuyGiftsDialog(String name, Stage stage) {
        super(name, stage);
    }

    @Override
    protected void buildContent(Builder builder) {
        // Only the first line of the second group uses the default font size, setting it off as a
        // heading over the small lines around it. Yes carries true and no carries false, so the
        // caller can tell the answers apart.
        builder.setTitle("dialog_buy_gifts_title")
                .addStyledText("dialog_buy_gifts_info_1_1_label", FontSize.SMALL)
                .addStyledText("dialog_buy_gifts_info_1_2_label", FontSize.SMALL)
                .addSpacer(20)
                .addStyledText("dialog_buy_gifts_info_2_1_label", FontSize.DEFAULT)
                .addStyledText("dialog_buy_gifts_info_2_2_label", FontSize.SMALL)
                .addStyledText("dialog_buy_gifts_info_2_3_label", FontSize.SMALL)
                .addSpacer(10)
                .addSizedButton("dialog_button_yes", Size.MIDDLE, true)
                .addSizedButton("dialog_button_no",  Size.MIDDLE, false)
                .addSpacer(40)
                .addActor(new DialogButtonRow(getName()))

        ;
    }
}
