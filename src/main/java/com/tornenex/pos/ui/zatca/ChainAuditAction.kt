/*
 * Turns the chain audit of one place into a no-argument callback that runs vm.audit for that
 * place's id.
 */
package com.tornenex.pos.ui.zatca

import com.tornenex.pos.data.TillPlace

/**
 * Reads placeId when invoked, so the audit targets the place captured here.
 */
internal class ChainAuditAction(private val vm: ZatcaViewModel, private val place: TillPlace) : () -> Unit {
    override fun invoke() = vm.audit(place.placeId)
}
