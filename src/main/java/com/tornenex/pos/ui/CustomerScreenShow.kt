/*
 * Sends a customer-screen show either through the local TillLink hub or, when the hub returns
 * false, through the loyalty service, then records it in RegisterViewModel. Both paths write
 * showId, set showing, clear showBusy and replace the single showClock job with a countdown that
 * calls forgetShow. showId is the shared token: each countdown compares it with its own id, so a
 * timer only ever forgets the latest show. The LAN path takes its wait from the hub's TTL through
 * LanShowExpiry. The cloud path takes its wait from the seconds in the server reply.
 */
package com.tornenex.pos.ui

import androidx.lifecycle.viewModelScope

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.TillLink
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.data.launchForAccount
import com.tornenex.pos.util.ShowKind

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/**
 * Ask the account's customer screen to show [kind]. Tries the LAN hub first,
 * and only goes to the cloud when the hub did not take the show.
 *
 * [forTicket] decides whether the cloud show carries the current order's id;
 * otherwise an empty order id is sent.
 */
internal class CustomerScreenShow(
    private val kind: ShowKind,
    private val viewModel: RegisterViewModel,
    private val forTicket: Boolean,
    private val place: TillPlace,
) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope argument is unused. Countdowns are launched in viewModelScope instead, so they
     * outlive this call.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Try the LAN hub first with a locally minted id.
        val lanId: String = "lan-${UUID.randomUUID()}"
        // The account id goes with the LAN show; a false result, not an exception, is what sends
        // the request to the cloud.
        val ok: Boolean = TillLink.show(
            kind.wire,
            lanId,
            viewModel.repo.tokenStore.accountId,
        )
        if (ok) {
            // Recording the id before the countdown starts lets the countdown tell whether its
            // show is still current.
            viewModel.showId = lanId
            viewModel._state.update { it.copy(showing = kind, showBusy = false) }
            // A new show replaces the old one, so replace its countdown with it.
            viewModel.showClock?.cancel()
            viewModel.showClock = viewModel.viewModelScope.launchForAccount(
                LanShowExpiry(viewModel, lanId),
            )
        } else {
            // An empty order id is sent when the show is not tied to the current ticket.
            val orderId = if (forTicket) viewModel._state.value.orderId else ""
            // The cloud show needs the till id for the place, which is looked up through the view
            // model.
            val r = viewModel.repo.loyalty.openDisplayShow(
                place.placeId,
                kind.wire,
                viewModel.tillIdFor(place.placeId),
                orderId,
            )
            // On error no countdown is started, the previous showClock is not cancelled and
            // showing is left as it was. Only the notice and the busy flag change.
            when (r) {
                is ApiResult.Success -> {
                    viewModel.showId = r.data.id
                    viewModel._state.update { it.copy(showing = kind, showBusy = false) }
                    viewModel.showClock?.cancel()
                    // The id is captured in a local so the countdown compares against this show,
                    // not against whatever showId holds later.
                    val id = r.data.id
                    // Forget the show once its seconds run out, unless a newer one replaced it.
                    viewModel.showClock = viewModel.viewModelScope.launchForAccount {
                        // Seconds come from the server; 30 seconds waits 30000 ms.
                        delay(r.data.seconds * 1000L)
                        // A newer show changes showId, so a stale countdown leaves it alone.
                        if (viewModel.showId == id) viewModel.forgetShow()
                    }
                }
                is ApiResult.Error -> viewModel._state.update { it.copy(showBusy = false, showNotice = r.message) }
            }
        }
    }
}
