/*
 * Copies a pack row with only its Arabic label replaced; trimming and checks come later.
 */
package com.tornenex.pos.ui

/** Sets a pack row's Arabic label. */
internal class UnitLabelArSetter(
    private val v: String,
) : (PackUnitForm) -> PackUnitForm {
    override fun invoke(it: PackUnitForm): PackUnitForm = it.copy(labelAr = v)
}
