package com.tornenex.pos.ui.screens

/**
 * Default content type for every row: null, so all rows share one type.
 */
object ManagementScreensManagementScreenInvokeInlinedItemsDefaultClosure19x1x1 : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
