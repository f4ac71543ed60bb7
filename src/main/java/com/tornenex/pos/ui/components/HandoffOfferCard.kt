package com.tornenex.pos.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tornenex.pos.R
import com.tornenex.pos.data.HandoffShelf
import com.tornenex.pos.ui.components.Text as RiyalText

/**
 * A single tappable row offering to continue as a recognised customer.
 *
 * It shows the customer's NAME and the MASKED number — both ends of the
 * bidi run isolated, so the masked number can never reorder against the
 * title — plus one quiet line naming the app the offer came from. The
 * whole row is a single accessible button.
 *
 * The lead avatar is the customer's initial on a tinted disc.
 */
@Composable
fun HandoffOfferCard(
    offer: HandoffShelf.Offer,
    loading: Boolean,
    tint: Color = MaterialTheme.colorScheme.primary,
    ink: Color = MaterialTheme.colorScheme.onSurface,
    muted: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    fill: Color = MaterialTheme.colorScheme.surface,
    onClick: () -> Unit,
) {
    // A null or blank name becomes empty after the trim, so every later branch tests one empty
    // string rather than null and whitespace separately.
    val name = offer.name?.trim().orEmpty()
    // Bidi-isolate the masked number (a display form only) so its dots and
    // digits cannot reorder against the "Continue as …" title.
    val maskedLtr = "\u2066" + offer.phoneMasked + "\u2069"
    // Any app key other than "owners", "pos" or "scan", including an unknown one, is named as the
    // wallet app.
    val app = stringResource(appName(offer.app))
    // The name leads when known; otherwise the masked number does.
    val title = stringResource(
        R.string.handoff_continue_as,
        name.ifEmpty { maskedLtr },
    )
    // The number appears once only: in the title when there is no name, otherwise here in the
    // subtitle beside the app name.
    val subtitle = if (name.isEmpty()) {
        stringResource(R.string.handoff_from, app)
    } else {
        stringResource(R.string.handoff_from_with_number, maskedLtr, app)
    }
    val shape = RoundedCornerShape(16.dp)
    Surface(
        onClick = onClick,
        enabled = !loading,
        shape = shape,
        color = fill,
        border = BorderStroke(1.dp, tint.copy(alpha = 0.35f)),
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            .testTag("login.handoff")
            .semantics(mergeDescendants = true) {
                // The Arabic comma joins title and subtitle into one spoken label, which is needed
                // because mergeDescendants folds the row into a single button.
                contentDescription = "$title، $subtitle"
            },
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Initial on a tinted disc — decorative, the words carry it.
            Box(
                modifier = Modifier.size(44.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The disc is drawn first so the initial layers above it inside the Box.
                Surface(
                    modifier = Modifier.size(44.dp),
                    shape = CircleShape,
                    color = tint.copy(alpha = 0.14f),
                ) {}
                RiyalText(
                    text = name.take(1).ifEmpty { "•" },
                    color = tint,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            // Weight 1 gives the text all space left after the avatar and trailing slot, so long
            // names ellipsize instead of pushing the spinner off the row.
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.spacedBy(3.dp),
            ) {
                RiyalText(
                    text = title,
                    color = ink,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                RiyalText(
                    text = subtitle,
                    color = muted,
                    fontSize = 13.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            if (loading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    strokeWidth = 2.dp,
                    color = tint,
                )
            } else {
                // Keeps a small gap at the trailing edge when no spinner is shown; the row's width
                // is 20dp narrower than with the spinner, so the text column shifts slightly when
                // loading toggles.
                Spacer(modifier = Modifier.size(4.dp))
            }
        }
    }
}

/**
 * Maps an app key to its string resource for the subtitle.
 */
private fun appName(app: String): Int = when (app) {
    "owners" -> R.string.handoff_app_owners
    "pos" -> R.string.handoff_app_pos
    "scan" -> R.string.handoff_app_scan
    else -> R.string.handoff_app_wallet
}
