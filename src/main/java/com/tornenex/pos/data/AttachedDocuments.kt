/*
 * Serializable wrapper that holds a list of PosDocument entries.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/**
 * Input without documents decodes to an empty list.
 */
@Serializable
data class AttachedDocuments(val documents: List<PosDocument> = emptyList())
