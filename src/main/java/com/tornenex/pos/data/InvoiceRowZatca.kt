/*
 * Serializable holder for state and outcome strings, where absent fields decode to null.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class InvoiceRowZatca(val state: String? = null, val outcome: String? = null)
