package com.tornenex.pos.ui

/**
 * One row of the recipe being edited.
 */
data class RecipeLineForm(
    val id: String,
    val stockItemId: String? = null,
    val subRecipeId: String? = null,
    val name: String = "",
    val unitCode: String = "",
    val qtyText: String = "",
    val wastePctText: String = "0",
) {
    /**
     * True when the row names exactly one thing. A blank row (nothing picked) and a
     * two-way row (stock item AND sub-recipe) are both false.
     */
    val namesExactlyOneThing: Boolean
        get() = (stockItemId.isNullOrBlank()) != (subRecipeId.isNullOrBlank())

    /**
     * Looks only at subRecipeId, so a two-way row also reports true here; check
     * namesExactlyOneThing before trusting this to mean the row holds no stock item.
     */
    val isSubRecipe: Boolean get() = !subRecipeId.isNullOrBlank()
}
