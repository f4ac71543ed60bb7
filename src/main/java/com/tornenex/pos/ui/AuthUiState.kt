package com.tornenex.pos.ui

import com.tornenex.pos.data.HandoffShelf
import com.tornenex.pos.data.TillPlace

/**
 * Defaults describe a cold start: CHECKING with no session, nothing loading, Resend already
 * unlocked. rolesLoaded separates "no places" from "not fetched yet", so an empty tillPlaces alone
 * says nothing. posPlaces is recomputed on every read, not stored in copies.
 */
data class AuthUiState(
    val stage: AuthStage = AuthStage.CHECKING,
    val phone: String = "",
    /** The code as the operator has typed it. */
    val code: String = "",
    /** The code the backend echoed back, if any. */
    val devCode: String? = null,
    val isNew: Boolean = false,
    /** A request is in flight. */
    val loading: Boolean = false,
    val error: String? = null,
    /** Places loaded from the API. */
    val tillPlaces: List<TillPlace> = emptyList(),
    /** A load has settled, so an empty list means none rather than still loading. */
    val rolesLoaded: Boolean = false,
    /** Why the place list could not be loaded -- null when there is no error. */
    val rolesError: String? = null,
    /** A place fetch is underway. */
    val rolesInFlight: Boolean = false,
    /** Operator name. */
    val name: String? = null,
    /** Seconds until Resend unlocks. Zero means it IS unlocked. */
    val resendIn: Int = 0,
    /** The handoff offer, or null when there is none. */
    val handoff: HandoffShelf.Offer? = null,
) {
    /** Places that open a register. */
    val posPlaces: List<TillPlace> get() = tillPlaces.filter { it.opensPos }
}
