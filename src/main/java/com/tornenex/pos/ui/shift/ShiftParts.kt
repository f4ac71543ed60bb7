/*
 * Shared Compose building blocks for the shift screens. One helper obtains keyed view models from
 * ShiftFactory using the Application. Row and caption composables lay out labelled amounts, counts
 * and their source notes in the shared palette and type scale. A sheet header places a title at
 * the start and actions at the end. Two functions turn print issues and invoice states into
 * localized text, and both need a composition because they read string resources.
 */
package com.tornenex.pos.ui.shift

import android.app.Application

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.viewModel

import com.tornenex.pos.R
import com.tornenex.pos.ui.components.MoneyText
import com.tornenex.pos.ui.components.NumberText
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.util.MenuFormat

@Composable
inline fun <reified VM : ViewModel> rememberShiftVm(key: String): VM {
    // The application context, not the Activity, is cast, because ShiftFactory takes an
    // Application.
    val app = LocalContext.current.applicationContext as Application
    val factory = ShiftFactory(app)
    // The key picks the instance in the current ViewModelStoreOwner, so screens using different
    // keys get separate models of the same type. The factory only runs when no model exists yet
    // under that key.
    return viewModel(key = key, factory = factory)
}

@Composable
fun FigureLine(
    label: String,
    value: Double,
    modifier: Modifier = Modifier,
    isCount: Boolean = false,
    emphasis: Boolean = false,
    currency: Boolean = true,
    valueColor: Color = Color.Unspecified,
    minus: Boolean = false,
) {
    Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The weighted box takes all leftover width, which pushes the value to the end edge
        // however long the label is.
        Box(Modifier.weight(1f)) {
            Text(
                label,
                color = if (emphasis) Palette.ink else Palette.muted,
                style = if (emphasis) PosType.cardTitle else PosType.bodyM,
            )
        }
        Spacer(Modifier.width(8.dp))
        // Color.Unspecified, the default, means no override was given, so the value falls back to
        // Palette.ink.
        val ink = if (valueColor != Color.Unspecified) valueColor else Palette.ink
        val style = if (emphasis) PosType.priceM else PosType.bodyM
        // Counts go through MenuFormat.qty, and currency and minus are ignored in that branch.
        if (isCount) {
            NumberText(MenuFormat.qty(value), style = style, color = ink)
        } else {
            MoneyText(value, style = style, color = ink, currency = currency, minus = minus)
        }
    }
}

/** A subdued transparency line: "all cash · cash float SAR 140". */
@Composable
fun SourceLine(text: String, modifier: Modifier = Modifier, ltr: Boolean = true) {
    // With ltr true the caption is forced left-to-right even in a right-to-left layout. With ltr
    // false the text's own content sets the direction.
    Text(
        text,
        modifier = modifier,
        color = Palette.muted,
        style = PosType.caption.copy(
            textDirection = if (ltr) TextDirection.Ltr else TextDirection.Content,
        ),
    )
}

/** Sheet header bar: start-aligned title, end close action ([canDismiss] false greys it), and an optional [trailing] action. */
@Composable
fun SheetBar(
    title: String?,
    dismissLabel: String,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    canDismiss: Boolean = true,
    trailing: (@Composable () -> Unit)? = null,
) {
    Row(
        modifier.fillMaxWidth().padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null title leaves only the spacer, so the dismiss action still sits at the end.
        if (title != null) {
            // The title begins at the start edge; only the dismiss action moves to the end.
            Text(title, color = Palette.ink, style = PosType.titleM, maxLines = 1)
        }
        Spacer(Modifier.weight(1f))
        trailing?.invoke()
        // The clip comes before clickable so the ripple is rounded. The 44dp minimum height gives
        // a fixed touch target, and a disabled click keeps the label visible but inert.
        Text(
            dismissLabel,
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .clickable(enabled = canDismiss, role = Role.Button, onClick = onDismiss)
                .heightIn(min = 44.dp)
                .padding(horizontal = 8.dp, vertical = 11.dp),
            color = if (canDismiss) Palette.accent else Palette.muted,
            style = PosType.button,
        )
    }
}

/**
 * Server issues show the server's message as-is, and the other cases come from string resources.
 */
@Composable
fun printIssueText(issue: PrintIssue): String = when (issue) {
    is PrintIssue.Server -> issue.message
    PrintIssue.NoPrinter -> stringResource(R.string.printer_none)
    PrintIssue.PrinterFailed -> stringResource(R.string.printer_failed)
}

@Composable
fun zatcaLineText(state: String?): String = when (InvoiceRules.zatcaLine(state)) {
    InvoiceRules.ZatcaLine.DONE -> stringResource(R.string.shf_zl_done)
    InvoiceRules.ZatcaLine.WARNINGS -> stringResource(R.string.shf_zl_warnings)
    InvoiceRules.ZatcaLine.REJECTED -> stringResource(R.string.shf_zl_rejected)
    InvoiceRules.ZatcaLine.OVERDUE -> stringResource(R.string.shf_zl_overdue)
    InvoiceRules.ZatcaLine.AUTH_FAILED -> stringResource(R.string.shf_zl_auth_failed)
    InvoiceRules.ZatcaLine.PENDING -> stringResource(R.string.shf_zl_pending)
    // NONE yields no text rather than a resource string.
    InvoiceRules.ZatcaLine.NONE -> ""
}
