package com.tornenex.pos.ui.screens

// Default content type for list items: none.
object StockProductNullContentType : Function1<Any?, Nothing?> {
    /**
     * Every item gets the same null type, so all items share one reuse group.
     */
    override operator fun invoke(it: Any?): Nothing? = null
}
