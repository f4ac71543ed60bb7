package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The seller block of the shop and its invoices: the registered name, VAT number, another
 * registration id with its scheme (CRN, MOM, …) and the national address.
 */
@Serializable
data class Seller(
    @SerialName("registration_name") val registrationName: String? = null,
    @SerialName("vat_number") val vatNumber: String? = null,
    @SerialName("other_id_scheme") val otherIdScheme: String? = null,
    @SerialName("other_id") val otherId: String? = null,
    val street: String? = null,
    @SerialName("building_no") val buildingNo: String? = null,
    val district: String? = null,
    val city: String? = null,
    @SerialName("postal_code") val postalCode: String? = null,
)
