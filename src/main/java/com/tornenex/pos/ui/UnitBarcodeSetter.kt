/*
 * Copies a pack row with only its barcode replaced; trimming waits for the save.
 */
package com.tornenex.pos.ui

/** Sets a pack row's barcode. */
internal class UnitBarcodeSetter(
    private val v: String,
) : (PackUnitForm) -> PackUnitForm {
    override fun invoke(it: PackUnitForm): PackUnitForm = it.copy(barcode = v)
}
