/*
 * Tells the player a stage purchase is not available, with a back button carrying null, a large
 * spacer, and a button row named after this dialog.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Stage;

import app.assets2.FontSize;
import widgets.DialogButtonRow;

public class StageNotAvailableDialog extends BaseDialog {
    public StageNotAvailableDialog(String name, Stage stage) {
        super(name, stage);
    }

    @Override
    protected void buildContent(Builder builder) {
        builder.setTitle("dialog_purchase_stage_not_available_title")
                .addSpacer(30.0F)
                .addStyledText("dialog_purchase_stage_not_available_desc", FontSize.DEFAULT)
                .addSpacer(30.0F)
                .addLabeledButton("dialog_button_back", (String)null)
                .addSpacer(130.0F)
                .addActor(new DialogButtonRow(this.getName()));
    }
}
