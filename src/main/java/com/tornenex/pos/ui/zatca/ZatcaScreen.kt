/*
 * Renders the ZATCA screen for one till place from the state flow of a per-place ZatcaViewModel.
 * The first composition for a place starts a load, then the collected ZatcaUiState drives
 * everything drawn: the status counts, the rejected-invoice list, the chain results and, when
 * attemptsFor is set, a bottom sheet of submission attempts. User actions go to the view model,
 * either directly or through action objects built from it, and the screen only redraws from the
 * state that comes back. The permission flag from mayAct decides whether the Reissue and Audit
 * buttons appear.
 */
package com.tornenex.pos.ui.zatca

import android.app.Application
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.tornenex.pos.R
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.data.ZatcaStatus
import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.ui.components.EmptyStateView
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.LoadingView
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.NoticeBanner
import com.tornenex.pos.ui.components.OwnerBackButton
import com.tornenex.pos.ui.components.PosIconButton
import com.tornenex.pos.ui.components.PosTopBar
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.RefusalBanner
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.SuccessHaptic
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph
import com.tornenex.pos.ui.icons.IconVariant
import com.tornenex.pos.ui.shift.FigureLine
import com.tornenex.pos.ui.shift.ShiftFactory
import com.tornenex.pos.ui.shift.ShiftRules
import com.tornenex.pos.ui.shift.SheetBar
import com.tornenex.pos.util.LocalLocaleState

/**
 * ZATCA reporting screen: the status rollup, the rejected-invoice queue
 * (Reissue / Attempts), the chain audit, and the attempts sheet for one
 * rejected invoice.
 */
@Composable
fun ZatcaScreen(
    place: TillPlace,
    onBack: () -> Unit,
) {
    // The view-model factory receives the Application rather than the Activity context.
    val app = LocalContext.current.applicationContext as Application
    // Keyed per place, so a different place never reuses this place's state.
    val vm: ZatcaViewModel = viewModel(
        key = "zatca-${place.placeId}",
        factory = ShiftFactory(app),
    )
    // Lifecycle-aware collection, so the state flow is not collected while the screen is stopped.
    val st by vm.state.collectAsStateWithLifecycle()
    // Recomputed on each recomposition from the place; the same flag goes to load and to every
    // card that gates actions.
    val may = mayAct(place)

    // Runs on first composition and again whenever placeId changes. The loaded check means a
    // retained view model that already holds data is not reloaded when the screen returns.
    LaunchedEffect(place.placeId) {
        if (!st.loaded) vm.load(place.placeId, may)
    }
    // The done counter is passed only once it is positive; zero becomes null.
    SuccessHaptic(st.done.takeIf { it > 0 })
    // System back takes the same onBack path as the top-bar back button.
    BackHandler(onBack = onBack)

    Column(Modifier.fillMaxSize()) {
        PosTopBar(
            title = stringResource(R.string.ztc_title),
            back = { OwnerBackButton(onClick = onBack) },
            actions = {
                PosIconButton(
                    icon = AlokeIcon.Refresh,
                    contentDescription = stringResource(R.string.design_refresh),
                    onClick = ZatcaRefreshAction(vm, place, may),
                    modifier = Modifier.testTag("zatca.refresh"),
                )
            },
        )
        // weight(1f) gives the scroll area all the height below the top bar, so only the content
        // scrolls and the bar stays fixed.
        Box(
            Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()),
            contentAlignment = Alignment.TopCenter,
        ) {
            // The content is capped at 620dp and centred by the enclosing Box, so wide screens do
            // not stretch the cards.
            Column(
                Modifier
                    .widthIn(max = 620.dp)
                    .fillMaxWidth()
                    .padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // The error and notice banners sit above the cards and can both show at once.
                st.error?.let { ErrorBanner(it) }
                st.notice?.let { notice -> NoticeBanner(noticeText(notice)) }

                // The spinner shows only while nothing has loaded yet; a
                // refresh with a status already on screen keeps the cards.
                val status = st.status
                // If loading has finished but status is still null, for example after a failed
                // load, the status card is skipped while the rejected and chain cards still render
                // from their lists.
                if (st.loading && status == null) {
                    LoadingView()
                } else {
                    status?.let { StatusCard(it) }
                    RejectedCard(place, st, vm, may)
                    ChainCard(place, st, vm, may)
                }
            }
        }
    }

    // The attempts sheet for one rejected invoice.
    st.attemptsFor?.let { row ->
        AttemptsSheet(row = row, st = st, vm = vm)
    }
}

