/*
 * Holds a supplier payables ageing report decoded with kotlinx.serialization, with money kept as
 * strings; every field has a default, so absent JSON keys still decode.
 */
package com.tornenex.pos.ui.inventory

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Supplier payables ageing report (money as strings). */
@Serializable
data class PayablesAgeing(
    @SerialName("as_of") val asOf: String = "",
    @SerialName("labels_ar") val labelsAr: Map<String, String> = emptyMap(),
    val buckets: Map<String, String> = emptyMap(),
    val total: String = "0",
    val suppliers: List<PayablesSupplier> = emptyList(),
) {
    companion object {
        /**
         * Bucket keys from current to oldest, so buckets can be read in a fixed sequence whatever
         * order its keys arrive in.
         */
        val ORDER = listOf("current", "d1_30", "d31_60", "d61_90", "d90_plus")
    }
}
