/*
 * Loads translation strings from per-language JSON files and keeps registered scene actors showing
 * text in the current language. Each registered actor holds its translation id, format arguments
 * and width limit as a TranslateParams in its user object, and idActorsMap groups actors by id so
 * a language change can refresh them. A lookup tries the current language, then English, and
 * finally falls back to the id itself. When text is set on a label or text button that is wider
 * than the allowed width, the text is squeezed horizontally. The chosen language is saved in
 * preferences and restored when the instance is created.
 */
package com.zalvotro.doors.seasons.engine.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.gui.buttons.TextButton;

import java.util.Locale;

public class LanguageManager {
    private static LanguageManager instance;

    private JsonReader jsonReader;
    private JsonValue langValues;
    /**
     * English strings, loaded once in the constructor and used for any id missing from the current
     * language.
     */
    private JsonValue enLangValues;
    private Language language;
    /**
     * putActor moves an actor out of its old id's set, so each actor is kept in one set at a time.
     */
    private ObjectMap<String, ObjectSet<Actor>> idActorsMap;

    private class TranslateParams {
        public String translationId;
        public Object[] args;
        /**
         * Default width limit for labels; a value of 0 or less turns the limit off.
         */
        public float maxWidth = 432;

        public TranslateParams() {

        }

        public void reset() {
            // Called before params are refilled, so old arguments or a changed width limit do not
            // carry over to a new id.
            translationId = null;
            args = null;
            maxWidth = 432;
        }
    }

    private LanguageManager() {
        jsonReader = new JsonReader();

        try {
            // English must load; if it fails, construction stops with an exception.
            FileHandle initialLangFileHandle = Gdx.files.internal(getTranslatePath(Language.en));
            enLangValues = jsonReader.parse(initialLangFileHandle);
        } catch (Exception e) {
            e.printStackTrace();
            throw new NullPointerException("Maybe: Class not loaded: com.badlogic.gdx.Gdx");
        }

        // An empty stored value means no language was chosen yet, so the system locale's language
        // code is used; getFromKey turns an unknown code into English.
        String initialLang = PrefsManager.instance().getString("language", "");
        if (initialLang.equals("")) {
            try {
                initialLang = Locale.getDefault().getLanguage();
                LogManager.instance().log("[LanguageManager] defaultLanguage ", initialLang);
            } catch (Exception e) {
                Game.instance().resolver().logEvent("errLanguageManager", "error", "Locale.getDefault().getLanguage()", "details", e.getMessage());
                LogManager.instance().err("[LanguageManager]", e.getMessage());
            }
        }

        Language targetLanguage = Language.getFromKey(initialLang);

        idActorsMap = new ObjectMap<String, ObjectSet<Actor>>();

        // language is still null here, so setLanguage loads the target file even when it is
        // English.
        setLanguage(targetLanguage);
    }

    public static LanguageManager instance() {
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }

    public void changeLanguage(Language targetLanguage) {
        // Preferences are written and actors refreshed only when the language actually changes.
        if (targetLanguage != language) {
            setLanguage(targetLanguage);
            PrefsManager.instance().putString("language", language.getKey());
            PrefsManager.instance().flush();
            updateLanguage();
        }
    }

    private void setLanguage(Language targetLanguage) {
        if (targetLanguage != language) {
            try {
                // If the file fails to load, the method returns early and leaves both language and
                // langValues as they were.
                FileHandle langFileHandle = Gdx.files.internal(getTranslatePath(targetLanguage));
                langValues = jsonReader.parse(langFileHandle);
            } catch (Exception e) {
                LogManager.instance().err("[LanguageManager] setLanguage: " + targetLanguage, e.getMessage());
                return;
            }

            language = targetLanguage;
        }
    }

    public Language getLanguage() {
        return language;
    }

    private String getTranslatePath(Language language) {
        return "language/" + language.getKey() + ".json";
    }

    public String getTranslate(String translationId) {
        String text = getTranslateOrNull(translationId);
        return text != null ? text : translationId;
    }

    public String getTranslate(String translationId, Object... args) {
        String text = getTranslateOrNull(translationId, args);
        return text != null ? text : translationId;
    }

    private String getTranslate(TranslateParams translateParams) {
        return getTranslate(translateParams.translationId, translateParams.args);
    }

    private String getTranslateOrNull(String translationId) {
        return getTranslateOrNull(translationId, null);
    }

