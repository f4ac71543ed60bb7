/*
 * Holds one ingredient line of a recipe as a serializable record that points to either a stock
 * item or another recipe.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a missing key decodes as zero, null or an empty unit; isSubRecipe
 * has no backing field and is not serialized.
 */
@Serializable
data class RecipeComponent(
    @SerialName("line_no") val lineNo: Int = 0,
    @SerialName("stock_item_id") val stockItemId: String? = null,
    @SerialName("sub_recipe_id") val componentRecipeId: String? = null,
    @SerialName("name_ar") val name: String? = null,
    val qty: Double = 0.0,
    @SerialName("unit_code") val unit: String = "",
    @SerialName("waste_pct") val wastePct: Double = 0.0,
) {
    /** true if this component is another recipe used as ingredient */
    val isSubRecipe: Boolean get() = !componentRecipeId.isNullOrEmpty()
}
