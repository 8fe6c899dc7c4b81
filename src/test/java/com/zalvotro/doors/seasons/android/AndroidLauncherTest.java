/*
 * Runs AndroidLauncher under Robolectric and checks what it sets up and how its platform bridge
 * reaches Android. Before each test the shared Game's resolver is cleared, and setup builds and
 * resumes a fresh activity, so the launcher must install its own resolver. One test drives the
 * game on the AndroidGraphics view with a proxy GL10, stepping frames and dispatching touches
 * until the menu's dialog and share button start activities. The others call share, rate and
 * isUrlCanOpen directly and read the started intents. ShadowGLES20Ids answers GL queries, and
 * ExitRecordingRunner turns the launcher's System.exit into a recorded property.
 */
package com.zalvotro.doors.seasons.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.zalvotro.doors.seasons.GameHarness.acting;
import static com.zalvotro.doors.seasons.GameHarness.icon;
import static com.zalvotro.doors.seasons.GameHarness.moving;
import static com.zalvotro.doors.seasons.GameHarness.onScreen;
import static com.zalvotro.doors.seasons.GameHarness.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.IPlatformResolver;
import com.zalvotro.doors.seasons.engine.managers.SceneManager;
import com.zalvotro.doors.seasons.engine.scenes.MainMenuScene;
import com.zalvotro.doors.seasons.gameservices.StorePurchaseResolver;
import com.zalvotro.doors.seasons.stubs.AdsStandIn;
import com.zalvotro.doors.seasons.stubs.BillingStandIn;
import com.zalvotro.doors.seasons.stubs.GameServicesStandIn;
import com.zalvotro.doorsseasons.part1.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.Function;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Predicate;

import javax.microedition.khronos.opengles.GL10;

import app.share.ActivityServices;

/**
 * The Android start under Robolectric: the launcher starts the game with its platform bridge, and
 * the bridge shares, rates and checks links through Android.
 */
@RunWith(AndroidLauncherTest.ExitRecordingRunner.class)
@Config(shadows = AndroidLauncherTest.ShadowGLES20Ids.class)
public class AndroidLauncherTest {
	/**
	 * The package the activity must report; the expected store address and share image URI are
	 * built from it.
	 */
	private static final String PACKAGE = "com.zalvotro.doorsseasons.part1";

	private ActivityController<AndroidLauncher> controller;
	private AndroidLauncher activity;

	@Before
	public void startActivity() {
		// A destroy in an earlier test may have left a status, and the property outlives the test
		// in the JVM.
		System.clearProperty(ExitRecordingRunner.EXIT_STATUS);
		// Game is one instance for the whole sandbox: each start must set the resolver anew.
		Game.instance().setActionResolver(null);
		controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		activity = controller.get();
	}

	@Test
	public void activityStartsTheGameWithItsResolver() {
		// The activity itself is the libGDX application, and Game is its listener.
		assertSame(activity, Gdx.app);
		assertSame(Game.instance(), activity.getApplicationListener());

		IPlatformResolver resolver = Game.instance().resolver();
		assertTrue(resolver instanceof ActivityServices);
		// The launcher keeps the resolver in its game field, and the resolver keeps the activity
		// in its activity field; both are read by reflection.
		assertSame(resolver, ReflectionHelpers.getField(activity, "game"));
		assertSame(activity, ReflectionHelpers.getField(resolver, "activity"));
		assertTrue(resolver.ads() instanceof AdsStandIn);
		assertTrue(resolver.gameService() instanceof GameServicesStandIn);
		assertTrue(resolver.purchaseService() instanceof StorePurchaseResolver);
		assertTrue(resolver.purchaseService().getPurchaseManager() instanceof BillingStandIn);
		// The manager is the same object that PurchaseSystem holds.
		assertSame(resolver.purchaseService().getPurchaseManager(), PurchaseSystem.getManager());
		resolver.logEvent("clkShare", "from", "test");
		// Only the first log entry under tag Event is read, so this must be the test's first
		// event.
		assertEquals("clkShare [from, test]", ShadowLog.getLogsForTag("Event").get(0).msg);

		// Window and layout: no title, fullscreen, screen kept on, the game view in a layout.
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		// Each flag is masked and compared with itself, so other window flags may be set too.
		int flags = activity.getWindow().getAttributes().flags;
		assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The launcher's layout is the first child of the content view, and the libGDX view is the
		// layout's first child.
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertSame(((AndroidGraphics) Gdx.graphics).getView(), layout.getChildAt(0));
	}

