package com.tornenex.pos.ui.manage

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tornenex.pos.data.PreOrderTable
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph
import com.tornenex.pos.util.LocalLocaleState

/** Where a table order goes: "Table 5 · Terrace" in the operator's language, at [sizeSp]. */
@Composable
fun TableLine(table: PreOrderTable, modifier: Modifier = Modifier, sizeSp: Int = 14) {
    val arabic = LocalLocaleState.current.isArabic
    Row(modifier, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        Glyph(AlokeIcon.Table, size = (sizeSp + 1).dp, tint = Palette.accent)
        Text(table.title(arabic), color = Palette.ink, fontSize = sizeSp.sp, fontWeight = FontWeight.SemiBold)
    }
}
