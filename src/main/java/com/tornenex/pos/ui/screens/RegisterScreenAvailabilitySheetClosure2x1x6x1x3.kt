package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.Product

internal object RegisterScreenAvailabilitySheetClosure2x1x6x1x3 : (Product) -> Any? {
    /**
     * All product rows share one content type, so Compose can reuse their compositions for one
     * another.
     */
    override fun invoke(product: Product): Any? = "row"
}
