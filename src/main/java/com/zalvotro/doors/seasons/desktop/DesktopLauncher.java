/*
 * Starts the game in an LWJGL3 window. main gives the shared Game instance a
 * DesktopPlatformResolver built from GameServicesStandIn, a StorePurchaseResolver and AdsStandIn,
 * then opens a 480x800 window limited to 60 frames a second. Billing is set up later, in the
 * window listener's created callback, with PurchaseService's purchase observer and the offers from
 * createConfig.
 */
package com.zalvotro.doors.seasons.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3WindowAdapter;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.gameservices.PurchaseService;
import com.zalvotro.doors.seasons.gameservices.StorePurchaseResolver;
import com.zalvotro.doors.seasons.stubs.AdsStandIn;
import com.zalvotro.doors.seasons.stubs.BillingStandIn;
import com.zalvotro.doors.seasons.stubs.GameServicesStandIn;

/**
 * Desktop start. Run it with the assets folder as the working directory, since the game lists
 * folders there.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		// Final local, so the window listener below reaches the same resolver that the platform
		// bridge holds.
		final StorePurchaseResolver purchaseResolver = new StorePurchaseResolver();
		Game.instance().setActionResolver(new DesktopPlatformResolver(new GameServicesStandIn(), purchaseResolver, new AdsStandIn()));

		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Doors: Seasons");
		config.setWindowedMode(480, 800);
		config.setForegroundFPS(60);
		config.setWindowListener(new Lwjgl3WindowAdapter() {
			@Override
			public void created(Lwjgl3Window window) {
				// Billing answers through Gdx.app, which exists from here on.
				purchaseResolver.initializeIAP(new BillingStandIn(), PurchaseService.instance().getPurchaseObserver(), purchaseResolver.createConfig());
			}
		});
		// Lwjgl3Application runs the loop on this thread and returns only when the application
		// ends, so everything it needs is set before this call.
		new Lwjgl3Application(Game.instance(), config);
	}
}
