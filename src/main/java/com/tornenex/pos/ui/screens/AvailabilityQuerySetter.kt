/*
 * Hands each edit of the availability search text to the register view model.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel

internal class AvailabilityQuerySetter(
    private val viewModel: RegisterViewModel,
) : (String) -> Unit {
    /**
     * Every edit of the search text goes to the view model unchanged, with no trimming or debounce
     * here.
     */
    override fun invoke(query: String) = viewModel.setAvailabilityQuery(query)
}
