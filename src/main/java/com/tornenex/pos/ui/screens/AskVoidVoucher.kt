/*
 * Stores the voucher to void in shared state, where a non-null value marks that voucher as the one
 * being voided.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.data.CashBook

/** Asks to void [voucher]: the sheet then asks for the reason. */
internal class AskVoidVoucher(
    private val voucher: CashBook.Voucher,
    private val voiding: MutableState<CashBook.Voucher?>,
) : () -> Unit {
    override fun invoke() {
        voiding.value = voucher
    }
}
