package com.tornenex.pos.ui.screens

/**
 * Gives every item a null content type.
 */
object SimpleInventoryScreensSimpleInventoryScreenInvokeInlinedItemsDefaultClosure8x9x1x1 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
