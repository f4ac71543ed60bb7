package com.tornenex.pos.ui.inventory

import androidx.compose.runtime.MutableState

/**
 * Opens the transfer composer: tells the view model to open it, then marks the screen as
 * composing.
 */
internal fun TransfersOpenComposerAction(
    vm: TransfersViewModel,
    composing: MutableState<Boolean>,
): () -> Unit = {
    vm.startCompose()
    composing.value = true
}
