/*
 * Decodes the zatca block: when a field is missing, state falls back to "pending" and endpoint to
 * null.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class IssueZatca(val state: String = "pending", val endpoint: String? = null)