	@Test
	public void gameRunsFromItsAssetsToTheMainMenuAndSharesFromIt() {
		// Music plays through Android's media player, which Robolectric plays only with media info.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The GL thread of a device: the surface comes, then frames.
		AndroidGraphics graphics = (AndroidGraphics) Gdx.graphics;
		// Answers glGetString with an empty string and any int-returning call with zero; the
		// GLES20 calls go to ShadowGLES20Ids.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				(proxy, method, args) -> method.getName().equals("glGetString") ? "" : method.getReturnType() == int.class ? 0 : null);
		// The renderer hooks that a device's GL thread would call, run here on the test thread:
		// the surface is created, sized 480x800, and the view is laid out to match so that touches
		// map onto it.
		graphics.onSurfaceCreated(gl, null);
		graphics.onSurfaceChanged(gl, 480, 800);
		graphics.getView().layout(0, 0, 480, 800);
		// At most 3000 frames, each with a 10 ms pause, until MainMenuScene is active and nothing
		// in the menu layer moves.
		for (int i = 0; i < 3000 && !(SceneManager.instance().getActiveScene() instanceof MainMenuScene && !acting(Game.instance().getScreen().getMenuInterface().getRoot())); i++) {
			frame(graphics, gl);
		}

		// A fresh install sees what's new first; its button opens the second part in the store.
		touch(graphics, gl, text("dialog_button_play"));
		// getNextStartedActivity also removes the intent from the queue, so the check after the
		// share tap sees only the next intent.
		assertEquals("market://details?id=com.example.part2", shadowOf(activity).getNextStartedActivity().getDataString());
		touch(graphics, gl, icon("icon_social", "gfx/atlas/main_menu_scene.atlas"));
		touch(graphics, gl, icon("icon_share", "gfx/atlas/main_menu_scene.atlas"));
		// The same chooser that shareStartsAChooserWithTheShareImage checks in detail.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
	}

	/**
	 * One step of the game: a frame is drawn, then the main looper runs what it holds, then a 10
	 * ms pause.
	 */
	private static void frame(AndroidGraphics graphics, GL10 gl) {
		graphics.onDrawFrame(gl);
		shadowOf(Looper.getMainLooper()).idle();
		// Real time: assets load on libGDX's own thread, and animations run by System.nanoTime.
		LockSupport.parkNanos(10_000_000);
	}

	/** A finger down and up on the centre of the actor that matches, as the game view gets it; then its actions run out. */
	private static void touch(AndroidGraphics graphics, GL10 gl, Predicate<Actor> match) {
		// Searched on the test thread, which draws the frames here and so acts as the game's
		// thread.
		Actor actor = onScreen(match);
		assertNotNull("nothing on screen to touch", actor);
		// Up to 100 frames for the actor and its parents to finish their actions.
		for (int i = 0; i < 100 && moving(actor); i++) frame(graphics, gl);
		// The actor's centre, mapped through its own stage into the screen pixels that the view's
		// touch events use.
		Vector2 point = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		View view = graphics.getView();
		long time = SystemClock.uptimeMillis();
		// Down and up come 50 ms apart at one point, with a frame between them so the game handles
		// the down before the up.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
		frame(graphics, gl);
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
		// 60 frames after the release, so actions started by the touch can play out.
		for (int i = 0; i < 60; i++) frame(graphics, gl);
	}

