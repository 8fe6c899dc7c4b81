/*
 * Translates UI actors and strings from JSON language bundles, with English as the fallback
 * bundle. Each translated actor carries an ActorTranslation as its user object, holding its id,
 * format arguments and maximum width. The actor is also listed under its id so that
 * refreshAllActors can re-apply text after a language switch. Lookups try the current bundle, then
 * the English bundle, and finally return the id itself. Fitting is by label type: labels are
 * centered and shrunk to width, buttons are shrunk to a share of their background width, and
 * dialogs get their title set.
 */
package audio;

import ads.ErrorReport;
import analytics.Reports;
import app.ui.SoundTextButton;
import b1.h_2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import i1.c0;

import java.util.Arrays;
import java.util.Locale;

public class LanguageManager {

    private static LanguageManager instance;

    /**
     * Link translation id and actor.
     */
    private i1.b0<String, c0<Actor>> actorsByTranslationId;

    /**
     * Current bundle of translations, linked to selected language.
     */
    private i1.t_2 currentBundle;

    /**
     * Always the English bundle, loaded first in the constructor; findTranslation falls back to it
     * for ids missing from the current language.
     */
    private i1.t_2 defaultBundle;

    private Locale locale;

    private i1.s_2 bundleParser;

    private LanguageManager.Language currentLanguage;

    private final s2.a_2 settings;

    public enum Language {
        en, ru;

        /**
         * An unknown code falls back to en; for example "de" gives en. A null code throws, because
         * equals is called on it.
         */
        public static Language fromCode(String code) {
            for (Language language : values()) {
                if (code.equals(language.getCode())) {
                    return language;
                }
            }
            return en;
        }

        /**
         * The constant names are already lowercase, so this yields "en" or "ru", which are also
         * the file names under language/.
         */
        public String getCode() {
            return toString().toLowerCase();
        }
    }

