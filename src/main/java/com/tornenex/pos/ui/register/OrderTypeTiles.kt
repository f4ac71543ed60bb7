package com.tornenex.pos.ui.register

import com.tornenex.pos.ui.icons.AlokeIcon

/**
 * Order-type tiles: each choice is one fixed visual idiom, reached by exact key.
 */
object OrderTypeTiles {
    /** The icon is chosen by machine key, never by display name. */
    fun icon(key: String): AlokeIcon = when (key) {
        "dine_in" -> AlokeIcon.Table
        "takeaway" -> AlokeIcon.Shop
        "delivery" -> AlokeIcon.Directions
        else -> AlokeIcon.Register
    }

    /** Grid columns: up to 3 when [wide], else 2, no more than [count] and at least 1. */
    fun columns(count: Int, wide: Boolean): Int =
        minOf(count, if (wide) 3 else 2).coerceAtLeast(1)
}
