package com.tornenex.pos.ui.inventory

/** The three Purchasing segments. */
enum class PurchasingSegment { SUPPLIERS, ORDERS, RECEIPTS }
