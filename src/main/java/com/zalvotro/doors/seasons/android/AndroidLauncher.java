package com.zalvotro.doors.seasons.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;

import j0.AndroidConfig;

import m1.Environment;

import app.share.ActivityServices;

import app.settings.GameSettings;

import u1.SdkConfig;
import u1.SdkKeys;

import v1.GameProduct;
import v1.PlatformType;
import v1.Store;

import app.engine.SeasonsEngine;

import x1.Telemetry;

import ads.ActivityResult;
import ads.TextValue;

public class AndroidLauncher extends AndroidApplication {
	private ActivityServices game;

	private View createGameView(SeasonsEngine cfg) {
		AndroidConfig config = new AndroidConfig();
		// Accelerometer, wake lock and immersive mode are all switched on before the view is
		// built.
		config.useAccelerometer = true;
		config.useWakeLock = true;
		config.useImmersiveMode = true;

		View gameView = G(cfg, config);
		// Full width, but only as tall as its content needs.
		gameView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		RelativeLayout gameLayout = new RelativeLayout(this);
		gameLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		gameLayout.addView(gameView);

		return gameLayout;
	}

	private void initSdk() {
		GameSettings.init(
				new SdkConfig(
						GameProduct.Doors_1, 2062, Environment.DEFAULT,
						PlatformType.Android, Store.GooglePlay),
				new SdkKeys() {{
					appKey = "APP_KEY_PLACEHOLDER";
					publicKey = "PUBLIC_KEY_PLACEHOLDER";
					hashKey = "HASH_KEY_PLACEHOLDER";
					signingKey = "SIGNING_KEY_PLACEHOLDER";
				}}
		);
	}

	private void setupWindow() {
		// requestWindowFeature is a method of the Activity class
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception ex) {
			// The failure goes to b and startup continues without the title change.
			b("AndroidApplication", "Content already displayed, cannot request FEATURE_NO_TITLE", ex);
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
		// still sent.
		Telemetry.activityEvents.send(new ActivityResult(requestCode, resultCode, String.valueOf(data)));

		game.getGameServiceResolver().handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs first, so GameSettings is filled before ActivityServices and the engine are
		// created.
		initSdk();

		game = new ActivityServices(this);
		SeasonsEngine cfg = new SeasonsEngine(game);

		// Must come before setContentView; requesting FEATURE_NO_TITLE after content is shown
		// throws, which setupWindow only logs.
		setupWindow();

		View gameView = createGameView(cfg);
		setContentView(gameView);

		// Services start only after the content view is in place.
		game.initServices();

		Telemetry.logs.send(new TextValue("AndroidLauncher: Created"));
	}

	@Override
	protected void onDestroy() {
		Telemetry.logs.send(new TextValue("AndroidLauncher: Destroy"));

		// Ads are torn down before the process ends.
		game.getAdsResolver().destroy();

		moveTaskToBack(true);
		super.onDestroy();
		// Ends the whole process, so static state starts fresh on the next launch.
		System.exit(0);
	}

	@Override
	protected void onPause() {
		Telemetry.logs.send(new TextValue("Paused"));

		// Ads and purchases pause before super.onPause and resume after super.onResume.
		game.getAdsResolver().pause();
		game.getPurchaseResolver().pause();

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Telemetry.logs.send(new TextValue("Playing (onResume)"));

		game.getAdsResolver().resume();
		game.getPurchaseResolver().resume();
	}

	@Override
	protected void onStart() {
		super.onStart();

		Telemetry.logs.send(new TextValue("AndroidLauncher: Start"));

		game.getAdsResolver().start();
		game.getPurchaseResolver().start();
	}

	@Override
	protected void onStop() {
		super.onStop();

		Telemetry.logs.send(new TextValue("AndroidLauncher: Stop"));

		game.getAdsResolver().stop();
		game.getPurchaseResolver().stop();
	}
}
