package ads.callbacks;

import android.webkit.WebView;

import androidx.annotation.NonNull;

/**
 * Ad callback which is used to manage html ads.
 */

public interface WebAdCallback extends AdCallback<WebView> {

	/**
	 * Prepares the given creative for measurement.
	 *
	 * @param html ad creative.
	 * @return prepared ad creative.
	 */
	@NonNull String prepareCreativeForMeasure(@NonNull final String html);
}
