/*
 * Draws one chip per bill status filter, marks the one equal to the state's filter, and disables
 * all chips while bills load.
 */
package com.tornenex.pos.ui.inventory

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.R
import com.tornenex.pos.ui.components.Chip

/** The bill status filters: every bill, then open, part paid and paid ones. */
@Composable
internal fun BillsFlowContent(s: PayablesUiState, vm: PayablesViewModel) {
    // The null entry is the every-bill filter, matching the null default of
    // PayablesUiState.filter.
    val filters = listOf(
        null to R.string.qp_all,
        "open" to R.string.shf_open_chip,
        "partial" to R.string.preorders_part_paid,
        "paid" to R.string.preorders_paid,
    )
    for ((status, label) in filters) {
        // A tap hands the status, null included, to vm.filter.
        Chip(stringResource(label), selected = s.filter == status, enabled = !s.loading, onClick = { vm.filter(status) })
    }
}
