package com.tornenex.pos.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import com.tornenex.pos.data.DeactivateRules
import com.tornenex.pos.data.DeactivateTarget
import com.tornenex.pos.data.SimpleUnit
import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.ui.icons.AlokeIcon

internal class StockDeactivateSheetUseCardClosure1x4(private val units: List<SimpleUnit>, private val ar: Boolean, private val pick: DeactivateRules.Choice, private val enabled: Boolean, private val onPick: (DeactivateRules.Choice) -> Unit, private val target: DeactivateTarget) : (Composer?, Int) -> Unit {
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    public override fun invoke(p0: Composer?, p1: Int) {
        val composer = p0!!
        // Skips the body only when no parameter changed (bits 0x3 of the changed mask equal 2) and
        // the composer allows skipping; otherwise it recomposes every chip.
        if ((p1 and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-418924752, p1, -1, "com.tornenex.pos.ui.screens.UseCard.<anonymous>.<anonymous> (StockDeactivateSheet.kt:186)")
            }
            // An empty unit list renders no chips.
            for (u in units) {
                val label = u.label(ar)
                val modifier: Modifier? = null
                val icon: AlokeIcon? = null
                // An empty chosen unit falls back to the target's own unit
                val current: CharSequence = pick.unit.ifEmpty { target.unit }
                // At most one chip is selected, unless two units share the same code.
                val selected = current == u.code
                // The group key stays fixed across loop iterations, so the remembered click
                // handler is matched by position in the unit list.
                composer.startReplaceableGroup(-646846293)
                // Cached click handler, rebuilt only when its inputs change
                val invalid = composer.changed(onPick) or composer.changed(pick) or composer.changed(u)
                val remembered = composer.rememberedValue()
                val onClick: () -> Unit
                if (!invalid && remembered !== Composer.Empty) {
                    @Suppress("UNCHECKED_CAST")
                    onClick = remembered as () -> Unit
                } else {
                    // Picking a chip keeps the rest of the current choice and only swaps the unit
                    // code, so other fields of the pick survive the change.
                    onClick = { onPick(pick.copy(unit = u.code)) }
                    composer.updateRememberedValue(onClick)
                }
                composer.endReplaceableGroup()
                Chip(label, modifier, icon, selected, enabled, onClick, false, composer, 0, 70)
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
