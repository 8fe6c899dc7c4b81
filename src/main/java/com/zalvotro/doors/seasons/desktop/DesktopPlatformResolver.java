package com.zalvotro.doors.seasons.desktop;

import com.badlogic.gdx.Gdx;
import com.zalvotro.doors.seasons.engine.IAdsPlatformResolver;
import com.zalvotro.doors.seasons.engine.IPlatformResolver;
import com.zalvotro.doors.seasons.gameservices.IGameServicesPlatformResolver;
import com.zalvotro.doors.seasons.gameservices.PurchasePlatformResolver;

/**
 * Desktop side of the platform bridge. Links open in the browser, events go to the log, and the
 * outside services are the ones handed in.
 */
public class DesktopPlatformResolver implements IPlatformResolver {
	static final String STORE_URL = "https://play.google.com/store/apps/details?id=com.zalvotro.doorsseasons.part1";

	private final IGameServicesPlatformResolver gameService;
	private final PurchasePlatformResolver purchaseService;
	private final IAdsPlatformResolver ads;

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
}
