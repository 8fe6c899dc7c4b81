/*
 * Asks the player to confirm signing out of game services. The sign-out button's Boolean.TRUE
 * result runs signOut through a callback, while the cancel button's Boolean.FALSE has no callback
 * and only resets the dialog.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Stage;

import ads.ExtendedEventName;
import app.ServiceLocator;
import app.assets2.FontSize;
import analytics.EventTracker;

public class SignOutDialog extends BaseDialog {
    public SignOutDialog(String name, Stage stage) {
        super(name, stage);
    }

    /**
     * Publishes the click event before requesting sign-out from the game services in the SDK
     * configuration.
     */
    private void signOut() {
        EventTracker.EventBus.buttonClicked.publish(new ExtendedEventName("ButtonSignOut", this));
        ServiceLocator.getSdkConfig().getGameServices().signOut();
    }

    @Override
    protected void buildContent(BaseDialog.Builder builder) {
        builder
                .setTitle("dialog_game_services_exit_title")
                .addSpacer(50.0F)
                .addStyledText("dialog_game_services_exit_desc", FontSize.DEFAULT)
                .addSpacer(30.0F)
                .addLabeledButton("dialog_button_sign_out", Boolean.TRUE)
                .addLabeledButton("dialog_button_cancel", Boolean.FALSE)
                .addCallback(Boolean.TRUE, () -> SignOutDialog.this.signOut());
    }
}
