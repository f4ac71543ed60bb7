package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/** A PIN sign-in accepted on a station: the session token and who it belongs to. */
@Serializable
data class StationSignIn(
    val token: String = "",
    val who: StationWho = StationWho(),
)
