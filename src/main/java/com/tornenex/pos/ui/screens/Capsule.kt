package com.tornenex.pos.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tornenex.pos.ui.components.Text

/** A pill of [text] in [ink] on [fill], at [size] sp: the ready chip, the age chip, the paid and car-state chips. */
@Composable
fun Capsule(
    text: String,
    ink: Color,
    fill: Color,
    modifier: Modifier = Modifier,
    size: Int = 12,
    weight: FontWeight = FontWeight.SemiBold,
) {
    Text(
        text,
        modifier
            .clip(RoundedCornerShape(50))
            .background(fill)
            .padding(horizontal = 10.dp, vertical = 3.dp),
        color = ink,
        fontSize = size.sp,
        fontWeight = weight,
        maxLines = 1,
    )
}
