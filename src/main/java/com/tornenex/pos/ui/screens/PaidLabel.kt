/*
 * Picks the display name of an invoice payment from three sources in turn.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.Composable
import com.tornenex.pos.data.InvoicePayment
import com.tornenex.pos.data.PayMethods

/**
 * The name of a payment's method on the invoice sheet: the label the payment carries, else the
 * built-in method's label, else its raw key.
 */
@Composable
internal fun paidLabel(p: InvoicePayment): String {
    // A missing or blank Arabic label falls through to the built-in lookup, even when an English
    // label is present.
    p.methodLabelAr?.takeIf { it.isNotBlank() }?.let { return bilingual(it, p.methodLabelEn) }
    val key = p.methodKey ?: p.method
    // A built-in matches either on the resolved key or on the method name. When methodKey is null,
    // the key falls back to p.method and both tests use that name.
    return (PayMethods.BUILTINS + PayMethods.OTHER).firstOrNull { it.key == key || it.method == p.method }
        ?.let { bilingual(it.labelAr, it.labelEn) } ?: p.method
}
