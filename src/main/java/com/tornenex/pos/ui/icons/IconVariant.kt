package com.tornenex.pos.ui.icons

/** The icon variants: line glyphs, solid marks and badges. */
enum class IconVariant { LINE, SOLID, BADGE }