    private String getTranslateOrNull(String translationId, Object[] args) {
        // Lookup order is the current language, then English (with a log line), then null with an
        // error; the public getTranslate turns that null into the id itself.
        JsonValue jsonValue = langValues.get(translationId);
        if (jsonValue == null) {
            jsonValue = enLangValues.get(translationId);

            if (jsonValue == null) {
                LogManager.instance().err("[LanguageManager]", "Translate not found: " + translationId);
                return null;
            }
            LogManager.instance().log("[LanguageManager]", "Translate not found for language: " + language.name() + "; translationId: " + translationId);
        }

        String text = jsonValue.asString();

        // If formatting fails, the error is logged and the unformatted text is returned.
        if (args != null) {
            try {
                text = String.format(text, args);
            } catch (Exception e) {
                LogManager.instance().err("[LanguageManager]", "String.format() - error!");
            }
        }

        return text;
    }

    public void add(Actor actor, String translationId) {
        // The actor is registered first so that setActorTranslation can read its params from the
        // user object.
        putActor(actor, translationId, null);
        setActorTranslation(actor);
    }

    public void add(Actor actor, String translationId, Object... args) {
        putActor(actor, translationId, args);
        setActorTranslation(actor);
    }

    public void updateTranslationId(Actor actor, String targetTranslateId) {
        updateTranslationId(actor, targetTranslateId, null);
    }

    public void updateTranslationId(Actor actor, String targetTranslateId, Object[] args) {
        // The id is changed only for an actor already registered under an id that is in the map;
        // in any other case an error is logged and nothing changes.
        TranslateParams translateParams = getParams(actor);
        String curTranslateId = translateParams != null ? translateParams.translationId : null;
        if (curTranslateId != null && idActorsMap.containsKey(curTranslateId)) {
            removeActor(actor, curTranslateId);
            putActor(actor, targetTranslateId, args);
            setActorTranslation(actor);
        } else if (curTranslateId == null) {
            LogManager.instance().err("[LanguageManager] updateTranslationId()", "curTranslateId: null; actor: " + actor.toString());
        } else if (!idActorsMap.containsKey(curTranslateId)) {
            LogManager.instance().err("[LanguageManager] updateTranslationId()", "idActorsMap not contains key:" + curTranslateId);
        }
    }

    public void updateArgs(Actor actor, Object... args) {
        // Called with no arguments, the varargs form passes an empty array, not null; a null array
        // leaves the actor unchanged.
        if (args != null) {
            TranslateParams translateParams = getParams(actor);
            // The actor must be registered with add, because its params come from the user object.
            translateParams.args = args;
            setActorTranslation(actor);
        }
    }

    public void updateMaxWidth(Actor actor, float maxWidth) {
        TranslateParams translateParams = getParams(actor);
        translateParams.maxWidth = maxWidth;
        setActorTranslation(actor);
    }

    public float getMaxWidth(Actor actor) {
        return getParams(actor).maxWidth;
    }

    private void putActor(Actor actor, String translationId, Object[] args) {
        // An actor added again under another id leaves the old id's set.
        TranslateParams oldParams = getParams(actor);
        // The ids are compared before adding, so re-adding under the same id keeps the actor in
        // its set.
        if (oldParams != null && oldParams.translationId != null && !oldParams.translationId.equals(translationId)) {
            removeActor(actor, oldParams.translationId);
        }
        if (!idActorsMap.containsKey(translationId)) {
            idActorsMap.put(translationId, new ObjectSet<Actor>());
        }
        idActorsMap.get(translationId).add(actor);

        TranslateParams translateParams = getParams(actor);
        if (translateParams == null) {
            translateParams = new TranslateParams();
            setParams(actor, translateParams);
        } else {
            // Existing params are reset, so a width limit set with updateMaxWidth goes back to the
            // default when the actor is registered again.
            translateParams.reset();
        }

        translateParams.translationId = translationId;
        translateParams.args = args;
    }

    private void removeActor(Actor actor, String translationId) {
        ObjectSet<Actor> actors = idActorsMap.get(translationId);
        // Params are reset only when the actor was actually in the set.
        if (actors.remove(actor)) {
            TranslateParams translateParams = getParams(actor);
            if (translateParams != null) {
                translateParams.reset();
            }
        }
    }

