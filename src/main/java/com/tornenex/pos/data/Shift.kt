/*
 * Models one shift for kotlinx serialization. Stored fields map to snake_case keys and have
 * defaults, so a payload with missing keys decodes to an open, empty shift. The Z-report and
 * amendment sections, held in ZBlocks types, are transient and never read or written.
 */
package com.tornenex.pos.data

import com.tornenex.pos.ui.shift.ZBlocks
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Transient properties need defaults to compile with the plugin. After decoding they hold those
 * defaults (empty or null) until a copy sets them.
 */
@Serializable
data class Shift(
    val id: String = "",
    @SerialName("place_id")    val placeId: String? = null,
    @SerialName("device_id")   val deviceId: String? = null,
    val status: String = "open",
    @SerialName("opened_at")   val openedAt: String? = null,
    @SerialName("closed_at")   val closedAt: String? = null,
    @SerialName("opening_float")   val openingFloat: Double = 0.0,
    @SerialName("counted_cash")    val countedCash: Double? = null,
    @SerialName("expected_cash")   val expectedCash: Double? = null,
    val variance: Double? = null,
    val report: Map<String, Figure> = emptyMap(),
    @SerialName("z_report")    val zReport: Map<String, Figure> = emptyMap(),
    @SerialName("auto_closed") val autoClosed: Boolean = false,
    // Z-report sections; not part of the serialized form.
    @Transient val byCashier: List<CashierLine> = emptyList(),
    @Transient val autoCloseNote: AutoCloseNote? = null,
    @Transient val payments: ZBlocks.Payments? = null,
    @Transient val branch: ZBlocks.Branch? = null,
    @Transient val items: ZBlocks.Items? = null,
    @Transient val labelsAr: Map<String, String> = emptyMap(),
    @Transient val labelsEn: Map<String, String> = emptyMap(),
    // Amendment pieces, kept separately; all nullable or empty by default.
    @Transient val expectedParts: List<ZBlocks.ExpectedPart>? = null,
    @Transient val free: ZBlocks.FreeItems? = null,
    @Transient val drawerMoves: List<ZBlocks.DrawerMove> = emptyList(),
    @Transient val autoKept: ZBlocks.AutoKept? = null,
    // Card terminal Z line; null by default.
    @Transient val cardTerminal: ZBlocks.CardTerminal? = null,
) {
    /**
     * Only the exact string "open" matches, so any other status or a different case reads as
     * closed.
     */
    val isOpen: Boolean get() = status == "open"

    /** Prefer `z_report`; fall back to `report` when it is empty. */
    val figures: Map<String, Figure> get() = zReport.ifEmpty { report }

    /**
     * An empty companion still lets extension members be declared on Shift.Companion and called as
     * Shift.name.
     */
    companion object
}
