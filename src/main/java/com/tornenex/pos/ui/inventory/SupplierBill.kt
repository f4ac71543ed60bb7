/*
 * Holds one supplier bill decoded from snake_case keys, with amounts kept as strings and turned
 * into numbers only when read.
 */
package com.tornenex.pos.ui.inventory

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so keys missing from the input fall back to empty, null, "0", "open"
 * or "matched".
 */
@Serializable data class SupplierBill(
    val id: String = "", @SerialName("supplier_id") val supplierId: String = "",
    @SerialName("supplier_name") val supplierName: String? = null,
    @SerialName("supplier_no") val supplierNo: String = "",
    @SerialName("bill_date") val billDate: String? = null,
    @SerialName("due_date") val dueDate: String? = null,
    @SerialName("total_inc_vat") val totalIncVat: String = "0",
    val status: String = "open",
    @SerialName("match_state") val matchState: String = "matched",
    val allocated: String = "0", val outstanding: String = "0",
) {
    /**
     * Recomputed on every read through InventoryRules.money, and may be null.
     */
    val totalValue: Double? get() = InventoryRules.money(totalIncVat)
    val outstandingValue: Double? get() = InventoryRules.money(outstanding)
    /**
     * Only the exact string "void" counts.
     */
    val isVoid: Boolean get() = status == "void"
}
