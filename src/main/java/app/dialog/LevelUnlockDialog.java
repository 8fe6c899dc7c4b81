/*
 * Offers two ways to unlock a level, each with its own text and button, plus a middle-sized cancel
 * button.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Stage;

import app.assets2.FontSize;
import scene.Size;

public class LevelUnlockDialog extends BaseDialog {
    public LevelUnlockDialog(String name, Stage stage) {
        super(name, stage);
    }

    @Override
    protected void buildContent(Builder builder) {
        builder.setTitle("dialog_level_unlock_with_ad_title")
                .addSpacer(30.0F)
                .addText("dialog_level_unlock_with_ad_desc")
                .addLabeledButton("dialog_level_unlock_with_ad_button", "ads")
                .addSpacer(10.0F)
                .addText("dialog_level_unlock_with_coins_desc")
                .addStyledText("dialog_level_unlock_with_coins_desc_2", FontSize.SMALL)
                .addLabeledButton("dialog_level_unlock_with_coins_button", "coins")
                .addSpacer(20.0F)
                .addSizedButton("dialog_button_cancel", Size.MIDDLE, false);
    }
}
