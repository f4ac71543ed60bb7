/*
 * Supplier record decoded and encoded with kotlinx.serialization.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Phone and VAT use snake_case keys; absent keys fall back to the defaults.
 */
@Serializable
data class SiSupplier(
    val id: String = "",
    val name: String = "",
    @SerialName("contact_phone") val phone: String? = null,
    @SerialName("vat_number") val vat: String? = null,
)
