package com.tornenex.pos.ui.inventory

/**
 * The last stock action posted.
 *
 * @property waste Whether the action was a waste entry.
 * @property amount The posted amount.
 * @property name   Bucket name.
 * @property at     When the action occurred.
 */
data class StockPosted(
    val waste: Boolean,
    val amount: String,
    val name: String,
    val at: Long,
)
