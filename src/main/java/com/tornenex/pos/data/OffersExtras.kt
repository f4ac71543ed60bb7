/*
 * Serializable offer extras whose defaults let absent JSON keys decode to empty lists, nulls or
 * code state "none".
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OffersExtras(
    val near: List<OffersNear> = emptyList(),
    @SerialName("code_state") val codeState: String = "none",
    @SerialName("code_message_ar") val codeMessageAr: String? = null,
    @SerialName("code_message_en") val codeMessageEn: String? = null,
    val cashback: OffersCashback? = null,
    @SerialName("till_offers") val tillOffers: List<TillOffer> = emptyList(),
    val chosen: List<String> = emptyList(),
) {
    /**
     * Arabic returns only the Arabic text, while English falls back to Arabic when it is missing.
     */
    fun codeMessage(arabic: Boolean): String? =
        if (arabic) codeMessageAr else codeMessageEn ?: codeMessageAr

    /**
     * Counts applied offers plus manual, allowed ones still available; available offers that
     * aren't manual are left out.
     */
    val offersCount: Int
        get() = tillOffers.count { o ->
            o.state == "applied" || (o.isManual && o.allowed && o.state == "available")
        }
}
