package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Costing result for a recipe.
 *
 * ```
 * {
 *   "recipe_id": "r1",
 *   "cost_per_yield_unit": 3.42,   // null = cost incomplete
 *   "yield_qty": 10,
 *   "yield_unit": "EA",
 *   "version": 1,
 *   "lines": [...]
 * }
 * ```
 *
 * The missing-cost signal is `cost_per_yield_unit == null`;
 * there is no separate `missing_costs` field.
 */
@Serializable
data class RecipeCost(
    @SerialName("recipe_id") val recipeId: String = "",
    @SerialName("cost_per_yield_unit") val costPerYieldUnit: Double? = null,
    @SerialName("yield_qty") val yieldQty: Double? = null,
    @SerialName("yield_unit") val yieldUnit: String? = null,
    val version: Int = 1,
    @SerialName("lines") val components: List<RecipeCostComponent> = emptyList(),
) {
    /** Total batch cost (yield quantity defaults to 1); null when the unit cost is unknown. */
    val batchCost: Double? get() = costPerYieldUnit?.let { it * (yieldQty ?: 1.0) }

    /** Cost per yield unit; null when incomplete. */
    val unitCost: Double? get() = costPerYieldUnit

    /** Missing-cost signal: the unit cost is unknown. */
    val incomplete: Boolean get() = costPerYieldUnit == null
}
