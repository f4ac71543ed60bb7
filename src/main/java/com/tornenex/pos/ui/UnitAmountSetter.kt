/*
 * Copies a pack row with only its amount text replaced, left unparsed.
 */
package com.tornenex.pos.ui

/** Sets a pack row's amount as typed. */
internal class UnitAmountSetter(
    private val v: String,
) : (PackUnitForm) -> PackUnitForm {
    override fun invoke(it: PackUnitForm): PackUnitForm = it.copy(amountText = v)
}
