package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A branch the supplier-invoice archive can be filtered by. */
@Serializable
data class SiBranch(
    @SerialName("place_id") val placeId: String = "",
    val name: String = "",
)
