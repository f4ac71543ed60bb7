package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Offer selection sent by the client: coupon code, cashback use, clearing and chosen offers. */
@Serializable
data class OffersRequest(
    val code: String? = null,
    @SerialName("use_cashback") val useCashback: Boolean? = null,
    val clear: Boolean? = null,
    val chosen: List<String>? = null,
)
