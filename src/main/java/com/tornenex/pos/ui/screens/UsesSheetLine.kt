package com.tornenex.pos.ui.screens

// One editable line of the uses sheet: item id, quantity text and unit code
// (a blank unit falls back to the base unit).
data class U(val itemId: String = "", val qty: String = "", val unit: String = "")

/** The uses sheet's line under the name its row setters use. */
typealias UsesSheetLine = ProductStockEntry