	@Test
	public void shareStartsAChooserWithTheShareImage() throws Exception {
		Game.instance().resolver().share();

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		// The text is the app name from resources followed by a space.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.app_name) + " "));

		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
		// An android.resource URI that names the share_img drawable by package and resource id.
		assertEquals("android.resource://" + PACKAGE + "/" + R.drawable.share_img, image.toString());
		// Opening it through the content resolver shows that the resource exists; its first eight
		// bytes must be the PNG file signature.
		try (InputStream in = activity.getContentResolver().openInputStream(image)) {
			byte[] signature = new byte[8];
			assertEquals(8, in.read(signature));
			assertEquals(Arrays.toString(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}), Arrays.toString(signature));
		}
	}

	@Test
	public void rateOpensTheStorePageOfThePackage() {
		assertEquals(PACKAGE, activity.getPackageName());

		Game.instance().resolver().rate();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + PACKAGE, store.getDataString());

		// Without a store app, the store's web page.
		shadowOf(activity.getApplication()).checkActivities(true);
		addViewHandler(new ComponentName("com.example.browser", "com.example.browser.Browser"), "https");
		Game.instance().resolver().rate();
		assertEquals("https://play.google.com/store/apps/details?id=" + PACKAGE, shadowOf(activity).getNextStartedActivity().getDataString());
		// Only the web intent was queued; the failed store intent left nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void urlCheckAnswersFromThePackageManager() {
		IPlatformResolver resolver = Game.instance().resolver();
		// No activity handles the scheme yet, so the answer is false.
		assertFalse(resolver.isUrlCanOpen("fb://profile/1000000000000000"));

		addViewHandler(new ComponentName("com.facebook.katana", "com.facebook.katana.UriHandler"), "fb");
		assertTrue(resolver.isUrlCanOpen("fb://profile/1000000000000000"));
		// A handler for one scheme does not answer for another.
		assertFalse(resolver.isUrlCanOpen("vk://public10000000"));
	}

	@Test
	public void lifecycleRunsWithoutError() {
		// The back button is ignored.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());

		// None of these lifecycle steps may call System.exit.
		controller.pause().resume().pause().stop().restart().start().resume().pause().stop();
		assertNull(System.getProperty(ExitRecordingRunner.EXIT_STATUS));

		// onDestroy ends the process; here the runner records the call instead.
		controller.destroy();
		assertTrue(activity.isDestroyed());
		// destroy exited with status 0, recorded as a string.
		assertEquals("0", System.getProperty(ExitRecordingRunner.EXIT_STATUS));
	}

	/**
	 * An activity with a VIEW filter in the default category for the scheme, which the package
	 * manager needs to resolve view intents of that scheme.
	 */
	private void addViewHandler(ComponentName component, String scheme) {
		ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
		packageManager.addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		packageManager.addIntentFilterForActivity(component, filter);
	}

	/**
	 * GLES20 as a GL driver answers libGDX: fresh names, compiled shaders, linked programs and
	 * the GL version. Every other call does nothing.
	 */
	@Implements(GLES20.class)
	public static class ShadowGLES20Ids extends ShadowGLES20 {
		/**
		 * One counter for every buffer name handed out; it is never reset, so names keep growing
		 * across calls and never reach 0.
		 */
		private static int names;

		@Implementation
		protected static void glGenBuffers(int n, int[] buffers, int offset) {
			// Fills n slots from offset with the next names, starting at 1.
			for (int i = 0; i < n; i++) buffers[offset + i] = ++names;
		}

		@Implementation
		protected static void glGetShaderiv(int shader, int name, IntBuffer params) {
			// Writes at the buffer's position without moving it: 1 for compile status, 0 for any
			// other query.
			params.put(params.position(), name == GLES20.GL_COMPILE_STATUS ? 1 : 0);
		}

		@Implementation
		protected static void glGetProgramiv(int program, int name, IntBuffer params) {
			params.put(params.position(), name == GLES20.GL_LINK_STATUS ? 1 : 0);
		}

		@Implementation
		protected static String glGetString(int name) {
			// libGDX reads the GL version from this string; every other name gets an empty string.
			return name == GLES20.GL_VERSION ? "OpenGL ES 2.0" : "";
		}
	}

	/**
	 * Robolectric's runner, but a System.exit in AndroidLauncher only records its status in a
	 * system property (shared by the sandbox and this loader) instead of ending the test JVM.
	 * Robolectric rewrites intercepted calls in the classes it instruments, so the launcher is one.
	 */
	public static class ExitRecordingRunner extends RobolectricTestRunner {
		/**
		 * System properties are per JVM, so the sandboxed launcher and this test read one value.
		 */
		static final String EXIT_STATUS = "androidlauncher.exit.status";

		public ExitRecordingRunner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected Collection<Interceptor> findInterceptors() {
			// Robolectric's own interceptors stay, and one for System.exit is added.
			List<Interceptor> interceptors = new ArrayList<Interceptor>(super.findInterceptors());
			interceptors.add(new ExitInterceptor());
			return interceptors;
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// Adds the launcher to the classes the sandbox loader instruments, on top of the
			// default configuration for the method.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.addInstrumentedClass("com.zalvotro.doors.seasons.android.AndroidLauncher")
					.build();
		}
	}

	/**
	 * Robolectric makes its own instance of it (public, no arguments) where the call is bound.
	 */
	public static class ExitInterceptor extends Interceptor {
		/**
		 * Bound to System.exit by class and method name.
		 */
		public ExitInterceptor() {
			super(new MethodRef(System.class, "exit"));
		}

		/**
		 * Static, with System.exit's signature, so getMethodHandle can find it.
		 */
		public static void exit(int status) {
			System.setProperty(ExitRecordingRunner.EXIT_STATUS, String.valueOf(status));
		}

		@Override
		public Function<Object, Object> handle(MethodSignature methodSignature) {
			// For calls handled through this function, the first argument is the exit status and
			// nothing is returned.
			return (theClass, value, params) -> {
				exit((Integer) params[0]);
				return null;
			};
		}

		@Override
		public MethodHandle getMethodHandle(String methodName, MethodType type) throws NoSuchMethodException, IllegalAccessException {
			// A handle to exit, looked up with the call site's type, which for System.exit is
			// (int)void.
			return MethodHandles.lookup().findStatic(ExitInterceptor.class, "exit", type);
		}
	}
}
