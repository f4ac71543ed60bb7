package com.tornenex.pos.ui.screens

object ManagementScreensManagementScreenInvokeInlinedItemsDefaultClosure20x1x1 : (Any?) -> Nothing? {
    /**
     * Gives every item a null content type.
     */
    override fun invoke(it: Any?): Nothing? = null
}
