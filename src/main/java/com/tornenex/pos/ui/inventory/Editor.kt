/*
 * A sealed set of the three editors the purchasing list can open, each carrying the document it
 * edits, or null for a new one.
 */
package com.tornenex.pos.ui.inventory

import com.tornenex.pos.data.GoodsReceipt
import com.tornenex.pos.data.PurchaseOrder
import com.tornenex.pos.data.Supplier

/** The editor sheet open over the purchasing list; a null document starts a new one. */
sealed class Editor {
    /**
     * A null supplier starts a new supplier.
     */
    data class SupplierE(val supplier: Supplier?) : Editor()
    data class OrderE(val order: PurchaseOrder?) : Editor()
    /** A goods receipt: [existing] to view or post, or a new one received [against] an order. */
    data class ReceiptE(val existing: GoodsReceipt?, val against: PurchaseOrder?) : Editor()
}
