/*
 * Tests the main menu of a fresh install, both the start state that GameHarness recorded when it
 * started and the saving of settings taps. Icons are found by their region names in the main menu
 * atlas, and savedPreferences reads the values that were written to storage.
 */
package com.zalvotro.doors.seasons.engine.scenes;

import com.badlogic.gdx.Preferences;
import com.zalvotro.doors.seasons.GameHarness;
import com.zalvotro.doors.seasons.engine.managers.LanguageManager;
import com.zalvotro.doors.seasons.engine.managers.Lang;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.zalvotro.doors.seasons.GameHarness.icon;
import static com.zalvotro.doors.seasons.GameHarness.tap;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class MainMenuTest {
    private static final String ATLAS = "gfx/atlas/main_menu_scene.atlas";

    @BeforeAll
    static void start() {
        GameHarness.start();
    }

    @Test
    void theStartReachesTheMainMenuOfAFreshInstall() {
        // A fresh install starts on the main menu with 100 coins, preferences version 32, and
        // English texts.
        assertEquals(MainMenuScene.class, GameHarness.startScene);
        assertEquals(100, GameHarness.startCoins);
        assertEquals(32, GameHarness.savedPreferences().getInteger("version"));
        assertEquals("Play", GameHarness.get(() -> Lang.get("main_menu_button_new_game")));
    }

    @Test
    void soundMusicAndLanguageChoicesAreSaved() {
        GameHarness.changeScene(MainMenuScene.class);
        tap(icon("icon_settings", ATLAS));
        tap(icon("icon_sound_off", ATLAS));
        tap(icon("icon_music_off", ATLAS));
        // the open settings column covers the language buttons
        tap(icon("icon_settings", ATLAS));
        tap(icon("lang_icon_rus", ATLAS));

        Preferences saved = GameHarness.savedPreferences();
        // The defaults passed here, 1 and true, differ from the expected values, so a key that was
        // never written fails the check. Vibration is expected off even though no vibration icon
        // is tapped.
        assertEquals(0, saved.getFloat("soundVolume", 1));
        assertEquals(0, saved.getFloat("musicVolume", 1));
        assertFalse(saved.getBoolean("isVibrate", true));
        assertEquals("ru", saved.getString("language"));
        assertEquals(LanguageManager.Language.ru, GameHarness.get(() -> LanguageManager.instance().getLanguage()));

        // Switching back to English is saved as well.
        tap(icon("lang_icon_eng", ATLAS));
        assertEquals("en", GameHarness.savedPreferences().getString("language"));
    }
}
