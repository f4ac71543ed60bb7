/*
 * Serializable request body whose only field is the reason for a void.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class VoidRequest(val reason: String)
