package com.tornenex.pos.ui.shift

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tornenex.pos.R
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.util.LocalLocaleState

@Composable
fun ZBranchBlock(b: ZBlocks.Branch) {
    val locale = LocalLocaleState.current
    // Channel names are picked by this flag, while every other label comes from string resources
    // that follow the locale by themselves.
    val arabic = locale.isArabic
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("z.branch"),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Branch title
        Text(
            text = stringResource(R.string.zr_branch_title),
            color = Palette.ink,
            style = PosType.labelM,
        )
        // Branch note, followed by the late marker when the branch is late
        val baseNote = stringResource(R.string.zr_branch_note)
        // The late marker is appended after a single space, so the note reads as one caption
        // rather than a second row.
        val note = if (b.late) "$baseNote ${stringResource(R.string.zr_branch_late)}" else baseNote
        Text(
            text = note,
            color = Palette.muted,
            style = PosType.caption,
        )

        // Channel sub-groups
        b.channels.forEach { ch ->
            Text(
                text = ch.name.pick(arabic),
                modifier = Modifier.padding(top = 6.dp).testTag("z.channel.${ch.key}"),
                color = Palette.ink,
                style = PosType.labelM,
            )
            ch.lines.forEach { ZLineRow(it) }
        }

        // Gateway section
        if (b.gateway.isNotEmpty()) {
            Text(
                text = stringResource(R.string.zr_gw_title),
                modifier = Modifier.padding(top = 6.dp).testTag("z.gateway"),
                color = Palette.ink,
                style = PosType.labelM,
            )
            b.gateway.forEach { ZLineRow(it) }
            if (b.gatewayNote) {
                Text(
                    text = stringResource(R.string.zr_gw_note),
                    color = Palette.muted,
                    style = PosType.caption,
                )
            }
        }

        // Loyalty section
        Text(
            text = stringResource(R.string.zr_loy_title),
            modifier = Modifier.padding(top = 6.dp).testTag("z.loyalty"),
            color = Palette.ink,
            style = PosType.labelM,
        )
        // The when is exhaustive over Lines, Quiet and Unavailable, so a new Loyalty case will not
        // compile here until it is rendered; the loyalty title is drawn even when no lines follow.
        when (val l = b.loyalty) {
            is ZBlocks.Loyalty.Lines -> l.lines.forEach { ZLineRow(it) }
            ZBlocks.Loyalty.Quiet -> Text(
                text = stringResource(R.string.zr_loy_quiet),
                color = Palette.muted,
                style = PosType.caption,
            )
            ZBlocks.Loyalty.Unavailable -> Text(
                text = stringResource(R.string.zr_loy_unavailable),
                color = Palette.muted,
                style = PosType.caption,
            )
        }
    }
}

// Renders one Line, indented when it is a prize title.
@Composable
private fun ZLineRow(line: ZBlocks.Line) {
    // Only prize titles get the 12dp start indent; every other word sits flush with the section
    // headings.
    val isPrizeTitle = line.word == ZBlocks.Word.PRIZE_TITLE
    FigureLine(
        label = zLineLabel(line),
        value = line.value,
        modifier = Modifier.padding(start = if (isPrizeTitle) 12.dp else 0.dp),
        isCount = line.isCount,
    )
}
