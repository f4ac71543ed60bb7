package com.tornenex.pos.ui.shift

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon

// Card explaining where the report's numbers came from: the rules applied, the source tables
// and, when present, what was excluded.
@Composable
private fun ProvenanceCard(source: ReportSource, arabic: Boolean) {
    // With nothing excluded the subtitle is null, so the card shows no excludes line.
    val excludes = if (source.excludes.isEmpty()) {
        null
    } else {
        stringResource(
            R.string.mg_excludes,
            source.excludes.joinToString(if (arabic) "، " else ", "),
        )
    }
    SectionCard(
        title = stringResource(R.string.mg_where_these_numbers_came_from),
        modifier = Modifier.fillMaxWidth(),
        icon = AlokeIcon.Stats,
        subtitle = excludes,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // Each rule line follows the report's own direction: ltr is only the negation of
            // source.rtl, so rules flip together with the report.
            for (line in source.rules) SourceLine(line, ltr = !source.rtl)
            if (source.tables.isNotEmpty()) {
                // Table names are forced left-to-right unless the report is rtl, in which case the
                // text's own content decides the direction.
                Text(
                    source.tables.joinToString(" · "),
                    style = PosType.captionStrong.copy(
                        textDirection = if (source.rtl) TextDirection.Content else TextDirection.Ltr,
                    ),
                    color = Palette.muted,
                )
            }
        }
    }
}
