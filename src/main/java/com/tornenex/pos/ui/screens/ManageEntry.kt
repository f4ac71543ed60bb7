/*
 * Bundles an entry's string key, title and subtitle string-resource ids, and icon into one
 * immutable value.
 */
package com.tornenex.pos.ui.screens

import androidx.annotation.StringRes
import com.tornenex.pos.ui.icons.AlokeIcon

internal data class ManageEntry(
    val key: String,
    @StringRes val title: Int,
    @StringRes val subtitle: Int,
    val icon: AlokeIcon,
)
