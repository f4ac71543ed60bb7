/*
 * Holds one quick purchase as decoded with kotlinx.serialization, mapping snake_case keys onto
 * camelCase properties through SerialName, with attached documents and stock receipt lines nested
 * as lists.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a missing key decodes to an empty string, zero, false or empty
 * list instead of failing; only boughtFrom may be null.
 */
@Serializable
data class QuickPurchase(
    val id: String = "",
    val number: String = "",
    val amount: Double = 0.0,
    val description: String = "",
    @SerialName("bought_from") val boughtFrom: String? = null,
    @SerialName("stock_value") val stockValue: Double = 0.0,
    @SerialName("receipt_required") val receiptRequired: Boolean = false,
    @SerialName("documents_count") val documentsCount: Int = 0,
    @SerialName("receipt_missing") val receiptMissing: Boolean = false,
    @SerialName("z_number") val zNumber: Int = 0,
    @SerialName("shift_open") val shiftOpen: Boolean = false,
    @SerialName("created_at") val createdAt: String = "",
    val documents: List<PosDocument> = emptyList(),
    val lines: List<StockReceiptLine> = emptyList(),
)
