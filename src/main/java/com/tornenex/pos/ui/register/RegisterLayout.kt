package com.tornenex.pos.ui.register

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Register pane sizing: the ticket pane takes ~32% of the screen width,
 * clamped to [280dp, 400dp].
 */
object RegisterLayout {
  /** Ticket-pane width for a [screen] of the given width. */
  fun ticketWidth(screen: Dp): Dp =
    (screen * 0.32f).coerceIn(280.dp, 400.dp)
}
