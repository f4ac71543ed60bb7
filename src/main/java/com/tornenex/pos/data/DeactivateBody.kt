/*
 * Serializable body holding a list of ReplaceChange entries, which defaults to empty when not
 * supplied.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class DeactivateBody(val changes: List<ReplaceChange> = emptyList())
