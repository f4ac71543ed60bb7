/*
 * Wraps a decoded supplier list; a payload without that field yields an empty list.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class SuppliersPage(
    val suppliers: List<Supplier> = emptyList()
)
