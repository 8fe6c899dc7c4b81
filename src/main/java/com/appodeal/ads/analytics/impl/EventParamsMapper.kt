/*
 * Turns any analytics event into a flat map of snake_case param names to values for the internal
 * trackers. It branches first on the event family (impression, ad unit, mediation, public API,
 * app, SDK internal), then on the concrete subtype. Impression and ad unit events start from
 * fields shared by the whole family and add subtype-specific entries with map plus. Booleans are
 * sent as the strings "TRUE" or "FALSE", and typed values are reduced through toParamValue or
 * code. Events that carry nothing produce null, which becomes an empty map on return.
 */
package com.appodeal.ads.analytics.impl

import com.appodeal.ads.analytics.models.AdImpressionEvent
import com.appodeal.ads.analytics.models.AdUnitsEvent
import com.appodeal.ads.analytics.models.AppEvent
import com.appodeal.ads.analytics.models.Event
import com.appodeal.ads.analytics.models.MediationEvent
import com.appodeal.ads.analytics.models.PublicApiEvent
import com.appodeal.ads.analytics.models.SdkInternalEvent
import com.appodeal.ads.analytics.models.WaterfallResult

/** Builds the per-event analytics params; events without params give an empty map. */
internal object EventParamsMapper {

    /**
     * Values may be null, for example a missing revenue precision. They stay in the map as null
     * entries and are not dropped. InternalEventDispatch appends this result after the general
     * params, so on a shared key the value from this map wins.
     */
    fun toParams(event: Event): Map<String, Any?> {
        // The when is used as a value and has no else branch, so every new event subtype needs a
        // branch here. The nullable type lets AppEvent and SdkApiInitialized give null instead of
        // a map.
        val params: Map<String, Any?>? = when (event) {
            is AdImpressionEvent -> event.adImpressionParams.let { impressionParams ->
                mapOf(
                    "ad_type" to impressionParams.adType.toParamValue(),
                    "impid" to impressionParams.impressionId,
                    "placement_id" to impressionParams.placementId,
                    "network" to impressionParams.adNetwork,
                    "adunit_name" to impressionParams.adUnitName,
                    "ecpm" to impressionParams.ecpm,
                )
            }.plus(
                when (event) {
                    is AdImpressionEvent.AdViewRender,
                    is AdImpressionEvent.AdShown,
                    is AdImpressionEvent.AdClicked,
                    is AdImpressionEvent.AdRewarded,
                    is AdImpressionEvent.AdClosed,
                        -> emptyMap()
                    is AdImpressionEvent.AdShowFailed -> mapOf(
                        "network_error" to event.networkError,
                        "appodeal_sdk_error" to event.appodealSdkError,
                    )
                },
            )
            is AdUnitsEvent -> event.adUnitParams.let { unitParams ->
                mapOf(
                    "waterfall_type" to unitParams.waterfallType.code,
                    "ad_type" to unitParams.adType.toParamValue(),
                    "impid" to unitParams.impressionId,
                    "adunit_name" to unitParams.adUnitName,
                    "ecpm" to unitParams.ecpm,
                    "network" to unitParams.adNetwork,
                )
            }.plus(
                when (event) {
                    is AdUnitsEvent.AdUnitStart,
                    is AdUnitsEvent.AdUnitExpired,
                        -> emptyMap()
                    is AdUnitsEvent.AdUnitFinish -> mapOf(
                        "result" to event.result.code,
                    )
                    is AdUnitsEvent.AdUnitRevenue -> mapOf(
                        "revenue" to event.revenue,
                        "precision" to event.precision?.code,
                        "currency" to event.currency,
                        "demand_source" to event.demandSource,
                    )
                },
            )
            is MediationEvent -> when (event) {
                is MediationEvent.WaterfallStart -> mapOf(
                    "ad_type" to event.adType.toParamValue(),
                    "impid" to event.impressionId,
                    "main_id" to event.mainId,
                )
                is MediationEvent.WaterfallFinish ->
                    mapOf(
                        "ad_type" to event.adType.toParamValue(),
                        "impid" to event.impressionId,
                        "main_id" to event.mainId,
                    ) + when (val result = event.result) {
                        is WaterfallResult.Loaded -> mapOf(
                            "result" to "TRUE",
                            "ecpm" to result.ecpm,
                        )
                        // NoFill is matched by equality and Loaded by type. Any other
                        // WaterfallResult falls to else and adds neither result nor ecpm. For
                        // example, Loaded with ecpm 1.5 adds result "TRUE" and ecpm 1.5, while
                        // NoFill adds only result "FALSE".
                        WaterfallResult.NoFill -> mapOf(
                            "result" to "FALSE",
                        )
                        else -> emptyMap()
                    }
                is MediationEvent.WaterfallCancel ->
                    mapOf(
                        "ad_type" to event.adType.toParamValue(),
                        "impid" to event.impressionId,
                        "main_id" to event.mainId,
                    ) + when (val result = event.result) {
                        is WaterfallResult.Loaded -> mapOf(
                            "result" to "TRUE",
                            "ecpm" to result.ecpm,
                        )
                        // Cancel maps its result exactly as WaterfallFinish does. This mapping is
                        // repeated in three branches, so any change to it must be made in all of
                        // them.
                        WaterfallResult.NoFill -> mapOf(
                            "result" to "FALSE",
                        )
                        else -> emptyMap()
                    }
                is MediationEvent.WaterfallRoundStart -> mapOf(
                    "waterfall_type" to event.waterfallType.code,
                    "ad_type" to event.adType.toParamValue(),
                    "impid" to event.impressionId,
                    "main_id" to event.mainId,
                )
                is MediationEvent.WaterfallRoundFinish ->
                    mapOf(
                        "waterfall_type" to event.waterfallType.code,
                        "ad_type" to event.adType.toParamValue(),
                        "impid" to event.impressionId,
                        "main_id" to event.mainId,
                    ) + when (val result = event.result) {
                        is WaterfallResult.Loaded -> mapOf(
                            "result" to "TRUE",
                            "ecpm" to result.ecpm,
                        )
                        // Round finish uses the same result mapping as Finish and Cancel. It also
                        // carries waterfall_type, which the whole-waterfall events do not.
                        WaterfallResult.NoFill -> mapOf(
                            "result" to "FALSE",
                        )
                        else -> emptyMap()
                    }
            }
            is PublicApiEvent -> when (event) {
                is PublicApiEvent.SdkApiIsLoaded -> mapOf(
                    "ad_type" to event.adType.toParamValue(),
                    "result" to if (event.isLoaded) "TRUE" else "FALSE",
                )
                is PublicApiEvent.SdkApiHide -> mapOf(
                    "ad_type" to event.adType.toParamValue(),
                )
                is PublicApiEvent.SdkApiShow -> mapOf(
                    "ad_type" to event.adType.toParamValue(),
                    "result" to event.result.code,
                )
                is PublicApiEvent.SdkApiCanShow -> mapOf(
                    "ad_type" to event.adType.toParamValue(),
                    "result" to event.result.code,
                )
                is PublicApiEvent.SdkApiCache -> mapOf(
                    "ad_type" to event.adType.toParamValue(),
                )
                // SdkApiInitialized is matched by equality and has no params. Together with
                // AppEvent, it is one of the two cases that return null and end up as an empty
                // map.
                PublicApiEvent.SdkApiInitialized -> null
            }
            is AppEvent -> null
            is SdkInternalEvent -> when (event) {
                is SdkInternalEvent.SdkInitializationFinished -> mapOf(
                    "timestamp_start" to event.timestampStartMs,
                    "timestamp_finish" to event.timestampFinishMs,
                )
                is SdkInternalEvent.SdkInternalConfig -> mapOf(
                    "timestamp_start" to event.timestampStartMs,
                    "timestamp_finish" to event.timestampFinishMs,
                    "result" to if (event.isRequestSuccessful) "TRUE" else "FALSE",
                )
                is SdkInternalEvent.SdkInternalGet -> mapOf(
                    "ad_type" to event.adType.toParamValue(),
                    "timestamp_start" to event.timestampStartMs,
                    "timestamp_finish" to event.timestampFinishMs,
                    "result" to if (event.isRequestSuccessful) "TRUE" else "FALSE",
                )
                is SdkInternalEvent.SdkInternalInit -> mapOf(
                    "timestamp_start" to event.timestampStartMs,
                    "timestamp_finish" to event.timestampFinishMs,
                    "result" to if (event.isRequestSuccessful) "TRUE" else "FALSE",
                )
                is SdkInternalEvent.SdkInternalPostBid -> mapOf(
                    "ad_type" to event.adType.toParamValue(),
                    "timestamp_start" to event.timestampStartMs,
                    "timestamp_finish" to event.timestampFinishMs,
                    "result" to if (event.isRequestSuccessful) "TRUE" else "FALSE",
                )
                is SdkInternalEvent.SdkInternalCmp -> mapOf(
                    "timestamp_start" to event.timestampStartMs,
                    "timestamp_finish" to event.timestampFinishMs,
                )
                is SdkInternalEvent.SdkRender -> mapOf(
                    "ad_type" to event.adType.toParamValue(),
                    "timestamp_start" to event.timestampStartMs,
                    "result" to event.result.code,
                )
            }
        }
        // The elvis turns the null cases into an empty map, so callers always get a non-null map.
        // A caller can then merge this result with other params without checking for null.
        return params ?: emptyMap()
    }

}
