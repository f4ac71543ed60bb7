package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One order type of the shop (dine-in, takeaway, …): [name] is its Arabic name, [service] whether
 * the service charge applies, [sort] its place in the list.
 */
@Serializable
data class OrderType(
    val key: String = "",
    val name: String = "",
    @SerialName("name_en") val nameEn: String? = null,
    @SerialName("service_charge") val service: Boolean = false,
    val active: Boolean = true,
    @SerialName("sort_order") val sort: Int? = null,
) {
    /** The Arabic name, as the register shows it. */
    val nameAr: String get() = name

    /** Whether the service charge applies. */
    val serviceCharge: Boolean get() = service
}
