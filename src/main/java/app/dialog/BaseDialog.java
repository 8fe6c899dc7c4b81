/*
 * Provides the shared base for the game's modal dialogs, each wrapping one scene2d Dialog that
 * subclasses fill through a Builder during construction. The constructor creates the Dialog, then
 * passes a Builder to the abstract buildContent, which stacks titles, texts, actors and buttons
 * row by row in the dialog's button table. Each button maps to a result object. On a click, a
 * callback registered for that object runs; otherwise the session fields are cleared and a hidden
 * event is published. show and dismiss maintain the session id, source and metadata that travel
 * with the shown and hidden analytics events.
 */
package app.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.assets2.FontSize;
import app.settings.GameSettings;
import app.scene2.SceneManager;
import app.ui.SoundTextButton;
import audio.ResourceManager;
import audio.SoundManager;
import audio.Translator;
import audio.UiStyles;
import ads.EventName;
import util.Array2;
import util.ObjectMap2;
import scene.Size;
import analytics.EventTracker;

public abstract class BaseDialog implements DialogShowable {

    /**
     * Built once, when the class is first initialized, so the font and atlas regions must already
     * be available from ResourceManager at that point. The initializer block picks the stage
     * background from the season flag.
     */
    private static final Window.WindowStyle windowStyle = new Window.WindowStyle(
            ResourceManager.getInstance().getFont(FontSize.LARGE),
            Color.WHITE,
            new TextureRegionDrawable(ResourceManager.getInstance().getAtlasRegion("dialog", "gfx/atlas/main.atlas")))
    {{
        this.stageBackground = new TextureRegionDrawable(ResourceManager.getInstance().getAtlasRegion(GameSettings.isSeason1 ? "dialog_bg_light" : "part2/dialog_bg_part2", "gfx/atlas/main.atlas"));
    }};

    /**
     * Holds the screen name of the scene that was active when show was called; resetState sets it
     * back to null.
     */
    private String sessionId;

    private String sessionSource;

    private String[] tags;

    private String eventName;

    private Dialog dialog;

    private Label titleLabel;

    /**
     * Integer.MIN_VALUE marks that no event value has been set through setMetadata.
     */
    private int eventValue = Integer.MIN_VALUE;

    private String name;

    private final Stage stage;

    private Array2<Label> labels;

    private Array2<Button> buttons;

    /**
     * Maps a button's result object to an action that runs instead of the default reset when that
     * button is clicked.
     */
    private ObjectMap2<Object, Runnable> callbacks;


    public BaseDialog(String name, Stage stage) {
        this.name = name;
        this.stage = stage;
        this.labels = new Array2<>();
        this.buttons = new Array2<>();
        this.callbacks = new ObjectMap2<>();
        // createDialog must run before buildContent, because the Builder reads the Dialog from
        // this instance. buildContent runs inside this constructor, before any subclass field
        // initializers, so a subclass field with an initializer would overwrite whatever
        // buildContent assigned to it.
        this.createDialog();
        buildContent(new Builder(this));
    }

    /**
     * These static accessors give the nested Builder and the anonymous Dialog subclass access to
     * private state.
     */
    static Array2<Button> getButtonsOf(BaseDialog baseDialog) {
        return baseDialog.buttons;
    }

    static Array2<Label> getLabelsOf(BaseDialog baseDialog) {
        return baseDialog.labels;
    }

    static Dialog getDialogOf(BaseDialog baseDialog) {
        return baseDialog.dialog;
    }

    static ObjectMap2<Object, Runnable> getCallbacksOf(BaseDialog baseDialog) {
        return baseDialog.callbacks;
    }

    static Label getTitleLabelOf(BaseDialog baseDialog) {
        return baseDialog.titleLabel;
    }

    static void setTitleLabelOf(BaseDialog baseDialog, Label titleLabel) {
        baseDialog.titleLabel = titleLabel;
    }

    static void resetOf(BaseDialog baseDialog) {
        baseDialog.resetState();
    }

    public static Window.WindowStyle getWindowStyle() {
        return windowStyle;
    }

    protected abstract void buildContent(BaseDialog.Builder dialogBuilder);


