package com.tornenex.pos.ui.register

/**
 * The payment flow's steps, in the order a cashier walks them.
 */
enum class PayStep {
    /**
     * Declaration order is the walking order, so reordering these changes the flow.
     */
    CUSTOMER,
    ORDER,
    PAY,
}
