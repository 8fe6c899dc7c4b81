/*
 * Provides a general alert dialog whose title, single label and single large button are created
 * empty with a placeholder key. They are exposed through getters so that callers can set the text
 * and react to the button.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.assets2.FontSize;
import app.ui.SoundTextButton;
import audio.Translator;
import audio.UiStyles;
import scene.Size;

public class AlertDialog2 extends BaseDialog {

    /**
     * Assigned inside buildContent, which runs from the superclass constructor. The field has no
     * initializer, so the value set there survives the rest of subclass construction.
     */
    private Label statusLabel;

    private SoundTextButton statusButton;

    public AlertDialog2(String name, Stage stage) {
        super(name, stage);
    }

    public Label getStatusLabel() {
        return this.statusLabel;
    }

    @Override
    protected void buildContent(Builder builder) {
        statusLabel = new Label("", UiStyles.getInstance().getLabelStyle(FontSize.DEFAULT, false));
        statusButton = new SoundTextButton("", Size.LARGE);
        Translator.bind(this.statusLabel, "none_id");
        Translator.bind(this.statusButton, "none_id");

        // The button is registered with a null result, so clicking it runs no callback and the
        // dialog only resets its session state.
        builder
                .setTitle("none_id")
                .addLabel(this.statusLabel)
                .addButton(this.statusButton, null);
    }

    public SoundTextButton getStatusButton() {
        return this.statusButton;
    }
}
