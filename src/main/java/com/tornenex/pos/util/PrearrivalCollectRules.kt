package com.tornenex.pos.util

import com.tornenex.pos.data.IssueResponse
import com.tornenex.pos.data.Order
import com.tornenex.pos.data.PaymentIn
import com.tornenex.pos.data.PrearrivalCollect
import com.tornenex.pos.data.PrearrivalOnlineRow
import com.tornenex.pos.data.RedeemPreview

/**
 * Pure decision logic for collecting a pre-arrival ticket at the till: builds the
 * payment prefill, the collect plan and the final payment list for the issue call.
 */
object PrearrivalCollectRules {

    const val PURPOSE = "prearrival"
    const val ONLINE = "online"

    /** How a pre-arrival collect is settled. */
    sealed class Plan {
        /** Nothing left to pay: issue immediately with the locked prefill. */
        data class IssueNow(val payments: List<PaymentIn>) : Plan()

        /** Prefill is locked; the cashier keys only the current settlement for [remainder]. */
        data class Tender(val prefill: List<PaymentIn>, val remainder: Double) : Plan()

        /** Already issued at an earlier collect. */
        data class HandedOver(val invoiceId: String?, val invoiceNumber: String) : Plan()
    }

    /** True when the redeem preview was found and its purpose is pre-arrival. */
    fun isPrearrival(preview: RedeemPreview): Boolean =
        preview.found && preview.purpose == PURPOSE

    /** The locked prefill, built from the collect payload's payment rows. */
    fun prefill(collect: PrearrivalCollect): List<PaymentIn> =
        collect.payments.map { row ->
            PaymentIn(
                method = row.method,
                amount = row.amount,
                reference = row.reference?.takeIf { it.isNotBlank() },
            )
        }

    fun plan(collect: PrearrivalCollect): Plan = when {
        // Checked before the due amount, so an issued ticket is never reissued even when money
        // still shows as due.
        collect.alreadyIssued ->
            Plan.HandedOver(collect.invoiceId, collect.invoiceNumber.orEmpty())
        // A due of zero or a negative due skips tendering and issues with the prefill alone.
        collect.dueSar <= 0.0 -> Plan.IssueNow(prefill(collect))
        else -> Plan.Tender(prefill(collect), collect.dueSar)
    }

    /**
     * Builds the complete `payments[]` for the issue call: the prefill unchanged, followed
     * by the already recorded payments and the cashier's current settlement, which covers
     * only what is still left of [Plan.Tender.remainder]. Null = not ready / not allowed to issue.
     */
    @JvmOverloads
    fun tenders(
        plan: Plan,
        method: String,
        tendered: Double?,
        reference: String?,
        recorded: List<PaymentIn> = emptyList(),
    ): List<PaymentIn>? = when (plan) {
        is Plan.IssueNow -> plan.payments
        is Plan.HandedOver -> null
        is Plan.Tender -> {
            // Recorded payments count first, so the cashier's line is only what they leave of the
            // remainder; zero or less means nothing more to key.
            val remaining = TicketRules.remaining(recorded.map { it.amount }, plan.remainder)
            val current: List<PaymentIn>? = when {
                remaining <= 0.0 -> emptyList()
                method.isEmpty() -> null
                // Cash tendered below what is owed blocks the issue; a null tendered counts as
                // exactly the remaining amount.
                method == "cash" && (tendered ?: remaining) < remaining -> null
                else -> listOf(
                    PaymentIn(
                        method = method,
                        amount = remaining,
                        tendered = if (method == "cash") tendered ?: remaining else null,
                        reference = reference?.trim()?.takeIf { it.isNotBlank() },
                    )
                )
            }
            // A null current settlement leaves the whole result null, so no partial payment list
            // reaches the issue call.
            current?.let {
                val all = recorded + it
                // The prefill is left out of the cover check because the remainder already
                // excludes it; only recorded plus current must reach it.
                if (TicketRules.paymentsCover(all.map { p -> p.amount }, plan.remainder)) {
                    plan.prefill + all
                } else null
            }
        }
    }

    /** An online prefill row may never be edited, removed, or converted. */
    fun isLocked(row: PaymentIn): Boolean = row.method == ONLINE

    /** True when the loyalty status after a settle (response block first, then the
     *  invoice's) is pre-arrival. */
    fun handedOver(res: IssueResponse): Boolean =
        (res.loyalty?.status ?: res.invoice.loyalty.status) == "prearrival"

    /** The KDS called-by name: the order's code, falling back to the collect code. */
    fun calledBy(order: Order?, collect: PrearrivalCollect): String? {
        // The order code wins over the collect code; blank or whitespace-only codes fall through,
        // and null comes back when both are empty.
        for (candidate in listOf(order?.orderCode, collect.code)) {
            val c = candidate?.trim()
            if (!c.isNullOrEmpty()) return c
        }
        return null
    }
}
