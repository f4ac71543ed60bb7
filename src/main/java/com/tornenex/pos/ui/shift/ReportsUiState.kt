package com.tornenex.pos.ui.shift

import kotlinx.serialization.json.JsonObject

/**
 * State for one reports fetch:
 *   • [loading] while a fetch is in flight.
 *   • [payload] the JSON object on success.
 *   • [error] a message to surface.
 *   • [unavailable] a message when the report is unavailable.
 */
data class ReportsUiState(
    val payload: JsonObject? = null,
    val loading: Boolean = true,
    val error: String? = null,
    val unavailable: String? = null,
)
