/*
 * Wraps the app content in a full-size Box and draws update UI over it, driven by the verdict and
 * offer states that AppUpdateGate exposes. AppUpdateHost asks the gate to check on first
 * composition for each base and again on every resume. New results reach the screen only through
 * the two collected states, which recompose the host. A required verdict covers everything with a
 * blocking screen whose button opens the store listing; an optional, available verdict with an
 * open offer floats a card at the bottom.
 */
package com.tornenex.pos.update

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import kotlinx.coroutines.launch

/** The force/soft update UI, hosted above the app content.
 *  - required: a full opaque blocker over the app, with an "Update" button.
 *  - optional: a card overlaid at the bottom while the offer is open. */
@Composable
fun AppUpdateHost(base: String, isArabic: Boolean, content: @Composable () -> Unit) {
    val context = LocalContext.current
    // The scope belongs to this composition, so a check launched on resume is cancelled if the
    // host leaves composition.
    val scope = rememberCoroutineScope()
    // Check once per base, and again on each ON_RESUME.
    LaunchedEffect(base) { AppUpdateGate.check(context, base, firstLaunch = true) }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on lifecycle and base, so a new base removes the old observer and registers one that
    // captures the new value; onDispose keeps the observer from outliving the host.
    DisposableEffect(lifecycle, base) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) scope.launch { AppUpdateGate.check(context, base, firstLaunch = false) }
        }
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }
    // While the verdict is null neither overlay is drawn and only the app content shows.
    val v = AppUpdateGate.verdict.collectAsState().value
    val offerOpen = AppUpdateGate.offer.collectAsState().value
    // Children are drawn in order, so the blocker, added last, sits above both the content and any
    // card; the two overlay conditions exclude each other through required.
    Box(Modifier.fillMaxSize()) {
        content()
        // Optional: a card overlaid at the bottom; the app behind stays usable.
        if (v != null && !v.required && v.available && offerOpen) {
            // navigationBarsPadding keeps the card clear of the system navigation bar before the
            // 16dp margin is applied.
            Box(Modifier.align(Alignment.BottomCenter).navigationBarsPadding().padding(16.dp)) {
                OfferCard(v, isArabic)
            }
        }
        // Required: a full-screen blocker over the app.
        if (v != null && v.required) RequiredScreen(v, isArabic)
    }
}

/**
 * Shown only for a required verdict, and it offers no way to close itself, so it stays until the
 * verdict changes.
 */
@Composable
private fun RequiredScreen(v: AppUpdateVerdict, ar: Boolean) {
    val context = LocalContext.current
    // The Arabic flag sets right-to-left layout for this subtree only, leaving the app underneath
    // unchanged.
    CompositionLocalProvider(LocalLayoutDirection provides if (ar) LayoutDirection.Rtl else LayoutDirection.Ltr) {
        // Passing this source together with indication = null means taps on the blocker show no
        // ripple or press feedback.
        val nothing = remember { MutableInteractionSource() }
        Box(
            Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                // swallow every pointer event — the gate is untouchable
                .clickable(interactionSource = nothing, indication = null, onClick = {})
                .testTag("appUpdate.required"),
            contentAlignment = Alignment.Center
        ) {
            Column(
                Modifier.widthIn(max = 480.dp).padding(28.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Text(
                    if (ar) v.titleAr else v.titleEn,
                    fontSize = 22.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center
                )
                Text(
                    if (ar) v.bodyAr else v.bodyEn,
                    fontSize = 16.sp, color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center
                )
                // FLAG_ACTIVITY_NEW_TASK lets the intent start even when LocalContext is not an
                // Activity.
                Button(
                    onClick = {
                        // Play Store app first, the web listing as a fallback
                        val pkg = context.packageName
                        val market = android.content.Intent(android.content.Intent.ACTION_VIEW,
                            android.net.Uri.parse("market://details?id=$pkg")).apply { addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK) }
                        runCatching { context.startActivity(market) }.onFailure {
                            // This runs only if the market intent throws, for example when no app
                            // handles it; if the web intent fails too, the error is swallowed and
                            // the tap does nothing.
                            runCatching { context.startActivity(
                                android.content.Intent(android.content.Intent.ACTION_VIEW,
                                    android.net.Uri.parse("https://play.google.com/store/apps/details?id=$pkg"))
                                    .apply { addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK) }) }
                        }
                    },
                    modifier = Modifier.fillMaxWidth().testTag("appUpdate.required.update")
                ) { RequiredUpdateLabel(ar, v) }
            }
        }
    }
}

@Composable
private fun OfferCard(v: AppUpdateVerdict, ar: Boolean) {
    val context = LocalContext.current
    CompositionLocalProvider(LocalLayoutDirection provides if (ar) LayoutDirection.Rtl else LayoutDirection.Ltr) {
        // Width is capped at 520dp, so on wide screens the card stays that size and is centred by
        // the host's BottomCenter alignment.
        Surface(
            modifier = Modifier.widthIn(max = 520.dp).fillMaxWidth().testTag("appUpdate.offer"),
            shape = RoundedCornerShape(18.dp),
            tonalElevation = 6.dp,
            shadowElevation = 8.dp
        ) {
            Box {
                // matchParentSize makes the background fill the Box without affecting its size,
                // which comes from the content drawn on top of it.
                com.tornenex.pos.brand.IrisAnimatedBackground(modifier = Modifier.matchParentSize())
                OfferCardContent(ar, v, context)
            }
        }
    }
}
