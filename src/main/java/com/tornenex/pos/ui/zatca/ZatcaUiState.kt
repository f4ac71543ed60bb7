/*
 * Holds, as one immutable value, what the ZATCA UI shows: status, rejected sales, chains, loading
 * and error flags, and the expanded row's attempt history.
 */
package com.tornenex.pos.ui.zatca

import com.tornenex.pos.data.ZatcaStatus

/**
 * Defaults describe the state before any load, with nothing fetched, no flag set and no row
 * expanded; copy() yields a changed state.
 */
data class ZatcaUiState(
    val status: ZatcaStatus? = null,
    val rejected: List<ZatcaRejection> = emptyList(),
    val chains: List<ZatcaChain> = emptyList(),
    val loading: Boolean = false,
    val loaded: Boolean = false,
    val auditing: Boolean = false,
    val error: String? = null,
    val notice: ZatcaNotice? = null,
    /** sale-ids with a retry/repair in flight. */
    val working: Set<String> = emptySet(),
    /** Row whose attempt history is expanded. */
    val attemptsFor: ZatcaRejection? = null,
    val attempts: List<ZatcaSubmission> = emptyList(),
    val attemptsLoading: Boolean = false,
    val attemptsError: String? = null,
    val kicking: Boolean = false,
    val kickNotice: KickNotice? = null,
    val done: Int = 0,
)
