/*
 * Shared-device settings read from snake_case JSON, with defaults for absent fields and idle
 * minutes clamped whenever they are read.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SharedDevice(
    val enabled: Boolean = false,
    @SerialName("idle_minutes") val idleMinutesRaw: Int = 10,
    @SerialName("pos_scope") val posScope: String = "all",
    @SerialName("scan_scope") val scanScope: String = "selected"
) {
    val idleMinutes: Int get() = clampIdle(idleMinutesRaw)

    /**
     * "pos" is true only for exactly "selected", while any other app is true unless scanScope is
     * exactly "all".
     */
    fun onlyTicked(app: String): Boolean = if (app == "pos") posScope == "selected" else scanScope != "all"

    companion object {
        const val DEFAULT_IDLE_MINUTES = 10

        /**
         * For example, 0 becomes 1 and 500 becomes 240.
         */
        fun clampIdle(minutes: Int): Int = minutes.coerceIn(1, 240)
    }
}
