/*
 * Serializable record of an id, an optional qty and an expected_on string; keys missing from the
 * input fall back to the defaults.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable data class ReorderMark(
    val id: String = "",
    val qty: Double? = null,
    @SerialName("expected_on") val expectedOn: String? = null,
)
