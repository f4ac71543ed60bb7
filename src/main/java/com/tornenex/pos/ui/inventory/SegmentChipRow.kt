/*
 * Adds one chip per purchasing segment to a lazy list, reading and writing the shared segment and
 * notice states. The selected chip is the one equal to the segment state, and a tap sets the
 * segment and clears the notice.
 */
package com.tornenex.pos.ui.inventory

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.ui.PurchasingDone
import com.tornenex.pos.ui.components.Chip

/** 採購段位列：每個段位一個 Chip，點擊時切換段位、清除暫存訊息。 */
internal class SegmentChipRow(
    private val segmentState: MutableState<PurchasingSegment>,
    private val noticeState: MutableState<Pair<PurchasingDone, String?>?>,
) : (LazyListScope) -> Unit {
    /**
     * Items come from PurchasingSegment.entries, so a new segment gets a chip with no change here.
     */
    override fun invoke(p1: LazyListScope) {
        // Enum entry names are unique, so keying by name gives each chip a stable identity across
        // recompositions.
        p1.items(PurchasingSegment.entries.toList(), key = { it.name }) { s ->
            Chip(
                stringResource(segmentTitle(s)),
                icon = segmentIcon(s),
                selected = segmentState.value == s,
                onClick = remember(segmentState, s, noticeState) {
                    {
                        // Writing the state recomposes the row, so the tapped chip becomes the
                        // selected one; the remembered lambda is rebuilt only when one of its
                        // three keys changes.
                        segmentState.value = s
                        // Any pending notice is cleared on a segment switch, so a message from the
                        // old segment does not show on the new one.
                        noticeState.value = null
                    }
                },
            )
        }
    }
}
