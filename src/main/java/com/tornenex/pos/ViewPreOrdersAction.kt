/*
 * A no-argument callback that writes two shared Compose states, the fresh pre-order list and then
 * the route string, so any composable reading them recomposes.
 */
package com.tornenex.pos

import androidx.compose.runtime.MutableState
import com.tornenex.pos.data.PreOrder
import kotlin.jvm.internal.Lambda

// Clears fresh pre-orders and switches to the pre-orders route.
internal class ViewPreOrdersAction(
    private val poFresh: MutableState<List<PreOrder>>,
    private val route: MutableState<String>,
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        // Fresh pre-orders are emptied before the route becomes "preorders", so that screen opens
        // with none pending.
        poFresh.value = emptyList(); route.value = "preorders"
    }
}
