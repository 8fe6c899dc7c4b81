/*
 * Shows an info dialog whose open button logs a tracking event and opens the studio's web page in
 * the platform browser, while back just carries false.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Stage;

import ads.ExtendedEventName;
import app.assets2.FontSize;
import events.EventTracker;
import platform.Browser;
import platform.Context2;

public class PolicyDialog extends BaseDialog {
    public PolicyDialog(String name, Stage stage) {
        super(name, stage);
    }

    private void openPolicy() {
        EventTracker.Events.EventBus.post(new ExtendedEventName("ButtonPolicy", this));
        Browser browser = Context2.browser;
        browser.open("https://studio.example/");
    }

    @Override
    protected void buildContent(Builder builder) {
        final PolicyDialog dialog = this;
        builder.setTitle("dialog_info_title")
                .addSpacer(70.0F)
                .addStyledText("dialog_info_desc", FontSize.DEFAULT)
                .addSpacer( 50.0F)
                .addLabeledButton("dialog_button_open", true)
                .addLabeledButton("dialog_button_back", false)
                .addCallback(true, dialog::openPolicy);
    }
}
