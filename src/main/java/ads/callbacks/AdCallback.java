package ads.callbacks;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.io.Serializable;

import ads.data.AdData;

/**
 * Common ad callback which is used both for view and web ads.
 */
public interface AdCallback<AdView extends View> extends Serializable {

	/**
	 * Called with the container that holds the ad.
	 *
	 * @param adContainer ad container.
	 */
	void registerAdContainer(@NonNull final ViewGroup adContainer);

	/**
	 * Called with the view that shows the ad.
	 *
	 * @param adView ad view.
	 */
	void registerAdView(@NonNull final AdView adView);

	/**
	 * Called when the ad was loaded.
	 *
	 * @param ad ad data.
	 */
	void onAdLoaded(@NonNull final AdData ad);

	/**
	 * Called when ad view was shown.
	 */
	void onAdShown();

	/**
	 * Called when ad view was clicked.
	 */
	void onAdClicked();

	/**
	 * Called when ad view is ready for use.
	 *
	 * @param adView ad view.
	 */
	void onAdViewReady(@NonNull final AdView adView);
}
