/*
 * Draws one Manage hub row for an index of an untyped list and routes its click either to a
 * callback or into openDelegate. It matches ManageRowContent in behaviour but takes a List<*> and
 * a nullable open state, so element types are checked only when a row is drawn.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.ui.manage.ManageHubRow

/**
 * openDelegate is nullable, yet a click only ever writes a non-null entry key into it.
 */
class ManageListRowContent(
    private val items: List<*>,
    private val onOpenSettings: () -> Unit,
    private val onOpenPrinter: () -> Unit,
    private val openDelegate: MutableState<String?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Every item in this list must be a ManageEntry; any other element makes this cast throw a
        // ClassCastException.
        val e = items[index] as ManageEntry
        // The remember keys include all three handlers, so passing a new callback or a new
        // openDelegate instance rebuilds the click lambda instead of keeping a stale one.
        ManageHubRow(
            key = e.key,
            title = stringResource(e.title),
            subtitle = stringResource(e.subtitle),
            icon = e.icon,
            onClick = remember(e, onOpenSettings, onOpenPrinter, openDelegate) {
                {
                    // Only "settings" and "printer" leave through callbacks; every other key is
                    // written to openDelegate.
                    when (e.key) {
                        "settings" -> onOpenSettings()
                        "printer" -> onOpenPrinter()
                        // Any other entry opens its detail in place.
                        else -> openDelegate.value = e.key
                    }
                }
            },
        )
    }
}
