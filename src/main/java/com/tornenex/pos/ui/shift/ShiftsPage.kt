package com.tornenex.pos.ui.shift

import kotlinx.serialization.Serializable

/**
 * Paginated shift-history response.
 *
 * All fields are defaulted for wire tolerance: a missing `shifts` yields an
 * empty list rather than a decode failure, and a missing `limit`/`offset` is
 * carried as null.
 */
@Serializable
data class ShiftsPage(
    val shifts: List<ShiftRow> = emptyList(),
    val limit: Int? = null,
    val offset: Int? = null,
)
