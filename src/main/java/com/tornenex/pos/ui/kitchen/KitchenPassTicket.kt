/*
 * Holds one kitchen ticket decoded from JSON, where absent keys take the defaults below, and
 * derives display values from the raw fields. Order lines stay raw JSON until KitchenPassRules
 * reads them.
 */
package com.tornenex.pos.ui.kitchen

import androidx.compose.runtime.internal.StabilityInferred
import com.tornenex.pos.data.CarPlate
import com.tornenex.pos.data.PreOrderTable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@StabilityInferred(parameters = 0)
@Serializable
data class KitchenPassTicket(
    val id: String = "",
    val station: String = "",
    @SerialName("ticket_no") val ticketNo: Int = 0,
    @SerialName("order_id") val orderId: String = "",
    val status: String = "new",
    val course: String? = null,
    @SerialName("sent_at") val sentAt: String? = null,
    @SerialName("age_s") val ageS: Int = 0,
    val lines: List<JsonElement> = emptyList(),
    val car: CarPlate? = null,
    val table: PreOrderTable? = null,
    @SerialName("prearrival_ref") val prearrivalRef: String? = null,
    @SerialName("customer_note") val customerNote: String = "",
) {
    /**
     * A "queued" status shows as the "new" stage; any other status, unknown ones included, passes
     * through unchanged.
     */
    val stage: String get() = if (status == "queued") "new" else status

    /**
     * A plate that is not whole reads as null, so callers need only a null check.
     */
    val carOrNull: CarPlate? get() = car?.takeIf { it.isWhole }
    /**
     * A table with a blank label counts as no table.
     */
    val tableOrNull: PreOrderTable? get() = table?.takeIf { it.label.isNotBlank() }
    /**
     * Null and empty references both mean not prearrival.
     */
    val isPrearrival: Boolean get() = !prearrivalRef.isNullOrEmpty()

    /**
     * Recomputed on every read; nothing is cached.
     */
    val readableLines: List<KitchenPassLine> get() = KitchenPassRules.lines(lines)
    fun linesIn(lang: String): List<KitchenPassLine> = KitchenPassRules.lines(lines, lang)
}
