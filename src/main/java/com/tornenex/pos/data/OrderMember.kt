package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The loyalty member attached to an order. */
@Serializable
data class OrderMember(
    @SerialName("member_ref") val memberRef: String = "",
    val name: String? = null,
    val phone: String? = null,
    @SerialName("home_place_id") val homePlaceId: String? = null,
)
