/*
 * Plays levels through taps, key presses, slides, and tilts, then checks their outcome: every
 * level from 1 to 50 is created, doors open by keypad code or by a carried key, rewards and
 * progress are saved, and the desktop keys and in-level menu work. Most tests end in
 * waitForTheDoor, which waits for the level's success and then for the NextLevel actor to appear.
 * Every test shares one game, so revealTheKey passes through the level list to get a fresh level
 * 4.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.GameHarness;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.entities.Inventory;
import com.zalvotro.doors.seasons.engine.entities.State;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Keyboard;
import com.zalvotro.doors.seasons.engine.entities.objects.NextLevel;
import com.zalvotro.doors.seasons.engine.managers.LevelManager;
import com.zalvotro.doors.seasons.engine.managers.MoneyManager;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.engine.managers.SceneManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;
import com.zalvotro.doors.seasons.engine.scenes.LevelListScene;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.zalvotro.doors.seasons.GameHarness.activeScene;
import static com.zalvotro.doors.seasons.GameHarness.find;
import static com.zalvotro.doors.seasons.GameHarness.get;
import static com.zalvotro.doors.seasons.GameHarness.tap;
import static com.zalvotro.doors.seasons.GameHarness.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LevelsTest {
    @BeforeAll
    static void start() {
        GameHarness.start();
    }

    private static void open(Class<? extends GameScene> level) {
        GameHarness.changeScene(level);
    }

    private static void waitForTheDoor() {
        // Success alone is not enough, because later taps target the NextLevel actor, which
        // appears after it.
        GameHarness.waitFor(() -> ((GameScene) SceneManager.instance().getActiveScene()).isSuccess());
        GameHarness.waitFor(() -> find(a -> a instanceof NextLevel) != null);
    }

    @Test
    void everyReachableLevelIsCreatedWithTheShippedFiles() {
        // Looks up each level class by its number and checks that the new active scene reports the
        // same number.
        for (int i = 1; i <= 50; i++) {
            int levelNumber = i;
            Class<?> level = get(() -> LevelManager.getInstance().getLevelClass(levelNumber));
            // the scene becomes the active one once it is created
            GameHarness.changeScene(level);
            assertEquals(levelNumber, (int) get(() -> ((GameScene) SceneManager.instance().getActiveScene()).getLevelNumber()));
        }
    }

    @Test
    void aKeypadLevelOpensItsDoorWithItsCode() {
        open(Level007.class);
        tap(369 + 50, 200 + 229 + 75);
        Keyboard keyboard = (Keyboard) find(a -> a instanceof Keyboard);
        // The key buttons are the third child of the keyboard's first child group.
        Group keys = (Group) ((Group) keyboard.getChildren().get(0)).getChildren().get(2);
        for (char digit : "5223".toCharArray()) {
            // keys 1..9, then 0 in the bottom row
            tap(keys.getChildren().get(digit == '0' ? 9 : digit - '1'));
        }
        waitForTheDoor();
    }

    /** Level 4's key lies under one of its four socks. */
    private static Actor revealTheKey() {
        // a fresh level 4, also when the test before left it open
        GameHarness.changeScene(LevelListScene.class);
        open(Level004.class);
        Array<Actor> socks = get(() -> {
            Array<Actor> found = new Array<>();
            // Sock actors are matched by their simple class name among the active scene's direct
            // children.
            for (Actor a : activeScene().getChildren()) if (a.getClass().getSimpleName().equals("Sock")) found.add(a);
            return found;
        });
        assertEquals(4, socks.size);
        for (Actor sock : socks) tap(sock);
        // The first Entity found is taken as the key; it becomes touchable only once the socks
        // have revealed it.
        Actor key = find(a -> a instanceof Entity);
        GameHarness.waitFor(() -> key.isTouchable());
        return key;
    }

    @Test
    void anItemLevelOpensItsDoorWithTheKeyFoundUnderASock() {
        Actor key = revealTheKey();
        tap(key);
        // The first tap sends the key flying into the inventory, and the wait lasts until the
        // flight ends with the key stored.
        GameHarness.waitFor(() -> !key.hasActions() && ((GameScene) activeScene()).getInventory().contains(key));
        tap(key);
        // The second tap makes the stored key the active item, which the tap on the Entry then
        // uses to open the door.
        GameHarness.waitFor(() -> ((GameScene) activeScene()).getInventory().isActiveEntityEquals(key));
        tap(a -> a instanceof Entry);
        waitForTheDoor();
        // Opening the door uses up the key.
        assertFalse(get(() -> ((GameScene) activeScene()).getInventory().contains(key)));
    }

    @Test
    void aSlotEmptiedWhileItsItemStillFliesInTakesAnItemAgain() {
        Actor key = revealTheKey();
        Inventory inventory = get(() -> ((GameScene) activeScene()).getInventory());
        // on the game thread, so the inventory is reset (as a restart or exit does) before the
        // key's 0.6 s flight into the first slot ends
        GameHarness.run(() -> {
            tap(key);
            inventory.reset();
        });
        // One second outlasts the key's 0.6 s flight, so any late arrival in the emptied slot has
        // already happened.
        GameHarness.sleep(1000);
        Actor item = new Actor();
        // A new item must land in slot 0, which shows that the key did not refill the reset slot;
        // -1 stands for a refused push.
        assertEquals(0, (int) get(() -> inventory.push(item) ? inventory.getSlotIndex(item) : -1));
        // Leaves the inventory empty for whatever runs next.
        GameHarness.run(inventory::reset);
    }

    @Test
    void aKeyPressedOnTheLockButReleasedBesideItStaysForTheNextPress() {
        open(Level018.class);
        Actor key = find(a -> a instanceof Entity);
        // shakes of the phone uncover the key, each once the snow of the last has fallen
        for (int shake = 0; shake < 8 && !get(key::isTouchable); shake++) {
            // One shake alternates x between 2 and -2 five times, 50 ms each, then rests at 0 for
            // 1.5 s; at most 8 shakes are made.
            for (float x : new float[]{2, -2, 2, -2, 2}) {
                GameHarness.accelerometerX = x;
                GameHarness.sleep(50);
            }
            GameHarness.accelerometerX = 0;
            GameHarness.sleep(1500);
        }
        // the cap slides aside off the key
        GameHarness.slide(233, 291, 333, 291);
        tap(key);
        GameHarness.waitFor(() -> !key.hasActions() && ((GameScene) activeScene()).getInventory().contains(key));
        tap(key);
        GameHarness.waitFor(() -> ((GameScene) activeScene()).getInventory().isActiveEntityEquals(key));
        // down on the lock's centre, up beside it
        GameHarness.slide(237, 418, 237, 600);
        // Releasing beside the lock leaves the key in the inventory, so a plain tap on the lock's
        // centre can still use it.
        assertTrue(get(() -> ((GameScene) activeScene()).getInventory().contains(key)));
        tap(237, 418);
        // the opened lock falls off the door
        GameHarness.sleep(500);
        tap(a -> a instanceof Entry);
        waitForTheDoor();
    }

    @Test
    void theFirstWinGivesAGiftAndCoinsSavesProgressAndOpensTheNextLevel() {
        open(Level001.class);
        int gifts = get(() -> MoneyManager.instance().getGifts());
        int coins = get(() -> MoneyManager.instance().getCoins());
        tap(a -> a instanceof Entry);
        waitForTheDoor();

        // The first NextLevel tap grants 1 gift and 10 coins, saves level 1 as opened, and makes
        // level 2 available; the second tap moves on to Level002 and saves it as the level to
        // continue.
        tap(a -> a instanceof NextLevel);
        assertEquals(gifts + 1, (int) get(() -> MoneyManager.instance().getGifts()));
        assertEquals(coins + 10, (int) get(() -> MoneyManager.instance().getCoins()));
        assertEquals(State.OPENED.getInt(), GameHarness.savedPreferences().getInteger("lvl_001"));
        assertEquals(State.AVAILABLE, get(() -> ProgressManager.instance().getLevelState(2)));

        tap(a -> a instanceof NextLevel);
        GameHarness.waitFor(() -> SceneManager.instance().getActiveScene() instanceof Level002);
        assertEquals(2, GameHarness.savedPreferences().getInteger("continueLevelId"));
    }

    @Test
    void onTheDesktopCtrlSWinsALevelAndEscapeTogglesItsMenu() {
        open(Level013.class);
        GameHarness.key(Input.Keys.ESCAPE);
        GameHarness.waitFor(() -> Game.instance().getScreen().getInterface().getToolbar().getGameMenu().isShowed());
        GameHarness.key(Input.Keys.ESCAPE);
        GameHarness.waitFor(() -> !Game.instance().getScreen().getInterface().getToolbar().getGameMenu().isShowed());

        // Holding left Ctrl and S through the harness wins the level; the keys are cleared even on
        // failure, so no later test sees them held.
        GameHarness.pressedKeys.add(Input.Keys.CONTROL_LEFT);
        GameHarness.pressedKeys.add(Input.Keys.S);
        try {
            waitForTheDoor();
        } finally {
            GameHarness.pressedKeys.clear();
        }
    }

    @Test
    void theInLevelMenuSkipsFreelyBeforeLevelNineAsksToUnlockLaterLevelsAndExits() {
        open(Level005.class);
        // Skipping level 5 moves to level 6 and leaves level 5 available rather than opened.
        tapMenuButton(1);
        GameHarness.waitFor(() -> activeScene() instanceof Level006);
        assertEquals(State.AVAILABLE, get(() -> ProgressManager.instance().getLevelState(5)));
        assertEquals(State.AVAILABLE, get(() -> ProgressManager.instance().getLevelState(6)));

        open(Level011.class);
        // Level 12 is still locked, so skipping from level 11 shows the 50-coin unlock dialog and
        // stays on level 11.
        assertEquals(State.LOCKED, get(() -> ProgressManager.instance().getLevelState(12)));
        tapMenuButton(1);
        GameHarness.sleep(500);
        assertNotNull(find(text("dialog_level_unlock_with_coins_button", 50)));
        assertTrue(activeScene() instanceof Level011);
        tap(text("dialog_button_cancel"));

        // Exit returns to the level list.
        tapMenuButton(2);
        GameHarness.waitFor(() -> activeScene() instanceof LevelListScene);
    }

    /** Restart, skip and exit, in the menu that Escape opens. */
    private static void tapMenuButton(int index) {
        GameHarness.key(Input.Keys.ESCAPE);
        Group menu = get(() -> Game.instance().getScreen().getInterface().getToolbar().getGameMenu());
        // The menu's third child holds its buttons in order: restart at 0, skip at 1, exit at 2.
        tap(((Group) menu.getChildren().get(2)).getChildren().get(index));
    }
}