/**
 * Whether this place may act on ZATCA invoices: the owner, or anyone with
 * the `pos_tax` permission.
 */
private fun mayAct(place: TillPlace): Boolean = place.isOwner || place.can("pos_tax")

/**
 * Maps each notice kind to its string. For Reissued the new number is the first format argument
 * and the old number the second, so the string resource must use them in that order.
 */
@Composable
private fun noticeText(n: ZatcaNotice): String = when (n) {
    is ZatcaNotice.Reissued -> stringResource(R.string.ztc_reissued_notice, n.newNumber, n.oldNumber)
    ZatcaNotice.ChainIntact -> stringResource(R.string.ztc_chain_intact)
    ZatcaNotice.NoInvoices -> stringResource(R.string.ztc_no_invoices)
}

/**
 * Pending is drawn straight through FigureLine with its default colour. The other four counts go
 * through CountLine, which can turn them red.
 */
@Composable
private fun StatusCard(s: ZatcaStatus) {
    SectionCard(
        title = stringResource(R.string.ztc_status),
        icon = AlokeIcon.Vat,
        note = stringResource(R.string.ztc_status_note),
        modifier = Modifier.fillMaxWidth(),
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            FigureLine(
                label = stringResource(R.string.ztc_pending),
                value = s.pending.toDouble(),
                isCount = true,
            )
            CountLine(stringResource(R.string.ztc_overdue), s.overdue)
            CountLine(stringResource(R.string.ztc_rejected), s.rejected)
            CountLine(stringResource(R.string.ztc_chain_red), s.chainRed)
            // Devices that are not yet onboarded are counted the same way as the other alarm
            // figures.
            CountLine(stringResource(R.string.ztc_devices), s.devicesNotOnboarded)
            // A failed authentication gets its own banner.
            if (s.authFailed) {
                // Shown only when authFailed is set, below the counts, with a title taken from the
                // shift strings.
                RefusalBanner(
                    title = stringResource(R.string.shf_fig_auth_failed),
                    steps = stringResource(R.string.ztc_auth_failed_detail),
                )
            }
        }
    }
}

/**
 * The value is drawn in danger red when ZatcaRules.alarms accepts the count, and in ink otherwise.
 */
@Composable
private fun CountLine(label: String, n: Int) {
    FigureLine(
        label = label,
        value = n.toDouble(),
        isCount = true,
        valueColor = if (ZatcaRules.alarms(n)) Palette.danger else Palette.ink,
    )
}

/**
 * The rejected list shows to everyone; the permission flag only decides whether each row offers
 * Reissue.
 */
@Composable
private fun RejectedCard(place: TillPlace, st: ZatcaUiState, vm: ZatcaViewModel, may: Boolean) {
    SectionCard(
        title = stringResource(R.string.ztc_rejected_title),
        icon = AlokeIcon.Warning,
        note = stringResource(R.string.ztc_rejected_note),
        modifier = Modifier.fillMaxWidth(),
    ) {
        if (st.rejected.isEmpty()) {
            // An empty queue is a valid state: one quiet line.
            Text(
                stringResource(R.string.ztc_nothing_rejected),
                style = PosType.bodyM,
                color = Palette.muted,
            )
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                st.rejected.forEach { row -> RejectedRow(place, row, st, vm, may) }
            }
        }
    }
}

/**
 * One rejected invoice: its number and time, the server's error lines, then an optional Reissue
 * action next to an Attempts button.
 */
