/*
 * Serializable pair of a reference string and a whole-number unit count, with the reference read
 * and written under the key grant_ref.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PrepaymentRef(
    @SerialName("grant_ref") val grantRef: String,
    val units: Int,
)
