/*
 * Shows a dialog for reaching the last level, with a rate button that logs a tracking event and
 * asks the SDK config to start the platform's app-rating flow. A fixed 50 by 25 spacer actor and
 * small spacers follow the button.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import ads.ExtendedEventName;
import app.ServiceLocator;
import app.assets2.FontSize;
import events.EventTracker;
import scene.Size;
import widgets.Spacer;

public class LastLevelDialog extends BaseDialog {

    public LastLevelDialog(String name, Stage stage) {
        super(name, stage);
    }

    @Override
    protected void buildContent(Builder builder) {
        Spacer spacer = new Spacer(50, 25);
        builder.setTitle("dialog_last_level_title")
                .addSpacer(10)
                .addStyledText("dialog_last_level_desc", FontSize.SMALL)
                .addSpacer(30)
                .addSizedButtonWithListener("dialog_rate_us_button_rate", Size.MIDDLE, "", new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        EventTracker.Events.EventBus.post(new ExtendedEventName("ButtonRateUs", LastLevelDialog.this));
                        ServiceLocator.getSdkConfig().rateApp();
                    }
                })
                .addSpacer(40)
                .addActor(spacer)
                .addSpacer(5)
        ;
    }
}
