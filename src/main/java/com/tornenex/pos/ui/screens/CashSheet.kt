/*
 * Defines the closed set of cash sheets a screen can show; object variants carry no data, and the
 * others carry the fund or deposit they act on.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.CashBook

sealed class CashSheet {
    object OpenSafe : CashSheet()
    /**
     * Fund is nullable here and in Fund, unlike in the other fund-carrying variants.
     */
    data class Count(val fund: CashBook.Fund?) : CashSheet()
    object Move : CashSheet()
    data class Fund(val fund: CashBook.Fund?) : CashSheet()
    data class Topup(val fund: CashBook.Fund) : CashSheet()
    data class PettyReturn(val fund: CashBook.Fund) : CashSheet()
    data class Voucher(val fund: CashBook.Fund) : CashSheet()
    data class Vouchers(val fund: CashBook.Fund) : CashSheet()
    object Deposit : CashSheet()
    data class ConfirmDeposit(val deposit: CashBook.Deposit) : CashSheet()
    data class CancelDeposit(val deposit: CashBook.Deposit) : CashSheet()
}
