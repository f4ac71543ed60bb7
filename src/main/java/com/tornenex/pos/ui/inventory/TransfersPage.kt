/*
 * Decodes a page of transfers, and a missing transfers key yields an empty list.
 */
package com.tornenex.pos.ui.inventory

import kotlinx.serialization.Serializable

@Serializable
data class TransfersPage(
    val transfers: List<Transfer> = emptyList(),
)
