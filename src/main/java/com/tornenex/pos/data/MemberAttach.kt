package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Member attachment payload; id fields use snake_case wire names. */
@Serializable
data class MemberAttach(
    @SerialName("member_ref") val memberRef: String,
    @SerialName("home_place_id") val homePlaceId: String,
    val token: String? = null,
    val phone: String? = null,
)
