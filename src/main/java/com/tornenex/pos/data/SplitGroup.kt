/*
 * Serializable holder for the list of split lines that make up one group.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class SplitGroup(
    val lines: List<SplitLine>,
)
