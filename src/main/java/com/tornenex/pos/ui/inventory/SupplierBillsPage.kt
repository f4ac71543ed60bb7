/*
 * Holds a serializable list of supplier bills as one page.
 */
package com.tornenex.pos.ui.inventory

import kotlinx.serialization.Serializable

/**
 * A missing bills field decodes as an empty list.
 */
@Serializable
data class SupplierBillsPage(
    val bills: List<SupplierBill> = emptyList()
)