    public static LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }

    /**
     * The English bundle must load first; both the fallback lookup and the failure path of
     * setLanguageInternal depend on it.
     */
    private LanguageManager() {
        this.settings = PreferencesManager.getInstance().getPreferences();
        this.bundleParser = new i1.s_2();
        try {
            m0.a_2 baseBundleFile = e0.i.e.a(getLanguageFilePath(Language.en));
            defaultBundle = bundleParser.a(baseBundleFile);
        } catch (Exception e) {
            Reports.errors
                    .dispatch(new ErrorReport("LanguageManager", "translation file - load and parse", "Maybe: Class not loaded: com.badlogic.gdx.Gdx", e));

            // Rethrowing leaves instance null, so the next getInstance call tries the whole
            // construction again.
            throw e;
        }
        // user already launched game
        String loadedLanguage = settings.g("language", "");
        // An empty stored value means no language has been saved yet, so the device language is
        // used and tracked instead.
        if (loadedLanguage.isEmpty()) {
            try {
                loadedLanguage = Locale.getDefault().getLanguage();
                Tracker.getInstance().trackEvent("LanguageManager", "defaultLanguage", loadedLanguage);
            } catch (Exception e) {
                Reports.errors.dispatch(new ErrorReport("LanguageManager", "Get default language (of device)", e));
            }
        }
        // Since currentLanguage is still null here, setLanguageInternal always does the load for
        // this first language.
        LanguageManager.Language language = LanguageManager.Language.fromCode(loadedLanguage);
        actorsByTranslationId = new i1.b0<String, c0<Actor>>();
        setLanguageInternal(language);
    }

    /**
     * Pads the shorter lines on the left so that multi-line text looks centered. Lines that start
     * with a space or "-" keep their position, and so do lines as long as the longest one.
     */
    private String centerText(String text) {
        String[] lines = text.split("\n");

        int longestLineLength = 0;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].length() > longestLineLength) {
                longestLineLength = lines[i].length();
            }
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            if (!lines[i].startsWith(" ") && !lines[i].startsWith("-") && lines[i].length() != longestLineLength) {
                int emptyLength = (longestLineLength - lines[i].length()) / 2;
                // The "%Ns" format right-aligns the line in N characters, so only leading spaces
                // are added. For lines of 11 and 2 characters, emptyLength is (11-2)/2 = 4 and N
                // is 2 plus h_2.q(6.52).
                String format = "%" + (lines[i].length() + h_2.q(emptyLength * 1.63f)) + "s";
                lines[i] = String.format(locale, format, lines[i]);
            }

            sb.append(lines[i]);
            if (i < lines.length - 1) sb.append("\n");
        }

        return sb.toString();
    }

    /**
     * The cast assumes the actor's user object is null or an ActorTranslation; any other user
     * object makes this throw ClassCastException.
     */
    private ActorTranslation getActorTranslationData(Actor actor) {
        return (ActorTranslation) actor.getUserObject();
    }

    private String getActorText(Actor actor) {
        ActorTranslation data = getActorTranslationData(actor);
        return getTranslationText(data);
    }

    /**
     * The cast passes a null args array on as null instead of wrapping it in a one-element array,
     * so findTranslation skips formatting.
     */
    private String getTranslationText(ActorTranslation data) {
        return getTranslation(data.translationId, (Object[]) data.args);
    }

    /**
     * A miss in both bundles is only a warning and returns null, which getTranslation turns into
     * the id itself. A miss in the current bundle alone is reported as an error, but the English
     * text is still used.
     */
    private String findTranslation(String translationId, Object[] args) {
        i1.t_2 first = currentBundle.n(translationId);
        if (first == null) {
            first = defaultBundle.n(translationId);
            if (first == null) {
                Reports.warnings.dispatch(new ErrorReport("LanguageManager", "Translate not found for id", translationId));
                return null;
            } else {
                Reports.errors
                        .dispatch(new ErrorReport("LanguageManager", "Translate not found for language",
                                String.format("%s (translationId: '%s')", currentLanguage.name(), translationId)));
            }
        }

        // With null args the text is returned as stored, with no format processing. An empty
        // varargs array still goes through String.format.
        String result = first.l();
        // preparing the inscription and translating
        if (args != null) {
            try {
                // If formatting fails, the error is reported and the unformatted text is returned
                // in its place.
                result = String.format(locale, result, args);
            } catch (Exception ex) {
                Reports.errors
                        .dispatch(new ErrorReport("LanguageManager", "getTranslate - args issue", "String.format(Locale {" + locale + "}, Text: {" + result + "}, Args: {"
                                + Arrays.toString(args) + "})", ex));
            }
        }
        return result;
    }

    private String getLanguageFilePath(Language language) {
        return "language/" + language.getCode() + ".json";
    }

    /**
     * The actor is first removed from the list under its old id, so a later refresh doesn't update
     * it under both ids.
     */
    private void addActor(Actor actor, String translationId, Object[] args) {
        ActorTranslation previous = getActorTranslationData(actor);
        if (previous != null && previous.translationId != null && actorsByTranslationId.d(previous.translationId)) {
            actorsByTranslationId.g(previous.translationId).remove(actor);
        }
        // link translation id and actor
        if (!actorsByTranslationId.d(translationId)) {
            actorsByTranslationId.m(translationId, new c0<Actor>());
        }
        actorsByTranslationId.g(translationId).add(actor);

        ActorTranslation data = getActorTranslationData(actor);
        if (data == null) {
            data = new ActorTranslation();
            attachData(actor, data);
        } else {
            // Reusing the existing data resets maxWidth to 432, so a custom width set through
            // setActorMaxWidth is lost whenever the actor is registered again.
            data.reset();
        }

        data.translationId = translationId;
        data.args = args;
    }

    /**
     * Resets the data only if the actor was actually listed under this id. The caller must pass an
     * id that has a list, or the lookup result is null and remove throws.
     */
    private void removeActor(Actor actor, String translationId) {
        c0<Actor> actors = actorsByTranslationId.g(translationId);
        if (actors.remove(actor)) {
            ActorTranslation data = getActorTranslationData(actor);
            if (data != null) {
                data.reset();

            }
        }
    }

    /**
     * The actor must already be registered through addActor, because data.maxWidth is read without
     * a null check.
     */
    private void applyTranslation(Actor actor) {
        String value = getActorText(actor);
        ActorTranslation data = getActorTranslationData(actor);

        if (actor instanceof Label) {
            Label label = (Label) actor;
            // Only multi-line label text is centered; single-line text is set as it is.
            if (value.contains("\n")) {
                value = centerText(value);
            }
            // make normal state for labels
            if (label.getFontScaleX() != 1) {
                // Resetting the scale before setText makes getPrefWidth measure the natural width,
                // so an earlier shrink doesn't build up across updates.
                label.setFontScaleX(1);
            }

            label.setText(value);

            // validate size
            float labelMaxWidth = data.maxWidth;
            float prefWidth = label.getPrefWidth();
            if (labelMaxWidth > 0 && prefWidth > labelMaxWidth) {
                // Only the horizontal scale changes. For example, with a maxWidth of 432 and a
                // preferred width of 540, the scale becomes 0.8.
                float newScale = labelMaxWidth / prefWidth;
                label.setFontScaleX(newScale);
            }

        } else if (actor instanceof SoundTextButton) {
            SoundTextButton button = (SoundTextButton) actor;

            // make normal state for labels
            if (button.getLabel().getFontScaleX() != 1) {
                button.getLabel().setFontScaleX(1);
            }

            button.setText(value);

            // validate size
            float maxWidth = button.getStyle().up.getMinWidth();
            // The button's limit is 60% of its up drawable's minimum width; for a width of 300
            // that is 180, and a label 240 wide is scaled to 0.75.
            maxWidth *= .6f;

            float width = button.getLabel().getPrefWidth();
            if (maxWidth > 0 && width > maxWidth) {
                button.getLabel().setFontScaleX(maxWidth / width);
            }

        } else if (actor instanceof Dialog) {
            Dialog dialog = (Dialog) actor;
            dialog.getTitleLabel().setText(value);
        } else {
            // Any other actor type gets no text, only this warning.
            Reports.warnings
                    .dispatch(new ErrorReport("LanguageManager", "setActorTranslation", String.format("Undefined actor: %s; text: %s", actor.getClass(), value)));

        }
    }

    /**
     * On failure the previous bundle, locale and language are kept; with no previous bundle the
     * English bundle is used. A later call with the same language then tries again.
     */
    private void setLanguageInternal(Language language) {
        // Once the constructor has run, setLanguage checks the same condition before calling this,
        // so the check matters mainly for the first call.
        if (language == currentLanguage) return;

        try {
            m0.a_2 baseBundleFile = e0.i.e.a(getLanguageFilePath(language));
            currentBundle = bundleParser.a(baseBundleFile);
            locale = Locale.forLanguageTag(language.getCode());
            // This also changes the JVM-wide default locale, so any String.format call elsewhere
            // that doesn't name a locale follows the chosen language.
            Locale.setDefault(locale);
            currentLanguage = language;
        } catch (Exception ex) {
            Reports.errors.dispatch(new ErrorReport("LanguageManager", "setLanguage", language, ex));
            if (currentBundle == null) {
                currentBundle = defaultBundle;
                locale = Locale.forLanguageTag(Language.en.getCode());
            }
        }
    }

    private void attachData(Actor actor, LanguageManager.ActorTranslation data) {
        actor.setUserObject(data);
    }

    /**
     * Walks the chain that starts at currentBundle.g and follows each node's i, looking up actors
     * by the node's f. Only actors whose id turns up along that chain are translated again.
     */
    private void refreshAllActors() {
        i1.t_2 next = currentBundle.g;
        while (next != null) {
            c0<Actor> actors = actorsByTranslationId.g(next.f);
            if (actors != null) {
                for (Actor actor : actors) {
                    applyTranslation(actor);
                }
            }
            next = next.i;
        }
    }

    /**
     * Registers the actor with no arguments, so its text is shown without format processing, and
     * then applies it at once.
     */
    public Actor translateActor(Actor actor, String translationId) {
        addActor(actor, translationId, null);
        applyTranslation(actor);
        return actor;
    }

    public Actor translateActorWithArgs(Actor actor, String translationId, Object... args) {
        addActor(actor, translationId, args);
        applyTranslation(actor);
        return actor;
    }

    /**
     * The setting is saved only after a successful switch.
     */
    public void setLanguage(Language language) {
        if (language == currentLanguage) return;
        setLanguageInternal(language);
        // After a failed load currentLanguage stays as it was, so the method returns without
        // refreshing actors or saving the choice.
        if (language != currentLanguage) return;
        refreshAllActors();
        // Stores the code under the same "language" key that the constructor reads at startup.
        settings.m("language", language.getCode()).b();
    }

    /**
     * Gives 432 unless setActorMaxWidth changed it. An actor never passed to translateActor has no
     * data and makes this throw.
     */
    public float getMaxWidthOf(Actor actor) {
        ActorTranslation data = getActorTranslationData(actor);
        return data.maxWidth;
    }

    /**
     * Never returns null: a missing id comes back as the id string itself.
     */
    public String getTranslation(String translationId, Object... args) {
        String result = findTranslation(translationId, args);
        if (result == null) result = translationId;
        return result;
    }

    /**
     * Null args are ignored, and the actor's previous arguments stay. The actor must already have
     * translation data, or this throws.
     */
    public void setActorArgs(Actor actor, Object... args) {
        if (args == null) return;

        ActorTranslation data = getActorTranslationData(actor);
        data.args = args;

        applyTranslation(actor);
    }

    /**
     * Takes effect at once for Label actors only. SoundTextButton computes its limit from its
     * style, and dialogs ignore it.
     */
    public void setActorMaxWidth(Actor actor, float width) {
        ActorTranslation data = getActorTranslationData(actor);
        data.maxWidth = width;
        applyTranslation(actor);
    }

    /**
     * Passes null args, so the new text isn't formatted.
     */
    public void setActorTranslationId(Actor actor, String translationId) {
        updateTranslationId(actor, translationId, null);
    }

    /**
     * Get translation data from actor (original not immutable). Override pair value of args and translationId
     */
    public void updateTranslationId(Actor actor, String translationId, Object[] args) {
        ActorTranslation data = getActorTranslationData(actor);
        String curTranslateId = data.translationId;
        // Re-registers only actors whose current id is known. Otherwise it just logs a warning,
        // and the actor keeps its old text and id.
        if (curTranslateId != null && actorsByTranslationId.d(curTranslateId)) {
            removeActor(actor, curTranslateId);
            addActor(actor, translationId, args);
            applyTranslation(actor);
        } else {
            String log;
            if (curTranslateId == null) {
                log = "curTranslateId: null; actor: " + actor;
                Reports.warnings.dispatch(new ErrorReport("LanguageManager", "updateTranslationId", log));
            } else if (!actorsByTranslationId.d(curTranslateId)) {
                log = "idActorsMap not contains key:" + curTranslateId;
                Reports.warnings.dispatch(new ErrorReport("LanguageManager", "updateTranslationId", log));
            }
        }
    }

    /**
     * Stored as the actor's user object, so a translated actor can't use its user object for
     * anything else.
     */
    private static class ActorTranslation {

        public String translationId;
        public Object[] args;
        public float maxWidth;

        public ActorTranslation() {
            // 432 is the default width limit for labels.
            maxWidth = 432f;
        }

        public void reset() {
            translationId = null;
            args = null;
            maxWidth = 432f;
        }
    }

}
