/*
 * Draws a set of selectable chips bound to shared state. For options, it shows one chip per mode
 * word, and clicking a chip writes that word into the mode state. Otherwise, two chips switch the
 * tracked flag between nothing and ingredients. Which chip is selected is worked out on every
 * recomposition by comparing the current state values.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.cache
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.R
import com.tornenex.pos.ui.components.Chip

internal class UsesSheetChips(
    private val isOption: Boolean,
    private val modeDelegate: MutableState<String>,
    private val trackedDelegate: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        if (isOption) {
            // The mode state is expected to hold one of these three words. Any other value leaves
            // every chip unselected.
            for (m in arrayOf("same", "adds", "replaces")) {
                Chip(
                    optionWord(m),
                    selected = modeDelegate.value == m,
                    // the click handler is rebuilt only when the option changes
                    onClick = remember(m) { { modeDelegate.value = m } },
                )
            }
        } else {
            // Both chips read the same flag, so exactly one of the two is shown as selected.
            Chip(
                stringResource(R.string.inv_uses_nothing),
                selected = !trackedDelegate.value,
                onClick = remember { { trackedDelegate.value = false } },
            )
            Chip(
                stringResource(R.string.inv_uses_ingredients),
                selected = trackedDelegate.value,
                onClick = remember { { trackedDelegate.value = true } },
            )
        }
    }
}
