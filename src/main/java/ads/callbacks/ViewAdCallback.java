package ads.callbacks;

import android.view.View;

import androidx.annotation.NonNull;

import app.vast.AdMeasurement;

/**
 * Ad callback which is used to manage view ads.
 */

public interface ViewAdCallback extends AdCallback<View> {

	/**
	 * Called with the measurement of the ad.
	 *
	 * @param measurement ad measurement.
	 */
	void onAdMeasured(@NonNull final AdMeasurement measurement);
}
