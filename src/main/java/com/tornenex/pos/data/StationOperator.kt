package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One person on a station's roster: [key] names them in sign-in and release, [hasPin] is false
 * until they set a PIN.
 */
@Serializable
data class StationOperator(
    val key: String = "",
    val name: String = "",
    @SerialName("has_pin") val hasPin: Boolean = false,
    @SerialName("signed_in") val signedIn: Boolean = false,
)
