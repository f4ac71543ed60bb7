package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Linha de receita. Referencia um [stockItemId] ou uma [subRecipeId].
 * [qty] e [wastePct] são Strings; [unitCode] é o código da unidade.
 */
@Serializable
data class RecipeLineIn(
    @SerialName("stock_item_id") val stockItemId: String? = null,
    @SerialName("sub_recipe_id") val subRecipeId: String? = null,
    val qty: String,
    @SerialName("unit_code") val unitCode: String,
    @SerialName("waste_pct") val wastePct: String = "0",
)
