/*
 * Immutable snapshot holding an optional overview, a loading flag and optional error text.
 */
package com.tornenex.pos.ui.zatca

/**
 * Defaults mean nothing loaded, no load running and no error.
 */
data class TaxScheduleUiState(
    val overview: TaxOverview? = null,
    val loading: Boolean = false,
    val error: String? = null,
)
