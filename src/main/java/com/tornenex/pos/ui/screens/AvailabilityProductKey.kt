package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.Product

// Prefixed keys so a product id and a modifier option id never collide.
internal object AvailabilityProductKey : (Product) -> Any {
    /**
     * The "p:" prefix keeps product keys apart from the "o:" keys used for option rows in the same
     * list.
     */
    override fun invoke(product: Product): Any = "p:${product.id}"
}
