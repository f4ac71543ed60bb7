package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * What this device holds once registered as a place's station: sent as `X-Station-Id` and
 * `X-Station-Key` on station calls, never as a bearer.
 */
@Serializable
data class StationCredential(
    @SerialName("station_id") val stationId: String = "",
    @SerialName("station_key") val stationKey: String = "",
    @SerialName("place_id") val placeId: String = "",
)
