/*
 * Tags the latest successful purchasing action, which the editor state keeps in done beside
 * doneAt.
 */
package com.tornenex.pos.ui

/** 成功回执的具体动作 · 纯 UI/状态层。 */
enum class PurchasingDone {
    SUPPLIER_SAVED, SUPPLIER_STOPPED, SUPPLIER_RESTORED,
    ORDER_SAVED, ORDER_SENT, ORDER_CANCELLED, ORDER_CLOSED,
    RECEIPT_DRAFTED, RECEIPT_POSTED, RECEIPT_ALREADY_POSTED,
}
