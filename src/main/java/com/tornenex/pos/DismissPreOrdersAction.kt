/*
 * A no-argument callback that replaces the shared fresh pre-order list with an empty list,
 * dropping every pending entry.
 */
package com.tornenex.pos

import androidx.compose.runtime.MutableState
import com.tornenex.pos.data.PreOrder
import kotlin.jvm.internal.Lambda

// Clears fresh pre-orders.
internal class DismissPreOrdersAction(private val poFresh: MutableState<List<PreOrder>>) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() { poFresh.value = emptyList() }
}
