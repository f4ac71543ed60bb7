package com.tornenex.pos.util

import com.tornenex.pos.data.InvoicePayment

/**
 * Правила способа оплаты «ваучер».
 */
object VoucherRules {

    /** Код способа оплаты ваучером. */
    const val METHOD = "voucher"

    /** Стандартные способы оплаты. [METHOD] сюда не входит. */
    val PAY_METHODS = listOf("cash", "mada", "card", "transfer", "other")

    /** Способ оплаты — ваучер? Сравнение по trim+lowercase. */
    fun isVoucher(method: String?) = method?.trim()?.lowercase() == METHOD

    /** Список для пикера: [methods] без ваучера. */
    fun pickable(methods: List<String>) = methods.filterNot(::isVoucher)

    /**
     * Сумма входящих (direction = "in") оплат ваучером.
     */
    fun paid(payments: List<InvoicePayment>) = payments
        .filter { isVoucher(it.method) && it.direction == "in" }
        .sumOf { it.amount }
}
