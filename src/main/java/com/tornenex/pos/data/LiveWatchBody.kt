/*
 * Serializable body with only a watch list, which has no default and must be present.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class LiveWatchBody(val watch: List<String>)
