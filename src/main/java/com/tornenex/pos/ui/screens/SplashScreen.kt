/*
 * Draws the two full-screen launch states on the same royal vertical gradient: a splash that calls
 * its ready callback once it enters composition, and a retry screen whose white pill button calls
 * its retry callback. Both lay out a logo, a centered text block and a bottom control in one
 * Column, with two equal-weight spacers centering the middle content. The only state read here is
 * the splash's arrival value. Moving between the screens is left to the callbacks.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tornenex.pos.R
import com.tornenex.pos.ui.components.AlokeMark
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.rememberArrival

/** The very first screen: shows the brand while it settles in and hands off to [onReady] at once. */
@Composable
fun SplashScreen(onReady: () -> Unit) {
    // Keyed on Unit, so onReady runs once when the screen enters composition, not on each
    // recomposition. Nothing holds the splash for a minimum time, so how long it stays visible
    // depends on what the caller does in onReady.
    LaunchedEffect(Unit) { onReady() }
    // Delegated with by, so each read of rise calls the state getter. Reading it only inside
    // graphicsLayer blocks keeps its changes in the layer phase, without recomposing this Column.
    val rise by rememberArrival()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Palette.royal, Palette.royalDeep)))
            .safeDrawingPadding()
            .padding(horizontal = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(24.dp),
    ) {
        // With the equal-weight spacer below the text, this splits the leftover height in half, so
        // the logo and text sit centered and the indicator is pushed to the bottom. spacedBy still
        // adds 24.dp between every child, spacers included.
        Spacer(Modifier.weight(1f))
        // Scale grows linearly with rise: at rise 0 it is 0.86, at 0.5 it is 0.86 + 0.07 = 0.93,
        // and at 1 it is 1.0. Alpha follows rise directly.
        AlokeMark(
            modifier = Modifier.graphicsLayer { scaleX = 0.86f + 0.14f * rise; scaleY = 0.86f + 0.14f * rise; alpha = rise },
            size = 159.dp,
            Color.Transparent,
        )
        // The wordmark + tagline: they settle in together as one unit.
        Column(
            modifier = Modifier.fillMaxWidth().graphicsLayer { alpha = rise },
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(stringResource(R.string.app_name), color = Color.White, style = PosType.display, textAlign = TextAlign.Center)
            Text(stringResource(R.string.shell_splash_tagline), color = Palette.onRoyalMuted, style = PosType.bodyM, textAlign = TextAlign.Center)
        }
        Spacer(Modifier.weight(1f))
        // The hand-off indicator.
        CircularProgressIndicator(
            modifier = Modifier.padding(bottom = 44.dp).size(28.dp),
            color = Palette.onRoyalMuted,
            strokeWidth = 2.dp,
        )
    }
}

/**
 * Retry screen for when the launch connectivity check fails; tapping the button calls [onRetry].
 */
@Composable
fun ConnectivityRetryScreen(onRetry: () -> Unit) {
    // The test tag lets UI tests find this screen; the button below carries its own tag.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Palette.royal, Palette.royalDeep)))
            .safeDrawingPadding()
            .padding(horizontal = 24.dp)
            .testTag("retry.screen"),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(24.dp),
    ) {
        Spacer(Modifier.weight(1f))
        AlokeMark(
            modifier = Modifier.graphicsLayer(RetryScreenAlpha),
            size = 135.dp,
            Color.Transparent,
        )
        // Unlike the splash, this text column is neither full width nor faded, so it shows at once
        // at its natural width.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                stringResource(R.string.shell_retry_title),
                color = Color.White, textAlign = TextAlign.Center,
                style = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Bold, lineHeight = 30.sp),
            )
            Text(
                stringResource(R.string.shell_retry_body),
                color = Palette.onRoyalMuted, textAlign = TextAlign.Center, style = PosType.bodyM,
            )
        }
        Spacer(Modifier.weight(1f))
        // Read into a local so the button label can use the gradient's top color, giving royal
        // text on the white pill.
        val royal = Palette.royal
        // Order matters: clip comes before background and clickable, so the white fill and touch
        // ripple stay inside the pill. RoundedCornerShape(50) is a percent, so each end of the
        // 52.dp height rounds into a half circle. The whole Box, not just the label, takes the
        // tap.
        Box(
            modifier = Modifier
                .fillMaxWidth().padding(horizontal = 24.dp).padding(bottom = 44.dp)
                .height(52.dp).clip(RoundedCornerShape(50)).background(Color.White)
                .clickable(role = Role.Button, onClick = onRetry).testTag("retry.button"),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                stringResource(R.string.design_try_again),
                color = royal,
                style = TextStyle(fontSize = 17.sp, fontWeight = FontWeight.W600, lineHeight = 22.sp),
            )
        }
    }
}
