/*
 * Shows a titled dialog with a fixed 70 by 10 spacer actor between two spacers and a small back
 * button carrying false.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Stage;

import scene.Size;
import widgets.Spacer;

public class MoreGamesDialog extends BaseDialog {

    public MoreGamesDialog(String name, Stage stage) {
        super(name, stage);
    }

    @Override
    protected void buildContent(Builder builder) {

        Spacer spacer = new Spacer(70, 10);
        
        builder.setTitle("dialog_more_games_title")
                .addSpacer(40)
                .addActor(spacer)
                .addSpacer(20)
                .addSizedButton("dialog_button_back", Size.SMALL, false);

    }
}
