/*
 * Holds three cashback amounts decoded from snake_case JSON keys; each becomes 0.0 when its key is
 * absent.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OffersCashback(
    @SerialName("balance_sar")  val balanceSar:  Double = 0.0,
    @SerialName("usable_sar")   val usableSar:   Double = 0.0,
    @SerialName("use_sar")      val useSar:      Double = 0.0,
)