@Composable
private fun RejectedRow(
    place: TillPlace,
    row: ZatcaRejection,
    st: ZatcaUiState,
    vm: ZatcaViewModel,
    may: Boolean,
) {
    Column(
        Modifier
            .fillMaxWidth()
            .clip(androidx.compose.foundation.shape.RoundedCornerShape(14.dp))
            .background(Palette.surface2)
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Forced left-to-right so the invoice number keeps its character order inside an
            // Arabic right-to-left layout.
            Text(
                row.number,
                style = PosType.bodyM.copy(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    textDirection = TextDirection.Ltr,
                ),
                color = Palette.ink,
            )
            Spacer(Modifier.weight(1f))
            // If shortClock returns null, no time is shown and the spacer simply pushes nothing to
            // the end.
            ShiftRules.shortClock(row.issuedAt, arabic = LocalLocaleState.current.isArabic)?.let {
                Text(
                    it,
                    style = PosType.smallM.copy(textDirection = TextDirection.Ltr),
                    color = Palette.muted,
                )
            }
        }
        // The rejection reasons, shown as the server sent them.
        row.errorLines.forEach { line ->
            Text(
                line,
                style = PosType.smallM.copy(fontSize = 12.sp, textDirection = TextDirection.Ltr),
                color = Palette.danger,
            )
        }
        // The buttons use weight(1f) each. With Reissue present the two split the row in half, and
        // without it Attempts fills the row.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Checked before the permission flag, so an invoice that is already reissued shows
            // only the chip, even for a place that may act.
            if (row.reissuedAs != null) {
                // Already reissued: no second Reissue button.
                Chip(
                    label = stringResource(R.string.ztc_reissued),
                    icon = AlokeIcon.Success,
                    positive = true,
                )
            } else if (may) {
                // Membership of invoiceId in st.working disables the button and shows its spinner
                // together. A second tap is therefore not offered for an invoice while its reissue
                // is in progress, and other rows stay enabled.
                PrimaryButton(
                    text = stringResource(R.string.ztc_reissue),
                    onClick = { vm.reissue(place.placeId, row) },
                    enabled = row.invoiceId !in st.working,
                    loading = row.invoiceId in st.working,
                    modifier = Modifier.weight(1f).testTag("zatca.reissue"),
                )
            }
            // Offered on every row regardless of permission; it only asks the view model to open
            // the attempts sheet for this row.
            SecondaryButton(
                text = stringResource(R.string.ztc_attempts),
                onClick = { vm.openAttempts(row) },
                modifier = Modifier.weight(1f).testTag("zatca.attempts"),
            )
        }
    }
}

/**
 * Lists one line per chain in st.chains, then an Audit button for places that may act.
 */
@Composable
private fun ChainCard(place: TillPlace, st: ZatcaUiState, vm: ZatcaViewModel, may: Boolean) {
    SectionCard(
        title = stringResource(R.string.ztc_chain_title),
        icon = AlokeIcon.Lot,
        note = stringResource(R.string.ztc_chain_note),
        modifier = Modifier.fillMaxWidth(),
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // With an empty chains list only the Audit button, or nothing, appears in the card.
            st.chains.forEach { chain ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Glyph(
                        icon = if (chain.ok) AlokeIcon.Success else AlokeIcon.Warning,
                        variant = IconVariant.SOLID,
                        size = 18.dp,
                        tint = if (chain.ok) Palette.accent else Palette.danger,
                    )
                    Spacer(Modifier.width(8.dp))
                    Column {
                        Text(
                            chain.env,
                            style = PosType.labelM.copy(fontSize = 14.sp, textDirection = TextDirection.Ltr),
                            color = Palette.ink,
                        )
                        // Healthy chains show their link count. A broken chain shows
                        // firstBreakIcv, and a null value is shown as 0.
                        Text(
                            if (chain.ok) stringResource(R.string.ztc_chain_ok, chain.links.toString())
                            else stringResource(R.string.ztc_chain_break, (chain.firstBreakIcv ?: 0).toString()),
                            style = PosType.smallM,
                            color = if (chain.ok) Palette.muted else Palette.danger,
                        )
                    }
                }
            }
            // Audit is gated by the same flag as Reissue. Its spinner follows st.auditing, so a
            // refresh started elsewhere does not animate it.
            if (may) {
                SecondaryButton(
                    text = stringResource(R.string.ztc_audit),
                    onClick = ChainAuditAction(vm, place),
                    modifier = Modifier.fillMaxWidth().testTag("zatca.audit"),
                    loading = st.auditing,
                    icon = AlokeIcon.Refresh,
                )
            }
        }
    }
}

/**
 * Shown while attemptsFor is set. Both the swipe or scrim dismissal and the bar's close label lead
 * back to closing attempts on the view model.
 */