    private void createDialog() {
        dialog = new Dialog("", BaseDialog.getWindowStyle()) {
            @Override
            protected void result(Object object) {

                // While the dialog is not fully opaque, as during a fade, a click neither runs a
                // callback nor resets state.
                if (BaseDialog.getDialogOf(BaseDialog.this).getColor().a <= 0.99f) {
                    return;
                }
                // A matching callback replaces the reset, so for those buttons neither resetState
                // nor its hidden event runs here.
                if (BaseDialog.getCallbacksOf(BaseDialog.this) != null && object != null
                        && BaseDialog.getCallbacksOf(BaseDialog.this).containsKey(object)) {
                    ((Runnable) BaseDialog.getCallbacksOf(BaseDialog.this).get(object)).run();
                    return;
                }
                // Also reached for null results, such as those produced by the Back and Escape key
                // bindings set up in the Builder.
                BaseDialog.resetOf(BaseDialog.this);
            }

        };
    }


    /**
     * Publishes the hidden event with the current session values before clearing them, so this
     * order matters. Afterwards eventValue is back to the unset marker.
     */
    private void resetState() {
        EventTracker.EventBus.dialogHidden.publish(new EventName(this.name, this.sessionId, this.sessionSource));
        this.sessionId = null;
        this.sessionSource = null;
        this.tags = null;
        this.eventName = null;
        this.eventValue = Integer.MIN_VALUE;
    }

    public String getName() {
        return this.name;
    }

    public Button getButton(int i) {
        return this.buttons.get(i);
    }

    public <T extends Actor> Cell<T> getCell2(T actor) {
        return this.getDialog().getButtonTable().getCell(actor);
    }

    public Label getDescriptionLabel() {
        // Assumes the title is label 0 and the first text after it is label 1, which holds when
        // setTitle adds the first label.
        return this.labels.get(1);
    }

    public Label getLabel(int i) {
        return this.labels.get(i);
    }

    public Dialog getDialog() {
        return this.dialog;
    }

    public Label getTitleLabel() {
        return this.titleLabel;
    }

    public Cell<Label> getDescriptionCell() {
        return this.getCell2(this.getTitleLabel());
    }

    public BaseDialog dismiss() {
        // Does nothing when the dialog is not on the stage, so repeated calls publish only one
        // hidden event.
        if (this.isShowing()) {
            this.resetState();
            this.dialog.hide();
        }
        return this;
    }

    @Override
    public BaseDialog show(String source) {

        // A second show while the dialog is already visible is ignored, so the shown event fires
        // once per display.
        if (!this.isShowing()) {
            this.sessionId = SceneManager.getInstance().getCurrentScene().getScreenName();

            // source is stored into sessionSource inside the argument list, so the event already
            // carries it. eventName, eventValue and tags come from the most recent setMetadata
            // call.
            EventTracker.EventBus.dialogShown.publish(new EventName(this.name, this.eventName, this.eventValue, this.sessionId, this.sessionSource = source, this.tags));

            this.dialog.show(this.stage);
            return this;
        }
        return this;
    }

    public boolean isShowing() {
        // The dialog counts as showing whenever it has a parent actor, which dialog.show gives it
        // by adding it to the stage.
        return this.dialog.getParent() != null;
    }

    /**
     * Registers an action for a result object after construction, for example to handle a subclass
     * button such as the one whose result is "coins".
     */
    public void putCallback(Object o, Runnable runnable) {
        if (this.callbacks == null) {
            this.callbacks = new ObjectMap2<>();
        }
        this.callbacks.put(o, runnable);
    }

    public void setMetadata(String eventName, int eventValue, String... tags) {
        this.tags = tags;
        this.eventName = eventName;
        this.eventValue = eventValue;
    }

    public void setTags(String... tags) {
        // Resets the event name and value to their unset markers and sets only the tags.
        this.setMetadata(null, Integer.MIN_VALUE, tags);
    }

    public String getSessionId() {
        return this.sessionId;
    }

    /**
     * Used once per dialog, from the BaseDialog constructor. Each layout method first starts a new
     * row, so every element sits on its own line of the button table.
     */
    public static final class Builder {

        private BaseDialog base;
        private Dialog dialog;

        public Builder(BaseDialog baseDialog) {
            this.base = baseDialog;
            this.dialog = BaseDialog.getDialogOf(baseDialog);
            this.setupDialog();
        }

