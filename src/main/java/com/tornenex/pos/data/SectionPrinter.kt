package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One per-section network printer target (host/port) plus its paper width.
 */
@Serializable
data class SectionPrinter(
    val host: String = "",
    val port: Int = 9100,
    @SerialName("width_mm") val widthMm: Int = 80,
) {
    /** Trimmed host, port in 1..65535 (else 9100), width 58 or 80 mm. */
    fun normalised(): SectionPrinter = SectionPrinter(
        host = host.trim(),
        port = if (port in 1..65535) port else 9100,
        widthMm = if (widthMm == 58) 58 else 80,
    )

    /**
     * Blank or whitespace-only host means no printer is set for this section; the port and width
     * are not checked here.
     */
    val usable: Boolean get() = host.isNotBlank()

    /**
     * Built from normalised(), so a target always has a trimmed host, a valid port, and a width of
     * 58 or 80.
     */
    val target: KitchenTarget get() = normalised().let { KitchenTarget(it.host, it.port, it.widthMm) }
}
