/*
 * Shows a full-screen notice that the table plan for a place is edited outside the till, with a
 * button that opens the hall page in an external viewer. The page address is taken from the
 * caller, or built from the media base and the place id. The system back gesture and the top-bar
 * back button both call the same onBack.
 */
package com.tornenex.pos.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.tornenex.pos.Constants
import com.tornenex.pos.R
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.desktop.DesktopText
import com.tornenex.pos.ui.components.OwnerBackButton
import com.tornenex.pos.ui.components.PosTopBar
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph
import com.tornenex.pos.util.mediaBaseOf

/**
 * Tells the user that the table plan is edited elsewhere and offers a button
 * that opens the hall page for this place in an external viewer.
 */
@Composable
fun HallDesignerScreen(place: TillPlace, title: String? = null, pageUrl: String? = null, onBack: () -> Unit) {
    // The system back gesture calls onBack, the same callback as the top-bar button, for as long
    // as this screen is composed.
    BackHandler(enabled = true, onBack)
    val context = androidx.compose.ui.platform.LocalContext.current
    // An explicit pageUrl wins. Otherwise the builder adds place as an encoded query parameter, so
    // an id such as "a b" becomes place=a%20b. This is recomputed on every recomposition.
    val resolvedPageUrl = pageUrl ?: android.net.Uri.parse("${mediaBaseOf(Constants.API_BASE)}/hall")
        .buildUpon()
        .appendQueryParameter("place", place.placeId)
        .build()
        .toString()
    Column(Modifier.fillMaxSize().background(Palette.bg)) {
        // A null title falls back to the localized manage-tables string.
        PosTopBar(title ?: stringResource(R.string.manage_tables_title), leading = { OwnerBackButton(onBack) })
        // Weight 1f gives the Box all the height left under the top bar, so the message sits
        // centered in that space.
        Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            // The 460dp cap keeps the text and button narrow on wide screens.
            Column(
                Modifier.widthIn(max = 460.dp).padding(28.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                Glyph(AlokeIcon.Kitchen, size = 44.dp, tint = Palette.accent)
                Text(DesktopText.HALL_TITLE.text, style = PosType.titleM, color = Palette.ink, textAlign = TextAlign.Center)
                Text(
                    DesktopText.HALL_BODY.text,
                    style = PosType.bodyM,
                    color = Palette.muted,
                    textAlign = TextAlign.Center,
                )
                PrimaryButton(
                    label = DesktopText.HALL_OPEN.text,
                    onClick = {
                        runCatching {
                            // runCatching discards any exception from starting the view intent,
                            // such as when no installed app can open the link. In that case the
                            // tap silently does nothing.
                            context.startActivity(
                                android.content.Intent(
                                    android.content.Intent.ACTION_VIEW,
                                    android.net.Uri.parse(resolvedPageUrl),
                                ),
                            )
                        }
                    },
                    modifier = Modifier.fillMaxWidth().testTag("hall.open"),
                )
            }
        }
    }
}
