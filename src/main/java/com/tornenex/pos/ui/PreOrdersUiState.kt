package com.tornenex.pos.ui

import com.tornenex.pos.data.CarOrdersState
import com.tornenex.pos.data.PreOrder
import com.tornenex.pos.util.Refusal

/**
 * The board's UI state. [busy] holds the ids with an in‑flight action, [notes] the per‑row
 * report, [confirmNoShow] the order awaiting no‑show confirmation (null = none).
 */
data class PreOrdersUiState(
    val rows: List<PreOrder> = emptyList(),
    val loading: Boolean = true,
    val error: String? = null,
    val refusal: Refusal? = null,
    val busy: Set<String> = emptySet(),
    val notes: Map<String, PreOrderNote> = emptyMap(),
    val confirmNoShow: PreOrder? = null,
    val car: CarOrdersState? = null,
    val carBusy: Boolean = false,
)
