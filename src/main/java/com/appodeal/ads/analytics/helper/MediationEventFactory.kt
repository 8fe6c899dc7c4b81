/*
 * Builds the WaterfallRoundStart mediation event for an ad request, choosing between precache,
 * main and postbid waterfall types.
 */
package com.appodeal.ads.analytics.helper

import com.appodeal.ads.AdRequest
import com.appodeal.ads.AdUnit
import com.appodeal.ads.analytics.models.MediationEvent
import com.appodeal.ads.analytics.models.WaterfallType

/**
 * Формирует событие WaterfallRoundStart. Тип водопада: прекэш, основной (нет родителя)
 * или постбид с числом родительских запросов в цепочке.
 */
internal object MediationEventFactory {

    fun waterfallRoundStart(adRequest: AdRequest<*>, adUnit: AdUnit): MediationEvent.WaterfallRoundStart {
        // Counts the request's ancestors by walking parent links until null, so a request with one
        // parent whose own parent is null gives 1.
        val postbidIndex = generateSequence(adRequest.parent) { it.parent }.count()
        val waterfallType = when {
            // Precache is checked first, so it wins even when the request has a parent.
            adUnit?.isPrecache == true -> WaterfallType.Precache
            adRequest.parent == null -> WaterfallType.Main
            else -> WaterfallType.PostBid(postbidIndex)
        }
        // A null mainId is sent as an empty string.
        return MediationEvent.WaterfallRoundStart(
            waterfallType = waterfallType,
            adType = adRequest.adType(),
            impressionId = adRequest.impressionId(),
            mainId = adRequest.mainId ?: "",
        )
    }
}
