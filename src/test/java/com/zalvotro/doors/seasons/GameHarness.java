/*
 * Boots the shared Game once per JVM in a headless libGDX application and drives it from test
 * threads. start wires the same DesktopPlatformResolver as the desktop launcher and installs a
 * Mockito GL and a MockInput that records the game's input processor. It then waits for the main
 * menu and closes its first dialog. get and run post work to the game thread and block on a latch,
 * and waitFor polls a condition through get. tap, slide and key feed events straight to the
 * recorded processor, while find walks the stage layers top first to locate actors by icon or
 * text.
 */
package com.zalvotro.doors.seasons;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.IntSet;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvotro.doors.seasons.engine.Screen;
import com.zalvotro.doors.seasons.engine.managers.Lang;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.desktop.DesktopPlatformResolver;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.Scene;
import com.zalvotro.doors.seasons.engine.managers.MoneyManager;
import com.zalvotro.doors.seasons.engine.managers.SceneManager;
import com.zalvotro.doors.seasons.engine.scenes.MainMenuScene;
import com.zalvotro.doors.seasons.gameservices.PurchaseService;
import com.zalvotro.doors.seasons.gameservices.StorePurchaseResolver;
import com.zalvotro.doors.seasons.stubs.AdsStandIn;
import com.zalvotro.doors.seasons.stubs.BillingStandIn;
import com.zalvotro.doors.seasons.stubs.GameServicesStandIn;

