package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Reply to registering a station (`POST /stations`); it carries the station credential.
 */
@Serializable
data class StationClaim(
    @SerialName("station_id") val stationId: String = "",
    @SerialName("station_key") val stationKey: String = "",
    @SerialName("place_id") val placeId: String = "",
    val label: String = "",
) {
    /** The credential the station calls are made with. */
    val credential: StationCredential get() = StationCredential(stationId, stationKey, placeId)
}
