/*
 * Immutable value pairing a reward picker source with a title and optional unit.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.util.RewardPickerSource

data class RewardPickerAsk(
    val source: RewardPickerSource,
    val title: String,
    val unit: String?,
)
