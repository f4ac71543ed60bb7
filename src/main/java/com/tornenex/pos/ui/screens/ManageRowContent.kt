/*
 * Composes the Manage hub row for one index of a typed ManageEntry list and decides where its
 * click goes. ManagementScreen builds one instance per LazyColumn pass and calls it from every
 * item slot. A click on an ordinary row writes the entry key into the screen's open state, which
 * replaces the list with that row's page.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.ui.manage.ManageHubRow

/**
 * openDelegate must be the state ManagementScreen branches on; a key that screen has no branch for
 * just shows the list again.
 */
internal class ManageRowContent(
    private val items: List<ManageEntry>,
    private val onOpenSettings: () -> Unit,
    private val onOpenPrinter: () -> Unit,
    private val openDelegate: MutableState<String>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Index comes from the list scope, so it stays within items.
        val e = items[index]
        // The click lambda is remembered per entry and callbacks, so it is rebuilt only when one
        // of them changes.
        ManageHubRow(
            e.key,
            stringResource(e.title),
            stringResource(e.subtitle),
            e.icon,
            remember(e, onOpenSettings, onOpenPrinter, openDelegate) {
                {
                    // Settings and printer have their own screens; any other entry opens in place.
                    when (e.key) {
                        "settings" -> onOpenSettings()
                        "printer"  -> onOpenPrinter()
                        else       -> { openDelegate.value = e.key }
                    }
                }
            }
        )
    }
}
