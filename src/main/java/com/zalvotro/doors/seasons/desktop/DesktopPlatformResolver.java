package com.zalvotro.doors.seasons.desktop;

import com.badlogic.gdx.Gdx;
import com.zalvotro.doors.seasons.engine.IAdsPlatformResolver;
import com.zalvotro.doors.seasons.engine.IPlatformResolver;
import com.zalvotro.doors.seasons.gameservices.IGameServicesPlatformResolver;
import com.zalvotro.doors.seasons.gameservices.PurchasePlatformResolver;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Desktop side of the platform bridge. Links open in the browser, events go to the log, and the
 * outside services are the ones handed in.
 */
public class DesktopPlatformResolver implements IPlatformResolver {
	static final String STORE_URL = "https://play.google.com/store/apps/details?id=com.zalvotro.doorsseasons.part1";

	private final IGameServicesPlatformResolver gameService;
	private final PurchasePlatformResolver purchaseService;
	private final IAdsPlatformResolver ads;
	private final HashMap<String, Long> timeEvents = new HashMap<String, Long>();

	public DesktopPlatformResolver(IGameServicesPlatformResolver gameService, PurchasePlatformResolver purchaseService, IAdsPlatformResolver ads) {
		this.gameService = gameService;
		this.purchaseService = purchaseService;
		this.ads = ads;
	}

	@Override
	public void rate() {
		logEvent("Rate", "url", STORE_URL);
		Gdx.net.openURI(STORE_URL);
	}

	/**
	 * A desktop has no share sheet: the store link goes to the clipboard.
	 */
	@Override
	public void share() {
		Gdx.app.getClipboard().setContents(STORE_URL);
		logEvent("Share", "clipboard", STORE_URL);
	}

	/**
	 * Only web links open on a desktop; app links such as fb:// do not.
	 */
	@Override
	public boolean isUrlCanOpen(String url) {
		return url.startsWith("http://") || url.startsWith("https://");
	}

	@Override
	public IGameServicesPlatformResolver gameService() {
		return gameService;
	}

	@Override
	public PurchasePlatformResolver purchaseService() {
		return purchaseService;
	}

	@Override
	public IAdsPlatformResolver ads() {
		return ads;
	}

	@Override
	public void logEvent(String event) {
		logEvent(event, new String[0]);
	}

	@Override
	public void logEvent(String event, String... params) {
		Gdx.app.log("Event", event + " " + Arrays.toString(params));
	}

	@Override
	public void startTimeEvent(String event) {
		startTimeEvent(event, new String[0]);
	}

	@Override
	public void startTimeEvent(String event, String... params) {
		timeEvents.put(event, System.currentTimeMillis());
		logEvent("start " + event, params);
	}

	@Override
	public void endTimeEvent(String event) {
		endTimeEvent(event, new String[0]);
	}

	@Override
	public void endTimeEvent(String event, String... params) {
		Long start = timeEvents.remove(event);
		logEvent("end " + event + (start == null ? "" : " after " + (System.currentTimeMillis() - start) + " ms"), params);
	}
}
