package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A claimed till: its device id and key (sent afterwards as `X-POS-Device` and
 * `X-POS-Device-Key`) and its short code.
 */
@Serializable
data class ClaimResponse(
    @SerialName("device_id") val deviceId: String = "",
    @SerialName("device_key") val deviceKey: String = "",
    @SerialName("place_id") val placeId: String = "",
    val code: String? = null,
    val name: String? = null,
)
