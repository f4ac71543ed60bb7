/*
 * Serializable availability result; every field has a default, so absent keys still decode.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable data class AvailabilitySet(val ok: Boolean = true, val ref: String = "", val available: Boolean = true, val option: String? = null)
