package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The person a station sign-in opened: their account, name and roster key. */
@Serializable
data class StationWho(
    @SerialName("account_id") val accountId: String = "",
    val name: String = "",
    val key: String = "",
)
