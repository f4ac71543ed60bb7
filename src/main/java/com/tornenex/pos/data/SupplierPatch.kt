package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** The editable fields of a supplier, sent as one patch on save. */
@Serializable
data class SupplierPatch(
    val name: String,
    @SerialName("vat_number") val vatNumber: String = "",
    @SerialName("cr_number") val crNumber: String = "",
    @SerialName("contact_phone") val contactPhone: String = "",
    @SerialName("contact_email") val contactEmail: String = "",
    val address: String = "",
    @SerialName("payment_terms_days") val paymentTermsDays: Int = 0,
    val notes: String = "",
    val active: Boolean = true,
    /** Kept as a raw JSON value, so either a number or free text passes through unchanged. */
    @SerialName("lead_time_days") val leadTimeDays: JsonElement? = null,
)
