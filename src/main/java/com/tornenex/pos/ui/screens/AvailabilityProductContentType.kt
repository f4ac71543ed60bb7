/*
 * Maps every product to the content type "row", the same value the option rows use.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.Product

internal object AvailabilityProductContentType : (Product) -> Any? {
    /**
     * All product rows share one content type, so Compose can reuse their compositions for one
     * another.
     */
    override fun invoke(product: Product): Any? = "row"
}
