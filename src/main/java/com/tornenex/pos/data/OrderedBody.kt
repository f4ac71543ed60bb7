/*
 * Serializable holder of optional qty and expected_on strings; missing fields decode as null.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OrderedBody(
    val qty: String? = null,
    @SerialName("expected_on") val expectedOn: String? = null,
)
