package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Opened display-scan pairing: its `id` and its time to live in seconds (`ttl_s`). */
@Serializable
data class DisplayScanOpen(
    val id: String = "",
    @SerialName("ttl_s") val ttlS: Int = 0,
)
