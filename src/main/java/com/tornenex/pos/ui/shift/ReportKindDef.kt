/*
 * Pairs a report kind's key with an Android string resource ID for its title and an icon.
 */
package com.tornenex.pos.ui.shift

import androidx.annotation.StringRes
import com.tornenex.pos.ui.icons.AlokeIcon

internal data class ReportKindDef(
    val key: String,
    @StringRes val title: Int,
    val icon: AlokeIcon,
)
