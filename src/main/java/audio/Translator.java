/*
 * Gives static shortcuts to the LanguageManager singleton, so callers such as ScreenRouter can
 * translate actors and strings without holding a reference. Each method forwards its arguments
 * unchanged. The first call through any of them therefore constructs LanguageManager and loads its
 * language files.
 */
package audio;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class Translator {

    public static Actor translateActor(Actor actor, String key) {
        return LanguageManager.getInstance().translateActor(actor, key);
    }

    public static Actor translateActorWithArgs(Actor label, String key, Object... args) {
        return LanguageManager.getInstance().translateActorWithArgs(label, key, args);
    }

    public static String getTranslation(String key,  Object... args) {
        return LanguageManager.getInstance().getTranslation(key, args);
    }

    public static float getMaxWidthOf(Actor actor) {
        return LanguageManager.getInstance().getMaxWidthOf(actor);
    }

    public static void setActorTranslationId(Actor actor, String translationId) {
        LanguageManager.getInstance().setActorTranslationId(actor, translationId);
    }

    /**
     * The varargs array is passed on as it is, so a null array reaches
     * LanguageManager.setActorArgs, which ignores it.
     */
    public static void setActorArgs(Actor actor, Object... args) {
        LanguageManager.getInstance().setActorArgs(actor, args);
    }

    public static void setActorMaxWidth(Actor actor, float maxWidth) {
        LanguageManager.getInstance().setActorMaxWidth(actor, maxWidth);
    }

}
