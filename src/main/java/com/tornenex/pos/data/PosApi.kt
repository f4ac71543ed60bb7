package com.tornenex.pos.data

/** Live-subscription targets we watch. */
val LIVE_WATCHES = listOf("orders", "preorders", "dinein", "print", "scan", "menu")
