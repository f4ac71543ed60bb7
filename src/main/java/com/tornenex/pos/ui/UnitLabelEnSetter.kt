/*
 * Copies a pack row with only its English label replaced; trimming and checks come later.
 */
package com.tornenex.pos.ui

/** Sets a pack row's English label. */
internal class UnitLabelEnSetter(
    private val v: String,
) : (PackUnitForm) -> PackUnitForm {
    override fun invoke(it: PackUnitForm): PackUnitForm = it.copy(labelEn = v)
}
