package com.tornenex.pos.ui.inventory

import androidx.compose.runtime.MutableState
import java.math.BigDecimal

/**
 * The transfer composer's submit handler: asks the view model to create a transfer to the
 * selected place with the current note and the picked item quantities.
 */
internal fun TransferSubmitAction(
    vm: TransfersViewModel,
    picked: List<Pair<String, BigDecimal>>,
    toPlaceId: MutableState<String>,
    note: MutableState<String>,
): () -> Unit = { vm.createTransfer(picked, note.value, toPlaceId.value) }
