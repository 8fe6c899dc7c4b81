package com.zalvotro.doors.seasons.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import app.share.ActivityServices;

import com.zalvotro.doors.seasons.engine.Game;

import com.zalvotro.doors.seasons.gameservices.PurchaseService;

import com.zalvotro.doors.seasons.stubs.BillingStandIn;

public class AndroidLauncher extends AndroidApplication {
	private ActivityServices game;

	private View createGameView(Game cfg) {
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// Accelerometer, wake lock and immersive mode are all switched on before the view is
		// built.
		config.useAccelerometer = true;
		config.useWakelock = true;
		config.useImmersiveMode = true;

		View gameView = initializeForView(cfg, config);
		// Full width, but only as tall as its content needs.
		gameView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		RelativeLayout gameLayout = new RelativeLayout(this);
		gameLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		gameLayout.addView(gameView);

		return gameLayout;
	}

	private void setupWindow() {
		// requestWindowFeature is a method of the Activity class
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception ex) {
			// The failure goes to log and startup continues without the title change.
			log("AndroidApplication", "Content already displayed, cannot request FEATURE_NO_TITLE", ex);
		}

		// Fullscreen is set and the forced-not-fullscreen flag is cleared so the two cannot
		// conflict.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	// the back button is ignored
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// String.valueOf turns a null Intent into the text "null", so a result with no data is
		// still logged.
		log("AndroidLauncher", "ActivityResult " + requestCode + " " + resultCode + " " + String.valueOf(data));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The resolver is set before the view is made: scenes call resolver() without a null
		// check.
		game = new ActivityServices(this);
		Game cfg = Game.instance();
		cfg.setActionResolver(game);

		// Must come before setContentView; requesting FEATURE_NO_TITLE after content is shown
		// throws, which setupWindow only logs.
		setupWindow();

		View gameView = createGameView(cfg);
		setContentView(gameView);

		// Services start only after the content view is in place. Billing answers through
		// Gdx.app, which initializeForView has set.
		game.purchaseService().initializeIAP(new BillingStandIn(), PurchaseService.instance().getPurchaseObserver(), game.purchaseService().createConfig());

		log("AndroidLauncher", "Created");
	}

	@Override
	protected void onDestroy() {
		log("AndroidLauncher", "Destroy");

		moveTaskToBack(true);
		super.onDestroy();
		// Ends the whole process, so static state starts fresh on the next launch.
		System.exit(0);
	}

	@Override
	protected void onPause() {
		log("AndroidLauncher", "Paused");

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		log("AndroidLauncher", "Playing (onResume)");
	}

	@Override
	protected void onStart() {
		super.onStart();

		log("AndroidLauncher", "Start");
	}

	@Override
	protected void onStop() {
		super.onStop();

		log("AndroidLauncher", "Stop");
	}
}
