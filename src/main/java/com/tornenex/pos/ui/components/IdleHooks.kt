package com.tornenex.pos.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput

import com.tornenex.pos.util.IdleLock

/**
 * Wires a Compose screen into [IdleLock].
 *
 * Apply [touches] to the root modifier of a screen. The pointer-input
 * awaiter sits in the Initial pass so it sees events before children
 * consume them.
 *
 * Composables with legitimate silent gaps hold a [Watched] for their
 * duration.
 */
object IdleHooks {

    /**
     * The root gesture hook: pokes [IdleLock] on any pointer event reaching the screen.
     */
    val touches: Modifier = Modifier.pointerInput(Unit) {
        // The loop never exits on its own; it ends only when the pointerInput coroutine is
        // cancelled as the modifier leaves composition.
        awaitPointerEventScope {
            while (true) {
                // Initial pass runs before children, so a tap a button consumes still counts as
                // activity.
                awaitPointerEvent(PointerEventPass.Initial)
                IdleLock.poke()
            }
        }
    }

    /**
     * Marks a watched overlay on [IdleLock] while this is in composition, and clears
     * the mark when it leaves composition.
     */
    @Composable
    fun Watched() {
        // Keyed on Unit, so the mark is set once on entry and cleared once on disposal, not on
        // recomposition.
        DisposableEffect(Unit) {
            IdleLock.watchedOverlay(true)
            onDispose { IdleLock.watchedOverlay(false) }
        }
    }

    /**
     * Poke on a discrete keypress, since touch isn't the only sign of activity.
     */
    fun typed() = IdleLock.poke()
}
