/*
 * Adapts a reload of one place's ZATCA screen into a no-argument callback that passes the may flag
 * to vm.load.
 */
package com.tornenex.pos.ui.zatca

import com.tornenex.pos.data.TillPlace

/**
 * The flag is captured once at construction and passed unchanged to every load call.
 */
internal class ZatcaRefreshAction(
    private val vm: ZatcaViewModel,
    private val place: TillPlace,
    private val may: Boolean,
) : () -> Unit {
    override fun invoke() = vm.load(place.placeId, may)
}