        /**
         * Applies the common look and input handling: debug outlines when GameSettings.isDebug is
         * set, a fixed position, padding, and key bindings.
         */
        private void setupDialog() {

            if (GameSettings.isDebug) {
                this.dialog.setDebug(true);
            }
            this.dialog.getTitleLabel().setAlignment(4);
            this.dialog.padBottom(80.0f);
            this.dialog.getButtonTable().padTop(20.0f);
            this.dialog.setMovable(false);
            // Back and Escape keys close the dialog without a result
            this.dialog.key(4, null);
            this.dialog.key(111, null);
            // Only plays the click sound; the Dialog's own key handling still turns those keys
            // into a null result.
            this.dialog.addListener(new InputListener() {
                @Override
                public boolean keyDown(InputEvent inputEvent, int keycode) {
                    if (keycode == 4 || keycode == 111) {
                        SoundManager.getInstance().playButtonClickSound();
                    }
                    return super.keyDown(inputEvent, keycode);
                }
            });
        }


        public Builder addActor(Actor actor) {
            this.dialog.getButtonTable().row();
            this.dialog.getButtonTable().add(actor);
            return this;
        }

        public Builder addButton(Button button, Object object) {
            this.dialog.getButtonTable().row();
            // dialog.button records obj as the value passed to result when this button is clicked.
            this.dialog.button(button, object);
            BaseDialog.getButtonsOf(this.base).add(button);
            return this;
        }

        public Builder addSizedButton(String key, Size size, Object obj) {
            return this.addSizedButtonWithListener(key, size, obj, null);
        }

        public Builder addSizedButtonWithListener(String key, Size size, Object obj, ClickListener listener) {

            SoundTextButton soundTextButton = new SoundTextButton("", size);

            // An empty key leaves the button text blank instead of binding a translation.
            if (!key.isEmpty()) {
                Translator.bind(soundTextButton, key);
            }
            if (listener != null) {
                soundTextButton.addListener(listener);
            }
            this.addButton(soundTextButton, obj);

            // Negative top and bottom padding on the cell just added tightens the space around the
            // button, by more for larger sizes. Any other size keeps the default padding.
            if (size == Size.LARGE) {
                this.dialog.getButtonTable().getCells().peek().padTop(-20f).padBottom(-33.0f);
            } else if (size == Size.MIDDLE) {
                this.dialog.getButtonTable().getCells().peek().padTop(-15f).padBottom(-25.0f);
            } else if (size == Size.SMALL) {

                this.dialog.getButtonTable().getCells().peek().padTop(-10f).padBottom(-16.0f);
            }

            return this;
        }

        public Builder addLabeledButton(String key, Object obj) {
            return this.addLabeledButtonWithListener(key, obj, null);
        }

        public Builder addLabeledButtonWithListener(String key, Object obj, ClickListener listener) {
            // Labeled buttons are always LARGE, so they get the largest negative padding.
            return this.addSizedButtonWithListener(key, Size.LARGE, obj, listener);
        }

        public Builder addLabel(Label label) {
            this.dialog.getButtonTable().row();
            this.dialog.getButtonTable().add(label);
            // Labels are kept in insertion order, which is the order that getLabel and
            // getDescriptionLabel index into.
            BaseDialog.getLabelsOf(this.base).add(label);
            return this;
        }


        public Builder addText(String key) {
            return this.addStyledText(key, FontSize.DEFAULT);
        }

        public Builder addStyledText(String key, FontSize fontSize) {

            Label.LabelStyle labelStyle = UiStyles.getInstance().getLabelStyle(fontSize, false);
            Label label = new Label("", labelStyle);
            if (!key.isEmpty()) {
                Translator.bind(label, key);
            }
            return this.addLabel(label);
        }

        public Builder addCallback(Object obj, Runnable runnable) {
            BaseDialog.getCallbacksOf(this.base).put(obj, runnable);
            return this;
        }

        public Builder setTitle(String key) {

            // The first call adds a large-font label and records it as the title. Later calls only
            // rebind that label's key and add no new row.
            if (BaseDialog.getTitleLabelOf(this.base) == null) {
                this.addStyledText(key, FontSize.LARGE);
                BaseDialog.setTitleLabelOf(this.base, BaseDialog.getLabelsOf(this.base).peek());
            } else {
                Translator.rebind(BaseDialog.getTitleLabelOf(this.base), key);
            }
            return this;
        }

        public Builder addSpacer(float spaceToAdd) {
            this.dialog.getButtonTable().row();
            // An empty cell of the given width and height acts as a gap; for example,
            // addSpacer(30) inserts a 30 by 30 cell.
            this.dialog.getButtonTable().add().size(spaceToAdd);
            return this;
        }
    }
}
