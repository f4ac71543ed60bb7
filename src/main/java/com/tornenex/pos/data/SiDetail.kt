/*
 * Bundles one invoice with a list of invoice versions, and defaults let either field be absent
 * when decoding.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable data class SiDetail(
    val invoice: SiInvoice = SiInvoice(),
    val versions: List<SiInvoice> = emptyList(),
)
