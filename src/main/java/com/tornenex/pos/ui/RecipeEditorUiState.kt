package com.tornenex.pos.ui

import com.tornenex.pos.data.Recipe
import com.tornenex.pos.data.RecipeVersionRef
import com.tornenex.pos.data.StockItem

/**
 * Nothing here is cached, so problems and currentVersion are worked out again on each read.
 */
data class RecipeEditorUiState(
    val opening: String = "",
    val placeId: String = "",
    /** null until the recipe has an id. */
    val recipeId: String? = null,
    val isExisting: Boolean = false,
    // ---- the header form ----
    val nameAr: String = "",
    val nameEn: String = "",
    /** The yield quantity as typed. */
    val yieldText: String = "1",
    val yieldUnit: String = "PCE",
    val wastePctText: String = "0",
    val note: String = "",
    val active: Boolean = true,
    /** Optional output stock item; `null` when there is none. */
    val outputStockItemId: String? = null,
    // ---- the ingredient lines ----
    val lines: List<RecipeLineForm> = emptyList(),
    // ---- the pickers ----
    val items: List<StockItem> = emptyList(),
    val otherRecipes: List<Recipe> = emptyList(),
    val versions: List<RecipeVersionRef> = emptyList(),
    // ---- reads ----
    val loading: Boolean = false,
    val loaded: Boolean = false,
    val loadError: String? = null,
    val noId: Boolean = false,
    val loadingCatalogue: Boolean = false,
    val catalogueError: String? = null,
    // ---- the write ----
    val saving: Boolean = false,
    val saveError: String? = null,
    // ---- the rule surfaces ----
    val attempted: Boolean = false,
    /** The result of a completed save, if any. */
    val saved: RecipeSaved? = null,
) {
    /** The highest known version, or 0 when there are none. */
    val currentVersion: Int get() = versions.maxOfOrNull { it.version } ?: 0

    /** True when a line names this id, as a stock item or as a sub-recipe. */
    fun uses(id: String): Boolean =
        lines.any { it.stockItemId == id || it.subRecipeId == id }

    /** The unit a line's quantity is counted in: the item's base unit or the sub-recipe's yield unit. */
    fun baseUnitOf(line: RecipeLineForm): String? = when {
        // A stock item wins over a sub-recipe when a line names both. An id missing from the
        // loaded pickers gives null rather than falling through to the sub-recipe.
        !line.stockItemId.isNullOrBlank() -> items.firstOrNull { it.id == line.stockItemId }?.baseUnit
        !line.subRecipeId.isNullOrBlank() -> otherRecipes.firstOrNull { it.id == line.subRecipeId }?.yieldUnit
        else -> null
    }

    /** The problems that block saving, in display order. */
    val problems: List<RecipeProblem>
        get() = buildList {
            // A name of spaces only counts as empty here, but the length limit below counts the
            // untrimmed text.
            if (nameAr.trim().isEmpty()) add(RecipeProblem.NAME)
            val yieldQty = decimalOrNull(yieldText)
            // A signum test keeps any positive decimal, such as "0.5", and rejects "0", "-1" and
            // text that does not parse.
            if (yieldQty == null || yieldQty.signum() <= 0) add(RecipeProblem.YIELD)
            if (!isLegalPercent(wastePctText)) add(RecipeProblem.WASTE)
            if (lines.isEmpty()) add(RecipeProblem.NO_LINES)
            if (lines.any { !it.namesExactlyOneThing }) add(RecipeProblem.LINE_TARGET)
            // A line whose quantity text does not parse counts the same as a zero or negative
            // quantity, so one bad line adds LINE_QTY once for the whole list.
            if (lines.any { line -> decimalOrNull(line.qtyText).let { it == null || it.signum() <= 0 } })
                add(RecipeProblem.LINE_QTY)
            // A recipe can't use itself as a sub-recipe; only checkable once it has an id.
            if (recipeId != null && lines.any { it.subRecipeId == recipeId }) add(RecipeProblem.SELF)
            // Both names share the 120-character limit, and either one over it adds a single
            // NAME_LIMIT. An empty nameEn passes, since only nameAr is required.
            if (nameAr.length > 120 || nameEn.length > 120)
                add(RecipeProblem.NAME_LIMIT)
            if (note.length > 200) add(RecipeProblem.NOTE_LIMIT)
            if (lines.any { !isLegalPercent(it.wastePctText) }) add(RecipeProblem.LINE_WASTE)
            if (lines.any { it.unitCode.isBlank() }) add(RecipeProblem.LINE_UNIT)
        }
}
