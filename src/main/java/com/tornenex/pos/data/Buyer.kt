package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The buyer of a standard (B2B) tax invoice. */
@Serializable
data class Buyer(
    val name: String = "",
    @SerialName("vat_number") val vatNumber: String? = null,
    @SerialName("cr_number") val crNumber: String? = null,
    val address: String? = null,
    val city: String? = null,
    @SerialName("postal_code") val postalCode: String? = null,
)
