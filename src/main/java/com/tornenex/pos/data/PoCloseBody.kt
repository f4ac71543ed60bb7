/*
 * Serializable body holding one required reason string, with no default.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class PoCloseBody(val reason: String)
