package com.tornenex.pos.data

import com.tornenex.pos.ui.shift.ShiftRules
import com.tornenex.pos.ui.shift.ZBlocks
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * The current shift as the backend returns it: the shift (when one is open), this till's
 * [cash] position, the raw [report] block, whether the shift is [frozen], the pending
 * report, the last count, the [autoClose] status and the localised label words
 * (`labels_ar`/`labels_en`).
 *
 * [resolved] is the parsed shift with the report block and labels applied through
 * [ShiftRules] and [ZBlocks].
 */
@Serializable
data class ShiftEnvelope(
    val shift: Shift? = null,
    val cash: TillCash? = null,
    val report: JsonObject? = null,
    val frozen: Boolean? = null,
    @SerialName("pending_report") val pendingReport: PendingShiftReport? = null,
    @SerialName("last_count") val lastCount: ShiftCountView? = null,
    @SerialName("auto_close") val autoClose: ShiftAutoClose? = null,
    @SerialName("labels_ar") val labelsAr: JsonObject? = null,
    @SerialName("labels_en") val labelsEn: JsonObject? = null,
) {
    /**
     * A getter, so every read re-runs all the report and label parsing and returns a fresh copy;
     * cache the result if it is read often. Null whenever no shift is open, even if report, labels
     * or cash are present. Each field of the copy is taken from the envelope's own report and
     * labels, replacing whatever those fields held in the parsed shift.
     */
    val resolved: Shift? get() = shift?.copy(
        report = ShiftRules.flatten(report),
        byCashier = ShiftRules.cashierLines(report),
        autoCloseNote = ShiftRules.autoCloseNote(report),
        payments = ZBlocks.payments(report),
        branch = ZBlocks.branch(report),
        items = ZBlocks.items(report),
        labelsAr = ShiftRules.words(labelsAr),
        labelsEn = ShiftRules.words(labelsEn),
        expectedParts = ZBlocks.expectedParts(report),
        free = ZBlocks.freeItems(report),
        drawerMoves = ZBlocks.drawerMoves(report),
        autoKept = ZBlocks.autoKept(report),
        cardTerminal = ZBlocks.cardTerminal(report),
    )
}
