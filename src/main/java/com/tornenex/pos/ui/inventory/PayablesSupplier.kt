/*
 * Models one supplier's payables decoded from snake_case JSON, keeping the amounts as strings.
 */
package com.tornenex.pos.ui.inventory

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let JSON with missing keys still decode, and totalValue reparses total through
 * InventoryRules.money on each access.
 */
@Serializable
data class PayablesSupplier(
    @SerialName("supplier_id") val supplierId: String = "",
    @SerialName("supplier_name") val supplierName: String = "",
    val total: String = "0",
    val buckets: Map<String, String> = emptyMap(),
) { val totalValue get() = InventoryRules.money(total) }
