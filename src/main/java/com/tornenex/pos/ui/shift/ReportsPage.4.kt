package com.tornenex.pos.ui.shift

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon

@Composable
private fun ReportSheet(kind: ReportKindDef, plan: ReportPlan, arabic: Boolean) {
    // An empty plan gets the kind's placeholder instead of empty cards, and the early return keeps
    // the column from being laid out.
    if (plan.isEmpty) {
        NoNumbers(kind)
        return
    }
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        if (plan.headline.isNotEmpty()) {
            SectionCard(stringResource(kind.title), Modifier.fillMaxWidth(), kind.icon) {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    plan.headline.forEach { ReportLineView(it, arabic, showsSource = true, emphasis = true) }
                }
            }
        }
        plan.groups.forEach { g ->
            SectionCard(g.title, Modifier.fillMaxWidth(), kind.icon) {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // A group with neither lines nor subgroups still renders its card, with a
                    // muted note so the card is never blank.
                    if (g.lines.isEmpty() && g.subgroups.isEmpty()) Text(stringResource(R.string.mg_nothing_in_this_group), style = PosType.smallM, color = Palette.muted)
                    g.lines.forEach { ReportLineView(it, arabic, showsSource = true) }
                    g.subgroups.forEach { sub ->
                        HorizontalDivider(color = Palette.line)
                        Text(sub.title, style = PosType.sectionLabel, color = Palette.muted)
                        // Subgroup lines omit showsSource, unlike headline and group lines, so
                        // they use ReportLineView's default for that flag.
                        sub.lines.forEach { ReportLineView(it, arabic) }
                    }
                }
            }
        }
        plan.lists.forEach { block ->
            SectionCard(block.title, Modifier.fillMaxWidth(), AlokeIcon.Stats) {
                if (block.items.isEmpty()) {
                    Text(stringResource(R.string.mg_no_rows_in_this_window), style = PosType.smallM, color = Palette.muted)
                } else {
                    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        block.items.forEachIndexed { idx, item ->
                            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                Text(item.title, style = PosType.cardTitle, color = Palette.ink)
                                item.meta?.let { Text(it, style = PosType.smallM, color = Palette.muted) }
                                item.lines.forEach { ReportLineView(it, arabic) }
                            }
                            // Dividers go only between items, so a single-item list has none and
                            // the last item is not followed by a trailing line.
                            if (idx < block.items.lastIndex) HorizontalDivider(color = Palette.line)
                        }
                    }
                }
            }
        }
        // The test tag lets UI tests find each note by tag.
        plan.notes.forEach { Text(it, modifier = Modifier.testTag("report.note"), style = PosType.smallM, color = Palette.muted) }
        // Provenance is last and only appears when the plan names a source.
        plan.source?.let { ProvenanceCard(it, arabic) }
    }
}
