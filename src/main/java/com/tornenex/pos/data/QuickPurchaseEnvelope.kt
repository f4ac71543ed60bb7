/*
 * Pairs a quick purchase, serialized under the "quick_purchase" key, with an optional untyped cash
 * JSON object.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Either key may be missing from input JSON, and the declared defaults then fill in.
 */
@Serializable
data class QuickPurchaseEnvelope(
    @SerialName("quick_purchase") val quickPurchase: QuickPurchase = QuickPurchase(),
    val cash: JsonObject? = null,
)