@Composable
private fun AttemptsSheet(row: ZatcaRejection, st: ZatcaUiState, vm: ZatcaViewModel) {
    // skipPartiallyExpanded opens the sheet at full height straight away, with no half-open stop.
    LocalizedSheet(
        onDismissRequest = vm::closeAttempts,
        skipPartiallyExpanded = true,
    ) {
        SheetBar(
            title = row.number,
            dismissLabel = stringResource(R.string.mg_close),
            onDismiss = CloseAttemptsAction(vm),
        )
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
            Column(
                Modifier
                    .widthIn(max = 560.dp)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Sheet errors are kept apart from the screen's own error, so a failed attempts
                // load does not show behind the sheet.
                st.attemptsError?.let { ErrorBanner(it) }
                st.kickNotice?.let { notice ->
                    NoticeBanner(
                        when (notice) {
                            // The two kick outcomes map to separate strings. A NothingWaiting with
                            // a null state shows a dash in place of the state.
                            KickNotice.Queued -> stringResource(R.string.ztc_queued)
                            is KickNotice.NothingWaiting ->
                                stringResource(R.string.ztc_nothing_waiting, notice.state ?: "—")
                        },
                    )
                }
                // The spinner appears only while loading with no attempts yet. A reload that
                // already has attempts keeps the list visible, and a finished load with none shows
                // the empty view.
                if (st.attemptsLoading && st.attempts.isEmpty()) {
                    LoadingView()
                } else if (st.attempts.isEmpty()) {
                    EmptyStateView(
                        icon = AlokeIcon.Vat,
                        title = stringResource(R.string.ztc_no_attempts),
                        message = stringResource(R.string.ztc_no_attempts_msg),
                        modifier = Modifier.padding(vertical = 8.dp),
                    )
                } else {
                    // Attempts are drawn in the order the state holds them.
                    st.attempts.forEach { a -> AttemptCard(a) }
                }
                // The submit-now button is drawn whatever the attempts list holds and whatever the
                // permission flag is; its spinner follows st.kicking.
                SecondaryButton(
                    text = stringResource(R.string.ztc_try_now),
                    onClick = SubmitNowAction(vm),
                    modifier = Modifier.fillMaxWidth().testTag("zatca.kick"),
                    loading = st.kicking,
                    icon = AlokeIcon.Send,
                )
            }
        }
    }
}

/**
 * One submission attempt: a header row with its number, outcome, HTTP status and time, then its
 * endpoint, messages and a cleared-document chip.
 */
@Composable
private fun AttemptCard(a: ZatcaSubmission) {
    Column(
        Modifier
            .fillMaxWidth()
            .clip(androidx.compose.foundation.shape.RoundedCornerShape(14.dp))
            .background(Palette.surface)
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The attempt number is converted to a string before it is passed as the format
            // argument.
            Text(
                stringResource(R.string.ztc_attempt_n, a.attempt.toString()),
                style = PosType.labelM.copy(fontSize = 15.sp),
                color = Palette.ink,
            )
            // The chip label is the raw outcome text; whether it is shown as positive comes from
            // ZatcaRules.accepted.
            Chip(
                label = a.outcome,
                positive = ZatcaRules.accepted(a.outcome),
            )
            // Omitted when the attempt has no HTTP status, for example when no response was
            // recorded.
            a.httpStatus?.let {
                Text(
                    "HTTP $it",
                    style = PosType.caption.copy(textDirection = TextDirection.Ltr),
                    color = Palette.muted,
                )
            }
            Spacer(Modifier.weight(1f))
            ShiftRules.shortClock(a.submittedAt, arabic = LocalLocaleState.current.isArabic)?.let {
                Text(
                    it,
                    style = PosType.smallM.copy(textDirection = TextDirection.Ltr),
                    color = Palette.muted,
                )
            }
        }
        // The right-hand if-expression binds as a whole after the plus. With endpoint "" and env
        // "E" the line reads "E"; with endpoint "P" and env "E" it reads "P · E", so env appears
        // exactly once either way.
        Text(
            a.endpoint.ifEmpty { a.env } + if (a.endpoint.isEmpty()) "" else " · ${a.env}",
            style = PosType.caption.copy(textDirection = TextDirection.Ltr),
            color = Palette.muted,
        )
        // Errors and warnings, shown as the server sent them.
        ZatcaRules.lines(a.errors).forEach { line ->
            Text(
                line,
                style = PosType.smallM.copy(fontSize = 12.sp, textDirection = TextDirection.Ltr),
                color = Palette.danger,
            )
        }
        // ZatcaRules.lines turns the raw warnings field into display lines, drawn in gold to set
        // them apart from the red errors above.
        ZatcaRules.lines(a.warnings).forEach { line ->
            Text(
                line,
                style = PosType.smallM.copy(fontSize = 12.sp, textDirection = TextDirection.Ltr),
                color = Palette.gold,
            )
        }
        // Marks attempts whose cleared XML is present; the chip is not tappable here.
        if (a.hasClearedXml) {
            Chip(label = stringResource(R.string.ztc_cleared_doc), icon = AlokeIcon.Success)
        }
    }
}
