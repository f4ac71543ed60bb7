/*
 * A reusable update that changes a pack row's amount unit.
 */
package com.tornenex.pos.ui

/** Sets the unit a pack row's amount is counted in; the amount text is kept as typed. */
internal class AmountUnitSetter(
    private val code: String,
) : (PackUnitForm) -> PackUnitForm {
    /**
     * copy replaces only amountUnit and leaves every other field as it was.
     */
    override fun invoke(it: PackUnitForm): PackUnitForm = it.copy(amountUnit = code)
}
