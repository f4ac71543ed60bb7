/*
 * Serializable bundle document record whose defaults let decoding accept missing fields.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class BundleDocument(
    val id: String = "",
    val number: String = "",
    val payable: Double? = null,
    val amount: Double? = null,
)
