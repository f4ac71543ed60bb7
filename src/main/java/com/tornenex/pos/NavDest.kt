package com.tornenex.pos

import com.tornenex.pos.ui.icons.AlokeIcon

/** One shell tab: its route, the string id of its title and its icon. */
data class NavDest(val route: String, val title: Int, val icon: AlokeIcon)
