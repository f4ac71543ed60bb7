package com.tornenex.pos.ui.screens

/**
 * Holds one row's item, quantity and unit as raw text, each defaulting to empty.
 */
data class ProductStockEntry(val itemId: String = "", val qty: String = "", val unit: String = "") {
    override fun toString(): String = "U(itemId=$itemId, qty=$qty, unit=$unit)"
}
