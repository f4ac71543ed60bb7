/*
 * Renders one chip per unit for choosing the unit of a deactivation, marks the chip whose code
 * matches the current choice, and reports each tap as an updated Choice through onPick.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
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

internal class DeactivateUnitChips(private val units: List<SimpleUnit>, private val ar: Boolean, private val pick: DeactivateRules.Choice, private val enabled: Boolean, private val onPick: (DeactivateRules.Choice) -> Unit, private val target: DeactivateTarget) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // An empty unit list renders no chips.
        for (u in units) {
            // Labels follow the ar flag while selection compares unit codes, so the language shown
            // never affects which chip is selected.
            val label = u.label(ar)
            // An empty chosen unit falls back to the target's own unit
            val current: CharSequence = pick.unit.ifEmpty { target.unit }
            // At most one chip is selected, unless two units share the same code.
            val selected = current == u.code
            // Picking a chip keeps the rest of the current choice and only swaps the unit
            // code, so other fields of the pick survive the change.
            val onClick = remember(onPick, pick, u) { { onPick(pick.copy(unit = u.code)) } }
            // The enabled flag applies to every chip at once, so false locks the whole unit
            // choice. Example: with pick.unit empty and target.unit "box", the chip whose code is
            // "box" shows as selected.
            Chip(label, selected = selected, enabled = enabled, onClick = onClick)
        }
    }
}
