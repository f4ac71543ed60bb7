/*
 * Serializable wrapper holding a list of document ids, stored under the JSON key document_ids.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DocumentIdsBody(@SerialName("document_ids") val documentIds: List<String>)
