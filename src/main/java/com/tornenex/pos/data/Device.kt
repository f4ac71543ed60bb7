package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One paired device of the shop, as listed in settings. */
@Serializable
data class Device(
    val id: String = "",
    val name: String = "",
    val code: String? = null,
    val kind: String? = null,
    val mode: String? = null,
    val platform: String? = null,
    val revoked: Boolean = false,
    @SerialName("last_seen_at") val lastSeenAt: String? = null,
    val printer: PrinterBody? = null,
)
