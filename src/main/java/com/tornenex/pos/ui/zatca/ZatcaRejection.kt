package com.tornenex.pos.ui.zatca

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** A ZATCA rejection with its errors and, if set, the re-issue. */
@Serializable
data class ZatcaRejection(
    @SerialName("invoice_id") val invoiceId: String = "",
    val number: String = "",
    @SerialName("issued_at") val issuedAt: String? = null,
    val errors: List<JsonElement> = emptyList(),
    @SerialName("reissued_as") val reissuedAs: String? = null,
) {
    /**
     * Recomputed on every read from errors, so each access calls ZatcaRules.lines again; errors
     * defaults to empty when the field is absent.
     */
    val errorLines: List<String> get() = ZatcaRules.lines(errors)
}
