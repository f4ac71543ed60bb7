package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** `GET /stations/me`: the station's place and the people who may sign in on it. */
@Serializable
data class StationRoster(
    @SerialName("place_id") val placeId: String = "",
    val label: String = "",
    val operators: List<StationOperator> = emptyList(),
)
