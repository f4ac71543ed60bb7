package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/** The station's answer when a till picks it (or drops it) as its paired peripheral. */
@Serializable
data class StationChooseResponse(
    val chosen: Boolean = false,
    val label: String = "",
)
