/*
 * Receives the lifecycle of a VAST ad shown in a VastActivity: shown, error, finish, dismiss and
 * click. The ad may be null on show and on error.
 */
package app.vast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.explorestack.iab.vast.activity.VastActivity;

import common.ClickCallback;
import errors.AdError;

public interface VastAdListener
{
    void onShown(@NonNull VastActivity activity, @Nullable VastAd ad, boolean showEndCardDirectly);

    void onError(@Nullable VastAd ad, @NonNull AdError error);

    void onFinish(@NonNull VastActivity activity, @NonNull VastAd ad);

    void onDismiss(@NonNull VastActivity activity, @NonNull VastAd ad);

    void onClick(@NonNull VastActivity activity, @NonNull VastAd ad, @NonNull ClickCallback callback, @Nullable String url);
}
