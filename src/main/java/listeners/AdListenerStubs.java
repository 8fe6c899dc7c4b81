/*
 * Holds static callbacks, one for each ad lifecycle event. Each one takes a listener and has an
 * empty body, so calling any of them does nothing.
 */
package listeners;

public final class AdListenerStubs {

  public static void onAdLoaded(Listener listener) {
  }

  public static void onAdFailed(Listener listener) {
  }

  public static void onAdOpened(Listener listener) {
  }

  public static void onAdClosed(Listener listener) {
  }

  public static void onAdClicked(Listener listener) {
  }

  public static void onAdImpression(Listener listener) {
  }

  public static void onRewarded(Listener listener) {
  }

  public static void onVideoStarted(Listener listener) {
  }

  public static void onVideoCompleted(Listener listener) {
  }
}
