/*
 * Holds a serialized catalog of products, quick keys, tables and modifier groups, with defaults so
 * that missing fields decode as empty values.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Catalog(
    val version: String = "",
    @SerialName("synced_at") val syncedAt: String? = null,
    val stale: Boolean = false,
    val products: List<Product> = emptyList(),
    @SerialName("quick_keys") val quickKeys: List<QuickKey> = emptyList(),
    val tables: List<TableRow> = emptyList(),
    @SerialName("modifier_groups") val modifierGroups: List<ModifierGroup> = emptyList(),
) {
    /**
     * Looks up each group id in the product's own order and skips any id with no matching group. A
     * repeated id returns its group twice, and each lookup scans the whole list.
     */
    fun groupsFor(product: Product): List<ModifierGroup> =
        product.modifierGroupIds.mapNotNull { id -> modifierGroups.find { it.id == id } }
}
