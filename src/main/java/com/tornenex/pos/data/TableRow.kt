/*
 * Serializable table record; each field has a default, so missing keys still decode, and tables
 * default to active.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class TableRow(
    val id: String = "",
    val zone: String? = null,
    val name: String = "",
    val seats: Int = 0,
    val sort: Int = 0,
    val active: Boolean = true,
)
