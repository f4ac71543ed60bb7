package com.tornenex.pos.util

/** What the till asks the customer screen to show; [wire] is its name on the link and the server. */
enum class ShowKind(val wire: String) {
    /** The loyalty join panel (QR to sign up). */
    JOIN("join"),

    /** The shop's menu. */
    MENU("menu"),
}
