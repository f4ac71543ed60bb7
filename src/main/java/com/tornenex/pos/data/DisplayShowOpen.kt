package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Команда на показ на экране.
 * [ttlS] — сколько секунд показывать; [seconds] ограничивает его диапазоном 1..600.
 */
@Serializable
data class DisplayShowOpen(
    val id: String = "",
    val kind: String = "",
    @SerialName("ttl_s") val ttlS: Int = 120,
) {
    /**
     * Clamps, so ttl_s of 0 shows for 1 second and 900 for 600; ttlS keeps the raw value.
     */
    val seconds: Int get() = ttlS.coerceIn(1, 600)
}
