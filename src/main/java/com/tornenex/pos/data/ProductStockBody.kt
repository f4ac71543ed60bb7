/*
 * Serializable data pairing a link string with a list of UseLine entries.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/**
 * With kotlinx.serialization, uses may be absent when decoding and then becomes an empty list.
 */
@Serializable
data class ProductStockBody(
    val link: String,
    val uses: List<UseLine> = emptyList()
)
