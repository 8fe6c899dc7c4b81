/*
 * Shows a yes/cancel prompt offering more coins; choosing yes logs the button, closes every open
 * screen through the router, then shows the coins screen. The dialog's own name goes to the coins
 * screen's show call.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Stage;

import ads.ExtendedEventName;
import audio.ScreenRouter;
import events.EventTracker;

public class BuyCoinsDialog extends BaseDialog {
    public BuyCoinsDialog(String name, Stage stage) {
        super(name, stage);
    }

    private void openShop() {
        EventTracker.Events.EventBus.post(new ExtendedEventName("ButtonOpenShop", this));
        // The close must come first so the coins screen is the only one left visible.
        ScreenRouter.getInstance().closeAll();
        ScreenRouter.getInstance().getCoinsScreen().show(this.getName());
    }

    @Override
    protected void buildContent(Builder builder) {
        final BuyCoinsDialog dialog = this;
        // The true given to addCallback matches the value on the yes button, so only that button
        // runs openShop; cancel carries false and gets no callback.
        builder.setTitle("dialog_purchase_coins_title")
                .addText("dialog_purchase_coins_desc")
                .addLabeledButton("dialog_button_yes", true)
                .addLabeledButton("dialog_button_cancel", false)
                .addCallback(true, dialog::openShop);
    }
}
