package com.tornenex.pos.ui.screens

class ManagementScreensManagementScreenInvokeInlinedItemsDefaultClosure20x1x3(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * Looks up the content type for the item at this index.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
