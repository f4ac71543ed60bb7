package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Supplier invoice entry.
 */
@Serializable
data class SiInvoice(
    val id: String = "",
    @SerialName("place_id") val placeId: String = "",
    val supplier: SiSupplier = SiSupplier(),
    @SerialName("invoice_no") val invoiceNo: String? = null,
    @SerialName("invoice_date") val invoiceDate: String? = null,
    @SerialName("total_inc_vat") val totalIncVat: Double? = null,
    @SerialName("vat_amount") val vatAmount: Double? = null,
    val note: String? = null,
    val replaced: Boolean = false,
    @SerialName("keep_until") val keepUntil: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("file_count") val fileCount: Int? = null,
    val files: List<PosDocument> = emptyList(),
) {
    /** Invoice date, else the date part (first 10 characters) of the creation timestamp */
    val day: String get() = invoiceDate ?: createdAt.orEmpty().take(10)

    /** Reported file count, else the number of files present */
    val filesShown: Int get() = fileCount ?: files.size
}
