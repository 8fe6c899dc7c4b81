/*
 * Asks whether to buy a stage, with open (true) and no (false) buttons, text in two font sizes,
 * and a button row named after this dialog.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Stage;

import app.assets2.FontSize;
import widgets.DialogButtonRow;

public class PurchaseStageDialog extends BaseDialog {
    public PurchaseStageDialog(String name, Stage stage) {
        super(name, stage);
    }

    @Override
    protected void buildContent(Builder builder) {
        builder.setTitle("dialog_purchase_stage_title")
                .addSpacer(10.0F)
                .addStyledText("dialog_purchase_stage_desc", FontSize.DEFAULT)
                .addStyledText("dialog_purchase_stage_label_1", FontSize.SMALL)
                .addSpacer(20.0F)
                .addLabeledButton("dialog_button_open", true)
                .addLabeledButton("dialog_button_no", false)
                .addSpacer(100.0F)
                .addActor(new DialogButtonRow(getName()));
    }
}
