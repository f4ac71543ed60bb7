/*
 * Wraps suppliers under a "suppliers" key; a missing key decodes as an empty list.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class SiSupplierList(
    val suppliers: List<SiSupplier> = emptyList(),
)
