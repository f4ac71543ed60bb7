/*
 * Holds one supplier record as a kotlinx.serialization model, mapping snake_case serialized keys
 * onto Kotlin property names.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding succeeds when keys are absent; the optional fields
 * stay null and active defaults to true.
 */
@Serializable
data class Supplier(
    val id: String = "",
    val name: String = "",
    @SerialName("contact_phone") val phone: String? = null,
    @SerialName("contact_email") val email: String? = null,
    @SerialName("vat_number") val vatNumber: String? = null,
    @SerialName("payment_terms_days") val paymentTermsDays: Int? = null,
    val active: Boolean = true,
    @SerialName("cr_number") val crNumber: String? = null,
    val address: String? = null,
    val notes: String? = null,
    @SerialName("lead_time_days") val leadTimeDays: Int? = null,
)
