/*
 * Static shortcuts that pass each call to the shared LanguageManager, which is created and loads
 * the language files on first use. get returns translated text. add registers a label, text button
 * or dialog so it is translated again when the language changes. The upd methods change the id,
 * format arguments or width limit of an actor that is already registered.
 */
package com.zalvotro.doors.seasons.engine.managers;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Class for fast translation
 */
public class Lang {
    public static String get(String translationId) {
        return LanguageManager.instance().getTranslate(translationId);
    }

    public static String get(String translationId, Object... args) {
        return LanguageManager.instance().getTranslate(translationId, args);
    }

    public static void add(Actor actor, String translationId) {
        LanguageManager.instance().add(actor, translationId);
    }

    public static void add(Actor actor, String translationId, Object... args) {
        LanguageManager.instance().add(actor, translationId, args);
    }

    public static void upd(Actor actor, String translationId) {
        LanguageManager.instance().updateTranslationId(actor, translationId);
    }

    public static void upd(Actor actor, String translationId, Object... args) {
        LanguageManager.instance().updateTranslationId(actor, translationId, args);
    }

    public static void updArgs(Actor actor, Object... args) {
        LanguageManager.instance().updateArgs(actor, args);
    }

    public static void updMaxWidth(Actor actor, float maxWidth) {
        LanguageManager.instance().updateMaxWidth(actor, maxWidth);
    }

    /**
     * The actor must have been registered with add, because its settings are read from its user
     * object.
     */
    public static float getMaxWidth(Actor actor) {
        return LanguageManager.instance().getMaxWidth(actor);
    }
}
