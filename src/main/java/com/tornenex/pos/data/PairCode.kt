/*
 * Serializable value holding a code and expiresInS, the latter under serialized key expires_in_s;
 * missing fields take defaults.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PairCode(
    val code: String = "",
    @SerialName("expires_in_s") val expiresInS: Int = 0,
)
