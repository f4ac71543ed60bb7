package com.tornenex.pos.ui.icons

/** The background a tile is drawn inside. */
enum class TileShape {
    /** Rounded square. */
    ROUNDED,

    /** Circle. */
    CIRCLE,
}