import java.io.File;
import java.nio.IntBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.function.Supplier;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * Runs the game once per test JVM on libGDX's headless backend, started the way DesktopLauncher
 * starts it, with the shipped assets (the tests' working directory) and a mocked GL. Test code
 * runs on the game thread through run/get; input goes through the game's own input processor.
 */
public final class GameHarness {
    /**
     * The services given to the game's platform bridge, public so tests can inspect or drive them;
     * create also makes billing the manager of purchases.
     */
    public static final GameServicesStandIn gameServices = new GameServicesStandIn();
    public static final BillingStandIn billing = new BillingStandIn();
    public static final StorePurchaseResolver purchases = new StorePurchaseResolver();
    public static final AdsStandIn ads = new AdsStandIn();
    /**
     * Key codes the mocked input reports as held; tests add and remove codes to simulate holding a
     * key.
     */
    public static final IntSet pressedKeys = new IntSet();
    /**
     * Value the mocked accelerometer returns; volatile because tests write it from their own
     * thread while the game thread reads it.
     */
    public static volatile float accelerometerX;
    /**
     * Read once the main menu is up, before its dialog is closed, so tests can compare against the
     * starting state.
     */
    public static Class<?> startScene;
    public static int startCoins;
    /**
     * Set when the game calls setInputProcessor on the mocked input; null until then, and settle
     * waits for it.
     */
    private static InputProcessor inputProcessor;
    /**
     * start is synchronized, so only one caller passes this check and builds the application.
     */
    private static boolean started;
    /**
     * The thread that runs create and every frame; get runs a task directly when called on it.
     */
    private static Thread gameThread;

    private GameHarness() {}

    /**
     * The first call blocks until the menu is up and its dialog is closed; later calls return at
     * once.
     */
    public static synchronized void start() {
        if (started) return;
        started = true;
        // Deletes the same preferences file that savedPreferences reads, so each JVM starts as a
        // fresh install with the what's-new dialog.
        new File(System.getProperty("user.home"), ".prefs/com.zalvotro.doorsseasons.part1").delete();
        Game.instance().setActionResolver(new DesktopPlatformResolver(gameServices, purchases, ads));
        // The listener wraps Game rather than passing it in, so GL, input and billing are replaced
        // before Game.create runs.
        new HeadlessApplication(new ApplicationListener() {
            @Override
            public void create() {
                gameThread = Thread.currentThread();
                // Shader and program creation, compile and link succeed without a GPU; every call
                // left unstubbed returns zero or nothing.
                Gdx.gl = Gdx.gl20 = mockGl();
                // Answers key and tilt queries from pressedKeys and accelerometerX, so tests drive
                // input without a device.
                Gdx.input = new MockInput() {
                    @Override public void setInputProcessor(InputProcessor processor) { inputProcessor = processor; }
                    @Override public InputProcessor getInputProcessor() { return inputProcessor; }
                    @Override public boolean isKeyPressed(int key) { return pressedKeys.contains(key); }
                    @Override public float getAccelerometerX() { return accelerometerX; }
                };
                // Billing starts on the game thread before the game is created, with
                // PurchaseService's observer and the offers from createConfig.
                purchases.initializeIAP(billing, PurchaseService.instance().getPurchaseObserver(), purchases.createConfig());
                Game.instance().create();
                // Matches the 480x800 window of DesktopLauncher; tap and slide take stage points
                // of this size.
                Game.instance().resize(480, 800);
            }
            @Override public void resize(int width, int height) {}
            @Override public void render() { Game.instance().render(); }
            @Override public void pause() {}
            @Override public void resume() {}
            @Override public void dispose() {}
        }, new HeadlessApplicationConfiguration());
        // Polls on the game thread until the screen exists and MainMenuScene is active.
        waitFor(() -> Game.instance().getScreen().isCreated() && SceneManager.instance().getActiveScene() != null
                && SceneManager.instance().getActiveScene().getClass() == MainMenuScene.class);
        // the menu's buttons slide in
        sleep(2500);
        startScene = activeScene().getClass();
        startCoins = get(() -> MoneyManager.instance().getCoins());
        // a fresh install shows the what's-new dialog over the menu
        tap(text("dialog_button_play"));
    }

    /**
     * Shaders and programs get increasing ids from 1, because libGDX takes an id of 0 as a failed
     * create.
     */
    private static GL20 mockGl() {
        GL20 gl = mock(GL20.class);
        AtomicInteger ids = new AtomicInteger(1);
        when(gl.glCreateShader(anyInt())).thenAnswer(i -> ids.getAndIncrement());
        when(gl.glCreateProgram()).thenAnswer(i -> ids.getAndIncrement());
        // Writes 1 at index 0 only for GL_COMPILE_STATUS, and the next stub only for
        // GL_LINK_STATUS; other queries leave the buffer untouched.
        doAnswer(inv -> { if ((int) inv.getArgument(1) == GL20.GL_COMPILE_STATUS) ((IntBuffer) inv.getArgument(2)).put(0, 1); return null; })
                .when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
        doAnswer(inv -> { if ((int) inv.getArgument(1) == GL20.GL_LINK_STATUS) ((IntBuffer) inv.getArgument(2)).put(0, 1); return null; })
                .when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
        return gl;
    }

    /** Runs on the game thread and returns its result; rethrows what it throws. */
    public static <T> T get(Supplier<T> task) {
        // On the game thread the task runs at once; posting and waiting would block forever,
        // because the posted task runs only after the current frame returns.
        if (Thread.currentThread() == gameThread) return task.get();
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        // The task runs on the next frame; finally releases the latch even when the task throws.
        Gdx.app.postRunnable(() -> {
            try { result.set(task.get()); } catch (Throwable t) { error.set(t); } finally { done.countDown(); }
        });
        try {
            // After 20 seconds the test fails instead of hanging on a stalled game thread.
            if (!done.await(20, TimeUnit.SECONDS)) throw new AssertionError("game thread did not answer");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Runtime exceptions are rethrown unchanged; other throwables, errors included, are
        // wrapped in an AssertionError.
        if (error.get() instanceof RuntimeException) throw (RuntimeException) error.get();
        if (error.get() != null) throw new AssertionError(error.get());
        return result.get();
    }

    public static void run(Runnable task) {
        get(() -> { task.run(); return null; });
    }

    /**
     * Polls every 50 ms for up to 20 seconds, then fails.
     */
    public static void waitFor(Supplier<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        // Until start has set started and Gdx.app exists, the condition counts as false without
        // posting anything; a null result also counts as false.
        while (!Boolean.TRUE.equals(started && Gdx.app != null ? get(condition) : false)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
            sleep(50);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The preferences as saved on disk, read afresh. */
    public static Preferences savedPreferences() {
        // A new object loads the file again, so the values come from disk and not from the game's
        // cached preferences.
        return new HeadlessPreferences("com.zalvotro.doorsseasons.part1", ".prefs/");
    }

    public static Scene activeScene() {
        return get(() -> SceneManager.instance().getActiveScene());
    }

    /**
     * Settles first so that closing dialogs and changing scene do not overlap a running
     * transition.
     */
    public static void changeScene(Class<?> scene) {
        settle();
        // each test starts with no dialog left open (or fading) by the one before
        run(() -> {
            Screen screen = Game.instance().getScreen();
            // hide(null) removes a dialog at once with no fade; the actors are copied with toArray
            // because each removal changes the layer's list.
            for (Stage layer : new Stage[]{screen.getInterface(), screen.getSceneHolder()}) {
                for (Actor actor : layer.getActors().toArray(Actor.class)) {
                    if (actor instanceof Dialog) ((Dialog) actor).hide(null);
                }
            }
        });
        // When the scene is already active, only the dialogs are closed.
        if (activeScene().getClass() != scene) {
            run(() -> SceneManager.instance().changeScene(scene));
            waitFor(() -> SceneManager.instance().getActiveScene().getClass() == scene);
            settle();
        }
        sleep(300);
    }

    /** Waits for a scene change to end: the game takes no input while scenes change. */
    public static void settle() {
        // Done once the game has set an input processor and nothing under the menu layer's root
        // has pending actions.
        waitFor(() -> inputProcessor != null && !acting(Game.instance().getScreen().getMenuInterface().getRoot()));
    }

    /** The menu layer's curtain moves while scenes change. */
    public static boolean acting(Group group) {
        // Depth first: true at the first group or descendant with a pending action.
        if (group.hasActions()) return true;
        for (Actor child : group.getChildren()) {
            if (child.hasActions() || child instanceof Group && acting((Group) child)) return true;
        }
        return false;
    }

    /** A tap at a point of the 480x800 stage, through the game's input processor. */
    public static void tap(float x, float y) {
        // Both points are equal, so slide sends no drag.
        slide(x, y, x, y);
    }

    /** A touch that goes down at one point of the stage, moves to another and goes up there. */
    public static void slide(float x, float y, float releaseX, float releaseY) {
        run(() -> {
            // Stage points become screen pixels through the interface stage's viewport, with y
            // flipped to run downward.
            Vector2 p = Game.instance().getScreen().getInterface().stageToScreenCoordinates(new Vector2(x, y));
            Vector2 r = Game.instance().getScreen().getInterface().stageToScreenCoordinates(new Vector2(releaseX, releaseY));
            inputProcessor.touchDown((int) p.x, (int) p.y, 0, 0);
            // One drag straight to the release point; no moves in between are sent.
            if (!r.equals(p)) inputProcessor.touchDragged((int) r.x, (int) r.y, 0);
            inputProcessor.touchUp((int) r.x, (int) r.y, 0, 0);
        });
        sleep(300);
    }

    /** The first visible actor on any layer, top layer first, that matches. */
    public static Actor find(Predicate<Actor> match) {
        return get(() -> onScreen(match));
    }

    /** The same, on the thread that calls it: the game's own, as on Android where the test runs the frames. */
    public static Actor onScreen(Predicate<Actor> match) {
        Screen screen = Game.instance().getScreen();
        // Layers from top to bottom: menu, interface, scene holder, background; the first layer
        // with a match wins.
        for (Stage layer : new Stage[]{screen.getMenuInterface(), screen.getInterface(), screen.getSceneHolder(), screen.getBackgroundLayer()}) {
            Actor found = find(layer.getRoot(), match);
            if (found != null) return found;
        }
        return null;
    }

    private static Actor find(Group group, Predicate<Actor> match) {
        if (!group.isVisible()) return null;
        // scene2d draws children in index order, so walking from the last index finds the actor
        // drawn on top first.
        for (int i = group.getChildren().size - 1; i >= 0; i--) {
            Actor child = group.getChildren().get(i);
            // A matching visible child is returned before its own children are searched; a hidden
            // group gets null from find.
            if (child.isVisible() && match.test(child)) return child;
            if (child instanceof Group) {
                Actor found = find((Group) child, match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** An icon button by the atlas region of its image. */
    public static Predicate<Actor> icon(String region, String atlas) {
        // Matches only when the button's up image holds the very region object that ResManager
        // returns for this name and atlas.
        return a -> a instanceof Button && ((Button) a).getStyle().up instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) ((Button) a).getStyle().up).getRegion() == ResManager.instance().getTexture(region, atlas);
    }

    /** A text button by its translation id, in the language shown now. */
    public static Predicate<Actor> text(String translationId, Object... args) {
        // Compares the whole label with the translation formatted with args, so after a language
        // switch it matches the new text.
        return a -> a instanceof TextButton && ((TextButton) a).getText().toString().equals(Lang.get(translationId, args));
    }

    /** Taps the centre of the actor that matches. */
    public static void tap(Predicate<Actor> match) {
        // Searches once; an actor that is not on screen yet fails at once rather than being waited
        // for.
        Actor actor = find(match);
        if (actor == null) throw new AssertionError("nothing on screen to tap");
        tap(actor);
    }

    public static void tap(Actor actor) {
        // lets a sliding, growing or fading actor and its parents come to rest (some sway forever)
        for (int i = 0; i < 20 && get(() -> moving(actor)); i++) sleep(50);
        Vector2 centre = get(() -> actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        tap(centre.x, centre.y);
    }

    public static boolean moving(Actor actor) {
        // Checks the actor and every parent, since an action on a parent moves its children too.
        for (Actor a = actor; a != null; a = a.getParent()) if (a.hasActions()) return true;
        return false;
    }

    /**
     * Down and up run in one task between two frames, so the game never sees the key held;
     * pressedKeys does not change.
     */
    public static void key(int keyCode) {
        run(() -> {
            inputProcessor.keyDown(keyCode);
            inputProcessor.keyUp(keyCode);
        });
        sleep(300);
    }
}
