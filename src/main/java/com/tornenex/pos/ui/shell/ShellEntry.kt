package com.tornenex.pos.ui.shell

import com.tornenex.pos.ui.icons.AlokeIcon

/**
 * One primary nav entry — route, label, icon and an optional badge count.
 */
data class ShellEntry(
    val route: String,
    val title: String,
    val icon: AlokeIcon,
    val badge: Int = 0,
)
