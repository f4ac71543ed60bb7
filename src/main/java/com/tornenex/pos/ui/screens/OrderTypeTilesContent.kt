/*
 * Turns each OrderType into an OrderTypeChoice carrying its key, Arabic/English name and service
 * charge, then returns a column slot that draws them as a tile grid.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.tornenex.pos.data.OrderType
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.ui.RegisterViewModel
import com.tornenex.pos.ui.register.OrderTypeChoice
import com.tornenex.pos.ui.register.OrderTypeTilesGrid

/** Order-type tiles of the pay sheet; picking a tile sets the order type. */
internal fun OrderTypeTilesContent(
    types: List<OrderType>, state: RegisterUiState, vm: RegisterViewModel,
): @Composable ColumnScope.() -> Unit = @Composable {
    // Tiles keep the order of types, and the selection comes from state.orderType, not from local
    // state.
    OrderTypeTilesGrid(
        types.map { OrderTypeChoice(it.key, bilingual(it.nameAr, it.nameEn), it.serviceCharge) },
        state.orderType, { vm.chooseOrderType(it) },
    )
}
