/*
 * On every live signal, refetches the place's pre-orders and diffs them against the stored seen
 * list via PreOrderAlertRules.step. The result replaces seen, sets poOpen, and appends fresh
 * pre-orders to poFresh; these trigger a chime and, unless the shell is RESUMED, a notification.
 */
package com.tornenex.pos

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.LiveSignal
import com.tornenex.pos.data.PreOrder
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.manage.PreOrderLook
import com.tornenex.pos.util.OrderChime
import com.tornenex.pos.util.PreOrderAlertRules
import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.atomic.AtomicReference

/** Live signals → refetch pre-orders, chime on fresh ones and notify when the shell is in the background. */
internal class TabShellPreOrderCollector(
    private val repo: PosRepository,
    private val place: TillPlace,
    private val seen: AtomicReference<List<String>?>,
    private val context: Context,
    private val shellLifecycle: Lifecycle,
    private val poOpen: MutableState<Int>,
    private val poFresh: MutableState<List<PreOrder>>,
) : FlowCollector<LiveSignal> {
    override suspend fun emit(value: LiveSignal) {
        val r = repo.pos.preOrders(place.placeId)
        // A failed fetch changes no state.
        if (r !is ApiResult.Success) return
        // seen must be set before the first signal, or the non-null assertion throws.
        val s = PreOrderAlertRules.step(seen.get()!!, r.data)
        seen.set(s.seen)
        poOpen.value = s.open
        if (s.fresh.isNotEmpty()) {
            poFresh.value = poFresh.value + s.fresh
            // The chime kind and notification id come from the last fresh entry only.
            val latest = s.fresh.last()
            OrderChime.play(context, PreOrderAlertRules.kind(latest))
            val front = shellLifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
            if (!front) OrderChime.notify(context, PreOrderLook.headline(context, s.fresh), latest.id)
        }
    }
}
