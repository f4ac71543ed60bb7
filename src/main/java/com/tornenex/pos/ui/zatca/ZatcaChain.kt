package com.tornenex.pos.ui.zatca

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A place's KSA e-invoice fiscal chain — linkage + first break point (`firstBreakIcv`).
 */
@Serializable
data class ZatcaChain(
    @SerialName("place_id") val placeId: String = "",
    val env: String = "",
    val ok: Boolean = false,
    @SerialName("first_break_icv") val firstBreakIcv: Int? = null,
    val links: Int = 0,
)