    private void setActorTranslation(Actor actor) {
        String text = getTranslate(actor);
        TranslateParams translateParams = getParams(actor);

        if (actor instanceof Label) {
            Label label = ((Label) actor);

            if (text.contains("\n")) {
                text = formatMultilineText(text);
            }

            // The scale goes back to 1 before the text is set, so getPrefWidth measures the
            // unscaled width.
            if (label.getFontScaleX() != 1) {
                label.setFontScaleX(1);
            }

            label.setText(text);

            float maxWidth = translateParams.maxWidth;
            float labelWidth = label.getPrefWidth();
            // Example: a maxWidth of 432 and a preferred width of 540 give a horizontal font scale
            // of 0.8.
            if (maxWidth > 0 && labelWidth > maxWidth) {
                float scaleX = maxWidth / labelWidth;
                label.setFontScaleX(scaleX);
            }
        } else if (actor instanceof TextButton) {
            TextButton textButton = ((TextButton) actor);

            if (textButton.getLabel().getFontScaleX() != 1) {
                textButton.getLabel().setFontScaleX(1);
            }

            textButton.setText(text);

            // Button text may use 60 percent of the up drawable's minimum width; a width of 200
            // allows 120.
            float maxWidth = textButton.getStyle().up.getMinWidth() * 0.6f;
            float labelWidth = textButton.getLabel().getPrefWidth();
            if (maxWidth > 0 && labelWidth > maxWidth) {
                float scaleX = maxWidth / labelWidth;
                textButton.getLabel().setFontScaleX(scaleX);
            }
        } else if (actor instanceof Dialog) {
            Dialog dialog = ((Dialog)actor);
            // For a dialog, only the title is translated.
            dialog.getTitleLabel().setText(text);
        } else {
            LogManager.instance().err("[LanguageManager] setActorTranslation() - Undefined_Actor: ", actor.getClass() + "; text: " + text);
        }
    }

    // Pads shorter lines with leading spaces so they look roughly centered
    private String formatMultilineText(String text) {
        int maxLength = 0;
        String[] lines = text.split("\n");
        int len = lines.length;

        for (int i = 0; i < len; i++) {
            if (lines[i].length() > maxLength) maxLength = lines[i].length();
        }

        StringBuilder targetText = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Lines that already start with a space or a dash, and lines of the greatest length,
            // are left unchanged.
            if (lines[i].startsWith(" ") || lines[i].startsWith("-") ||
                    lines[i].length() == maxLength) {

            } else {
                // Example with lines of length 6 and 2: the short line gets (6 - 2) / 2 = 2, times
                // 1.63 rounds to 3, and adding its length gives 5, so %5s adds three leading
                // spaces.
                int spacesCount = (maxLength - lines[i].length()) / 2;
                spacesCount = MathUtils.round(spacesCount * 1.63f) + lines[i].length();

                String formatString = "%" + spacesCount + "s";
                lines[i] = String.format(formatString, lines[i]);
            }
            targetText.append(lines[i]);
            if (i < len - 1) {
                targetText.append("\n");
            }
        }

        return targetText.toString();
    }

    private String getTranslate(Actor actor) {
        TranslateParams translateParams = getParams(actor);
        String text = getTranslate(translateParams);
        return text;
    }

    private void setParams(Actor actor, TranslateParams translateParams) {
        actor.setUserObject(translateParams);
    }

    private TranslateParams getParams(Actor actor) {
        return (TranslateParams)actor.getUserObject();
    }

    private void updateLanguage() {
        // Only actors whose id is a key in the new language file are refreshed; ids found only in
        // English are not visited.
        for (JsonValue translateValues = langValues.child; translateValues != null; translateValues = translateValues.next) {
            String translationId = translateValues.name;
            ObjectSet<Actor> translateItems = idActorsMap.get(translationId);
            if (translateItems != null) {
                for (Actor actor : translateItems) {
                    setActorTranslation(actor);
                }
            }
        }
    }

    public enum Language {
        en, ru;

        public String getKey() {
            // The key is the lowercase constant name and is used both in the file path and as the
            // stored preference.
            return this.toString().toLowerCase();
        }

        public static Language getFromKey(String key) {
            for (Language language : values()) {
                if (key.equals(language.getKey())) {
                    return language;
                }
            }
            // Any key that matches no constant selects English.
            return Language.en;
        }
    }
}
