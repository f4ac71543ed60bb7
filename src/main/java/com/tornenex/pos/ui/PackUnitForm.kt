package com.tornenex.pos.ui

import com.tornenex.pos.ui.inventory.InventoryRules

import java.math.BigDecimal

/**
 * One pack unit on the item form.
 */
data class PackUnitForm(
  val id: String,
  val labelAr: String = "",
  val labelEn: String = "",
  val amountText: String = "",
  val amountUnit: String = "PCE",
  val barcode: String = "",
  val isPurchaseDefault: Boolean = false,
) {
  /** base units in one pack, expressed in baseUnit; null when it can't be computed */
  fun factor(baseUnit: String): BigDecimal? =
    InventoryRules.packFactor(amountText, amountUnit, baseUnit)

  // labels, the factor (blank when it can't be computed), barcode and
  // purchase-default flag, NUL-joined into one identity string.
  internal fun wireShape(baseUnit: String): String =
    listOf(
      labelAr.trim(), labelEn.trim(),
      factor(baseUnit)?.let { InventoryRules.wire(it, 6) }.orEmpty(),
      barcode.trim(), isPurchaseDefault.toString(),
    ).joinToString("\u0000")
}
