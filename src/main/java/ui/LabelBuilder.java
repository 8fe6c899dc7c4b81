/*
 * Builds a scene2d Label through chained setters. The constructors pick a style by font size and
 * small flag, text and scale go through Translator, and getLabel returns the result.
 */
package ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.assets2.FontSize;
import audio.Translator;
import audio.UiStyles;

public class LabelBuilder {

    private static final FontSize defaultFont = FontSize.DEFAULT;

    Label label;

    /**
     * Chains to small = false and then to FontSize.DEFAULT, so every shorter constructor ends in
     * the two-argument one that creates the label.
     */
    public LabelBuilder() {
        this(false);
    }

    public LabelBuilder setAlignment(int alignment) {
        label.setAlignment(alignment);
        return this;
    }

    public Label getLabel() {
        return label;
    }

    public LabelBuilder setFontColor(Color color) {
        label.getStyle().fontColor = color;
        return this;
    }

    public LabelBuilder setText(String text) {
        Translator.setText(label, text);
        return this;
    }

    public LabelBuilder setPosition(float x, float y) {
        label.setPosition(x, y);
        return this;
    }

    public LabelBuilder setScale(float scale) {
        Translator.setFontScale(label, scale);
        return this;
    }

    public LabelBuilder(boolean small) {
        this(defaultFont, small);
    }

    public LabelBuilder(FontSize fontSize, boolean small) {
        label = new Label("", UiStyles.getInstance().getLabelStyle(fontSize, small));
    }
}
