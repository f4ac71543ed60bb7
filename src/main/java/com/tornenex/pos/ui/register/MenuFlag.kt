package com.tornenex.pos.ui.register

/** Reasons a line no longer matches the current menu. */
enum class MenuFlag {
    /**
     * Each value names one way a cart line can mismatch the current menu.
     */
    DISH_GONE,
    DISH_OUT,
    OPTION_GONE,
    UNPRICED,
    ADDONS_CHANGED,
    ADDON_OUT,
}
