/*
 * Wraps a scene2d Dialog, and its nested Builder assembles one. The builder stacks titles, labels,
 * buttons, actors and spacers as separate rows of the dialog's button table. It also keeps a map
 * from a button's return value to a Runnable. Its anonymous Dialog looks up that map when a button
 * or key fires. build() passes the builder's dialog, map, label list and button list to the
 * wrapper without copying, so both share them afterwards. The wrapper then shows or hides the
 * dialog and gives indexed access to the labels and buttons.
 */
package com.zalvotro.doors.seasons.engine.gui;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.gui.buttons.TextButton;
import com.zalvotro.doors.seasons.engine.managers.Lang;
import com.zalvotro.doors.seasons.engine.managers.ResManager;

/**
 * For work need 'dialog', 'dialog_bg_light' in atlas
 */
public class CustomDialog {

    /**
     * Created once when the class loads, so the fonts and the atlas must already be loaded in
     * ResManager before CustomDialog is first touched. The instance initializer of the anonymous
     * subclass sets stageBackground, the drawable laid over the stage behind the dialog.
     */
    private static final Window.WindowStyle dialogWindowStyle =
            new Window.WindowStyle(ResManager.instance().getFont("large"), Color.WHITE,
                new TextureRegionDrawable(ResManager.instance().getTexture("dialog", "gfx/atlas/main.atlas"))){

                    {
                        stageBackground = new TextureRegionDrawable(ResManager.instance()
                                .getTexture("dialog_bg_light", "gfx/atlas/main.atlas"));
                    }
    };

    public static Window.WindowStyle getDialogWindowStyle() {
        return dialogWindowStyle;
    }

    private Stage stage;
    private ObjectMap<Object, Runnable> results;

    private Label title;
    private Array<Label> labels;
    private Array<Button> buttons;

    private Dialog dialog;

    public CustomDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public CustomDialog(Dialog dialog, ObjectMap<Object, Runnable> results, Stage stage) {
        this.dialog = dialog;
        this.stage = stage;
        this.results = results;
    }

    /**
     * Showing the dialog attaches it to the stage, so a non-null parent means it is on screen.
     */
    public boolean isShowed(){
        return dialog.getParent() != null;
    }

    public CustomDialog show(){
        // The no-argument show needs a stage from the constructor or setStage.
        if(stage == null) throw new NullPointerException("stage - must not be null!");
        show(stage);
        return this;
    }

    public CustomDialog show(Stage stage){
        // Skipping an already shown dialog keeps repeated calls from restarting its show.
        if(!isShowed())
            dialog.show(stage);
        return this;
    }

    public CustomDialog hide() {
        if(isShowed()) dialog.hide();
        return this;
    }

    public void setTitle(String text) {
        // A title made by Builder.setTitle is a label in the body; without one, the dialog's
        // built-in title bar is used.
        if (title != null)
            title.setText(text);
        else
            dialog.getTitleLabel().setText(text);
    }

    public void setStage(Stage stage){
        this.stage = stage;
    }

    public void putResult(Object requirementObject, Runnable result){
        // For a dialog from the Builder the map already exists and is the same one the dialog's
        // result handler reads, so entries added here after build() still fire.
        if (this.results == null){
            results = new ObjectMap<>();
        }
        results.put(requirementObject, result);
    }

    public Label getTitle(){
        return title;
    }

    public Label getDesc(){
        // This is the second label added. When Builder.setTitle was called before any addLabel,
        // index 0 is the title, so this is the first label after it.
        return labels.get(1);
    }

    public Label getLabel(int index) {
        return labels.get(index);
    }

    public Button getButton(int index) {
        return buttons.get(index);
    }

    public TextButton getTextButton(int index){
        Button button = buttons.get(index);
        // Returns null when the button at that index is not this package's TextButton, for example
        // one passed to addButton(Button, Object).
        if(button instanceof TextButton)
            button = (TextButton) button;
        else
            button = null;
        return (TextButton) button;
    }

    public Dialog getDialog(){
        return dialog;
    }

    public static final class Builder{

        private Dialog dialog;
        private Stage stage;
        private Label title;
        private ObjectMap<Object, Runnable> results;

        private Array<Button> buttons;
        private Array<Label> labels;

