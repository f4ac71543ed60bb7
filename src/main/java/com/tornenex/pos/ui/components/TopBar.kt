/*
 * Lays out a one-row screen header at least 56dp tall: an optional leading control, a title column
 * that takes the remaining width, then optional trailing actions. Each slot accepts several
 * parameter names, and the first non-null one wins, so callers can use any alias.
 */
package com.tornenex.pos.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType

/**
 * The screen header: a leading control (usually [OwnerBackButton]), the
 * [title] with an optional muted [subtitle], and trailing actions. The callers
 * name the slots in several ways: [leading] / [navigationIcon] / [back] /
 * [left]; [subtitle] / [sub]; [actions] / [trailing] / [right].
 */
@Composable
fun PosTopBar(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    leading: (@Composable () -> Unit)? = null,
    trailing: (@Composable RowScope.() -> Unit)? = null,
    actions: (@Composable RowScope.() -> Unit)? = null,
    navigationIcon: (@Composable () -> Unit)? = null,
    back: (@Composable () -> Unit)? = null,
    left: (@Composable () -> Unit)? = null,
    right: (@Composable RowScope.() -> Unit)? = null,
    sub: String? = null,
) {
    // leading beats navigationIcon, which beats back, which beats left; any others passed
    // alongside are ignored.
    val start = leading ?: navigationIcon ?: back ?: left
    // actions beats trailing, which beats right.
    val end = actions ?: trailing ?: right
    // A blank subtitle still beats sub and then hides the line, because the blank check below runs
    // on the merged value.
    val second = subtitle ?: sub
    Row(
        modifier
            .fillMaxWidth()
            .background(Palette.bg)
            .heightIn(min = 56.dp)
            .padding(horizontal = 8.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        start?.invoke()
        // The title gets 8dp of inset when there is no leading control. Beside one it gets 4dp,
        // which adds to the row's 4dp spacing.
        Column(Modifier.weight(1f).padding(horizontal = if (start == null) 8.dp else 4.dp)) {
            Text(
                title,
                Modifier.semantics { heading() },
                color = Palette.ink,
                style = PosType.titleM,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // A null, empty or whitespace-only subtitle draws nothing, leaving the title alone in
            // the column.
            if (!second.isNullOrBlank()) {
                Text(second, color = Palette.muted, style = PosType.smallM, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
        // end is a RowScope extension, so it is called with this row as its receiver and its items
        // can use row modifiers such as weight.
        end?.invoke(this)
    }
}
