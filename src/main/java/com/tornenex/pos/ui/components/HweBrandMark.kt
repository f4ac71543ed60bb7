package com.tornenex.pos.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.tornenex.pos.R
import com.tornenex.pos.ui.design.Palette

/** Accessibility label for the mark. */
const val HWE_MARK_LABEL = "HWE · حلقة وصل"

/** Aspect ratio (width / height) the mark is drawn at. */
const val HWE_MARK_ASPECT = 1.9672132f

/**
 * The HWE brand mark, drawn from the shipped logo asset.
 *
 * [tint] defaults to [Palette.ink].
 */
@Composable
fun HweBrandMark(
    modifier: Modifier = Modifier,
    width: Dp = 64.dp,
    tint: Color = Palette.ink,
) {
    // The tint filter repaints every opaque pixel in one colour, so the asset's own colours never
    // show; only its alpha shape matters.
    Image(
        painter = painterResource(R.drawable.hwe_logo),
        contentDescription = HWE_MARK_LABEL,
        modifier = modifier
            .width(width)
            .aspectRatio(HWE_MARK_ASPECT)
            .testTag("brand.byline"),
        contentScale = ContentScale.Fit,
        colorFilter = ColorFilter.tint(tint),
    )
}