        public Builder(){
            // Inside result(), dialog and results refer to this Builder's fields.
            this.dialog = new Dialog("", dialogWindowStyle){
                @Override
                protected void result(Object o) {
                    // Results act only at full opacity, so clicks while the dialog fades in or out
                    // are ignored. An unmatched or null value, such as from BACK or ESCAPE, only
                    // logs an event.
                    if(dialog.getColor().a == 1){
                        if (results != null && o != null && results.containsKey(o))
                            results.get(o).run();
                        else {
                            Game.instance().resolver().logEvent("DialogHide");
                        }
                    }
                }
            };
            initDialog();
        }

        public Builder(Dialog dialogSrc){
            this.dialog = dialogSrc;
            initDialog();
        }

        private void initDialog(){
            dialog.getTitleLabel().setAlignment(Align.bottom);
            // This default bottom padding of 80 can be overridden later with padBottom().
            dialog.padBottom(80);
            dialog.getButtonTable().padTop(20);
            dialog.setMovable(false);

            // Both keys send null as the result, which matches no entry and only logs, and the
            // dialog then closes.
            dialog.key(Input.Keys.BACK, null);
            dialog.key(Input.Keys.ESCAPE, null);

            results = new ObjectMap<>();

            labels = new Array<>();
            buttons = new Array<>();
        }

        public Builder padBottom(float value){
            dialog.padBottom(value);
            return this;
        }

        public Builder setTitle(String text){
            // The first call adds the title as a large-font label at the current row position, so
            // it goes first only if called before the other add methods. Later calls just
            // retranslate that label.
            if(title == null){
                addLabel(text, "large");
                title = labels.peek();
            } else {
                Lang.upd(title, text);
            }
            return this;
        }

        public Builder setStage(Stage stage){
            this.stage = stage;
            return this;
        }

        public Builder putResult(Object requirementObject, Runnable result){
            results.put(requirementObject, result);
            return this;
        }

        public Builder addButton(String text, Object returnValue){
            return addButton(text, returnValue, null);
        }

        public Builder addButton(String text, GUIType type, Object returnValue){
            return addButton(text, type, returnValue, null);
        }

        public Builder addButton(String text, Object returnValue, ClickListener clickListener){
            return addButton(text, GUIType.LARGE, returnValue, clickListener);
        }

        public Builder addButton(String text, GUIType type, Object returnValue, ClickListener clickListener){
            TextButton button = new TextButton("", type);
            // Empty text skips the Lang registration and leaves the button blank.
            if(text.length() > 0)
                Lang.add(button, text);
            if(clickListener != null)
                button.addListener(clickListener);
            addButton(button, returnValue);

            // The cell from addButton(button, returnValue) is the last in the table, so peek()
            // gets it. Negative top and bottom padding pull buttons closer together, more for
            // larger types.
            if(type == GUIType.LARGE)
                dialog.getButtonTable().getCells().peek().padTop(-20).padBottom(-33);
            else if(type == GUIType.MIDDLE)
                dialog.getButtonTable().getCells().peek().padTop(-15).padBottom(-25);
            else if(type == GUIType.SMALL)
                dialog.getButtonTable().getCells().peek().padTop(-10).padBottom(-16);

            return this;
        }

        public Builder addButton(Button button, Object returnValue){
            // Starting a new row before each element stacks the dialog's contents vertically, one
            // per row.
            dialog.getButtonTable().row();
            dialog.button(button, returnValue);
            buttons.add(button);
            return this;
        }

        public Builder addLabel(String text){
            return addLabel(text, "default");
        }

        public Builder addLabel(String text, String fontId){
            Label.LabelStyle labelStyle = ResManager.instance().getLabelStyle(fontId);
            Label label = new Label("", labelStyle);
            if(text.length() > 0)
                Lang.add(label, text);
            return addLabel(label);
        }

        public Builder addLabel(Label label){
            dialog.getButtonTable().row();
            dialog.getButtonTable().add(label);
            labels.add(label);
            return this;
        }

        public Builder addActor(Actor actor){
            dialog.getButtonTable().row();
            dialog.getButtonTable().add(actor);
            return this;
        }

        public Builder space(float value){
            dialog.getButtonTable().row();
            // An empty square cell of the given size on its own row makes a gap.
            dialog.getButtonTable().add().size(value);
            return this;
        }

        public CustomDialog build(){
            // The map and arrays are passed by reference, so further calls on this Builder still
            // change the built dialog.
            CustomDialog dialogWrapper = new CustomDialog(dialog, results, stage);
            dialogWrapper.title = title;
            dialogWrapper.labels = labels;
            dialogWrapper.buttons = buttons;
            return dialogWrapper;
        }
    }

}
