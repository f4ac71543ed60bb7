/*
 * Issues the pre-arrival order with the collected payments and stores the outcome in
 * PrearrivalCollectViewModel's state. The order id comes from collect and the place from placeId.
 * The same payments decide the drawer kick when the receipt prints. Success records the issued
 * response and the code worked out from the held order; failure stores the message and its
 * classified refusal.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.IssueBody
import com.tornenex.pos.data.PaymentIn
import com.tornenex.pos.data.PrearrivalCollect
import com.tornenex.pos.ui.register.TicketFate
import com.tornenex.pos.util.HeaderBranch
import com.tornenex.pos.util.PrearrivalCollectRules

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/** 交付 pre-arrival 收款 · 以 simplified 签发 · 附 payments。 */
internal class PrearrivalHandOver(
    private val payments: List<PaymentIn>,
    private val viewModel: PrearrivalCollectViewModel,
    private val placeId: String,
    private val collect: PrearrivalCollect,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Nothing here sets issuing; every response clears it.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // The invoice is always issued as simplified with no customer, and the payments travel in
        // the same request.
        val body = IssueBody("simplified", null, payments = payments)
        // The order id is the collect's, not anything read from state.
        when (val r = viewModel.repo.pos.issue(placeId, collect.orderId, body)) {
            is ApiResult.Success -> {
                viewModel._state.update {
                    // calledBy is derived from the order already held in state, so that order must
                    // be loaded before hand-over.
                    it.copy(
                        issuing = false,
                        done = r.data,
                        doneOrderCode = PrearrivalCollectRules.calledBy(it.order, collect),
                    )
                }
                // 有打印头且该票允许打印时才打印签发票
                if (viewModel.repo.device.hasPrinter && TicketFate.mayPrint(r.data.invoice)) {
                    // Any payment whose method equals "cash" sets hasCash; matching is exact and
                    // case-sensitive.
                    viewModel.printReceipt(copy = false, kick = payments.any { it.method == "cash" })
                }
            }
            is ApiResult.Error -> viewModel._state.update {
                // writing is cleared on both branches, so the screen unlocks even when issuing
                // fails.
                it.copy(error = r.message, refusal = HeaderBranch.classify(r), issuing = false)
            }
        }
    }
}
