/*
 * Split-count callback that passes the chosen number of people to the register view model's
 * setPayPeople.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel

internal class PayPeopleSetter(
    private val vm: RegisterViewModel
) : (Int) -> Unit {
    /**
     * The count is passed on unchecked; the ViewModel handles zero or negative values.
     */
    override fun invoke(count: Int): Unit = vm.setPayPeople(count)
}
