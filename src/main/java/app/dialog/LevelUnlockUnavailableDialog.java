/*
 * Tells the player a level unlock is not available and offers a back button, a large spacer and a
 * button row named after this dialog.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Stage;

import app.assets2.FontSize;
import widgets.DialogButtonRow;

public class LevelUnlockUnavailableDialog extends BaseDialog {

    public LevelUnlockUnavailableDialog(String name, Stage stage) {
        super(name, stage);
    }

    @Override
    protected void buildContent(Builder builder) {
        builder.setTitle("dialog_level_unlock_not_available_title")
                .addSpacer(30.0F)
                .addStyledText("dialog_level_unlock_not_available_desc", FontSize.DEFAULT)
                .addSpacer( 30.0F)
                .addLabeledButton("dialog_button_back", null)
                .addSpacer( 130.0F)
                .addActor(new DialogButtonRow(this.getName()))
        ;
    }
}
