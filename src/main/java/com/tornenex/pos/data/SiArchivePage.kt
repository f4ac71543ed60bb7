package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/** One page of filed supplier invoices, the cursor of the next page and the branches to filter by. */
@Serializable
data class SiArchivePage(
    val invoices: List<SiInvoice> = emptyList(),
    val next: String? = null,
    val branches: List<SiBranch> = emptyList(),
)
