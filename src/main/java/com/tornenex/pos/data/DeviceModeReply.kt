package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Device mode response — `{device_id, mode}`. */
@Serializable
data class DeviceModeReply(
    @SerialName("device_id") val deviceId: String = "",
    val mode: String = "cashier",
)
