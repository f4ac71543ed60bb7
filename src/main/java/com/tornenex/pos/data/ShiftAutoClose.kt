/*
 * Serializable flag and time text; missing fields decode to these defaults.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ShiftAutoClose(
    val enabled: Boolean = false,
    @SerialName("close_at") val closeAt: String = "02:00",
)
