/*
 * Serializable wrapper that holds a list of ReturnQuoteLine values under the key lines.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class CreditNotePreviewBody(val lines: List<ReturnQuoteLine>)
