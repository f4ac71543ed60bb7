package com.tornenex.pos.ui.screens

import androidx.compose.runtime.Composable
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

private class UsesSheetChips(
    private val isOption: Boolean,
    private val modeDelegate: MutableState<String>,
    private val trackedDelegate: MutableState<Boolean>,
) :
    Function2<Composer, Int, Unit> {
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    override fun invoke(composer: Composer, changed: Int) {
        // Skips the body only when no inputs changed and the composer allows skipping; otherwise
        // it recomposes fully.
        if ((changed and 0xb) != 2 || !composer.skipping) {
            if (isTraceInProgress())
                traceEventStart(
                    -1798466966,
                    changed,
                    -1,
                    "com.tornenex.pos.ui.screens.UsesSheet.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SimpleInventoryScreens.kt:1063)"
                )
            // Each branch sits in its own replaceable group, so switching between option and
            // tracked chips swaps groups cleanly.
            if (isOption) {
                composer.startReplaceableGroup(98887072)
                // One chip per mode; the chip whose mode equals the current value is shown
                // selected.
                for (
                m in arrayOf(
                    "same",
                    "adds",
                    "replaces"
                )
                ) {
                    Chip(
                        optionWord(m, composer, 0 /* changed */),
                        null,
                        null,
                        modeDelegate.value == m,
                        false,
                        run {
                            // the click handler is rebuilt only when the option changes
                            composer.startReplaceableGroup(2007273773)
                            val onClick = composer.cache(composer.changed(m)) { { modeDelegate.value = m } }
                            composer.endReplaceableGroup()
                            onClick
                        },
                        false,
                        composer,
                        0,
                        86
                    )
                }
                composer.endReplaceableGroup()
            } else {
                composer.startReplaceableGroup(99117185)
                Chip(

                    stringResource(R.string.inv_uses_nothing),
                    null,
                    null,
                    !trackedDelegate.value,
                    false,
                    run {
                        // The handler has no changing inputs, so it is cached once and reused on
                        // every recomposition.
                        composer.startReplaceableGroup(557389973)
                        val onClick = composer.cache(false) { { trackedDelegate.value = false } }
                        composer.endReplaceableGroup()
                        onClick
                    },
                    false,
                    composer,
                    196608,
                    86
                )
                // The two chips are exclusive: exactly one of them is selected for the current
                // tracked value.
                Chip(

                    stringResource(R.string.inv_uses_ingredients),
                    null,
                    null,
                    trackedDelegate.value,
                    false,
                    run {
                        // Cached once like the "nothing" handler; it only sets tracked to true.
                        composer.startReplaceableGroup(557394260)
                        val onClick = composer.cache(false) { { trackedDelegate.value = true } }
                        composer.endReplaceableGroup()
                        onClick
                    },
                    false,
                    composer,
                    196608,
                    86
                )
                composer.endReplaceableGroup()
            }
            if (isTraceInProgress())
                traceEventEnd()
        } else
            composer.skipToGroupEnd()
    }
}
