/*
 * Shows the VAT schedule for one till place as a scrolling column of cards, all drawn from a
 * single TaxOverview held in a view model. TaxScheduleScreen gets that view model, collects its
 * state and starts a load for the place only while no overview is present. When an overview
 * arrives it draws the current-rate card every time. The upcoming, past, disagreement and problem
 * cards appear only when their lists are non-empty or their count is positive. The private card
 * functions only read the overview, and categoryWord turns a period's category code into a label
 * through ZatcaRules.category.
 */
package com.tornenex.pos.ui.zatca

import android.app.Application
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.LaunchedEffect

import com.tornenex.pos.R
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.LoadingView
import com.tornenex.pos.ui.components.NoticeBanner
import com.tornenex.pos.ui.components.OwnerBackButton
import com.tornenex.pos.ui.components.PosIconButton
import com.tornenex.pos.ui.components.PosTopBar
import com.tornenex.pos.ui.components.RefusalBanner
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.tabular
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.shift.FigureLine
import com.tornenex.pos.ui.shift.ShiftFactory
import com.tornenex.pos.util.LocalLocaleState

/**
 * What VAT is due, and when it changes: the rate charged right now, the changes
 * still to come, the rates of earlier periods, and anything in this shop that
 * disagrees with the official schedule.
 */
@Composable
fun TaxScheduleScreen(place: TillPlace, onBack: () -> Unit) {
    // ShiftFactory is built from an Application, so the context is cast to one here; the
    // application context outlives this screen.
    val app = LocalContext.current.applicationContext as Application
    // The key includes the place id so each place gets its own view model in the same store;
    // without it, opening another place would reuse the first place's state.
    val vm: TaxScheduleViewModel = viewModel(key = "tax-${place.placeId}", factory = ShiftFactory(app))
    // Collection follows the lifecycle, so state updates pause while the screen is not at least
    // started.
    val s by vm.state.collectAsStateWithLifecycle()
    // Read once here and passed into PastCard, where it picks which language the instrument
    // caption uses.
    val arabic = LocalLocaleState.current.isArabic

    // The effect restarts when the place id changes, and the null check skips the load when the
    // view model already holds an overview, for example after recomposition or a configuration
    // change.
    LaunchedEffect(place.placeId) { if (s.overview == null) vm.load(place.placeId) }
    // System back goes to the same onBack as the top bar button, so both leave the screen the same
    // way.
    BackHandler(onBack = onBack)

    Column(modifier = Modifier.fillMaxSize()) {
        PosTopBar(
            title = stringResource(R.string.ztc_rate_title),
            navigationIcon = { OwnerBackButton(onBack) },
            actions = {
                PosIconButton(
                    icon = AlokeIcon.Refresh,
                    contentDescription = stringResource(R.string.design_refresh),
                    onClick = ScheduleReloadAction(vm, place),
                    modifier = Modifier.testTag("tax.refresh"),
                )
            },
        )

        // weight(1f) gives the box the height left under the top bar, and only this part scrolls.
        Box(
            modifier = Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()),
            contentAlignment = Alignment.TopCenter,
        ) {
            // The content is capped at 620dp and centred by the box, so wide screens get a
            // readable column rather than stretched cards.
            Column(
                modifier = Modifier.widthIn(max = 620.dp).fillMaxWidth().padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // The error banner sits above the cards rather than replacing them, so a failed
                // reload keeps the earlier overview visible; retry calls load directly.
                s.error?.let { msg ->
                    ErrorBanner(msg, retryLabel = stringResource(R.string.shf_try_again), onRetry = { vm.load(place.placeId) })
                }

                val overview = s.overview
                when {
                    // The spinner appears only before any overview exists. A reload with
                    // loading=true and an overview already present keeps showing the old cards.
                    // With neither loading nor an overview, only the error banner (if any) is
                    // drawn.
                    s.loading && overview == null -> LoadingView()
                    overview != null -> {
                        NowCard(overview)
                        if (overview.pending.isNotEmpty()) ComingCard(overview)
                        if (overview.history.isNotEmpty()) PastCard(overview, arabic)
                        // Either kind of disagreement is enough to show the card: a positive
                        // product count or at least one shop-rate entry.
                        if (overview.productDriftCount > 0 || overview.shopRateDrift.isNotEmpty()) DriftCard(overview)
                        if (overview.scheduleProblems.isNotEmpty()) ProblemsCard(overview)
                    }
                }
            }
        }
    }
}

@Composable
private fun NowCard(o: TaxOverview) {
    SectionCard(
        title = stringResource(R.string.mg_today),
        modifier = Modifier.fillMaxWidth(),
        icon = AlokeIcon.Vat,
        subtitle = stringResource(R.string.ztc_today_note),
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Copied to a local so the null check below smart-casts it for the Text call.
            val rate = o.standardRate
            // The registration check comes first, so an unregistered shop sees the notice even
            // when a rate is present. A registered shop with a null rate falls to the refusal
            // banner.
            when {
                // With no rate to show, say why plainly instead of leaving a blank.
                !o.vatRegistered -> NoticeBanner(stringResource(R.string.ztc_not_registered))
                rate != null -> {
                    Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        // Ltr islands so an Arabic sentence cannot reorder the
                        // figure's digits/percent sign.
                        Text(
                            rate,
                            style = PosType.display.copy(textDirection = TextDirection.Ltr).tabular(),
                            color = Palette.ink,
                        )
                        // The percent sign is a separate, smaller, muted Text; with the row
                        // aligned to the bottom, the 3dp padding lifts it towards the big figure's
                        // baseline.
                        Text(
                            stringResource(R.string.ztc_pct_sign),
                            style = PosType.titleM,
                            color = Palette.muted,
                            modifier = Modifier.padding(bottom = 3.dp),
                        )
                    }
                    Text(stringResource(R.string.ztc_standard_today), style = PosType.smallM, color = Palette.muted)
                }
                else -> RefusalBanner(
                    headline = stringResource(R.string.ztc_no_rate),
                    detail = stringResource(R.string.ztc_no_rate_detail),
                )
            }
            // The price-basis line sits outside the when, so it shows in all three cases,
            // including unregistered and missing rate.
            Text(
                stringResource(if (o.pricesIncludeVat) R.string.ztc_prices_incl else R.string.ztc_prices_excl),
                style = PosType.smallM,
                color = Palette.muted,
            )
        }
    }
}

@Composable
private fun ComingCard(o: TaxOverview) {
    SectionCard(
        title = stringResource(R.string.ztc_coming),
        modifier = Modifier.fillMaxWidth(),
        icon = AlokeIcon.Pending,
        subtitle = stringResource(R.string.ztc_coming_note),
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Periods are drawn in the order the overview gives them; no sorting happens here.
            o.pending.forEach { period ->
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(
                        stringResource(R.string.ztc_rate_pct, period.rate),
                        style = PosType.cardTitle.copy(fontWeight = FontWeight.Bold, textDirection = TextDirection.Ltr).tabular(),
                        color = Palette.accent,
                    )
                    Column {
                        Text(stringResource(R.string.ztc_from, period.since), style = PosType.bodyM, color = Palette.ink)
                        // The category code is shown as a word from categoryWord, never as the raw
                        // code.
                        Text(categoryWord(period.category), style = PosType.smallM, color = Palette.muted)
                    }
                }
            }
        }
    }
}

@Composable
private fun PastCard(o: TaxOverview, arabic: Boolean) {
    SectionCard(
        title = stringResource(R.string.ztc_before),
        modifier = Modifier.fillMaxWidth(),
        icon = AlokeIcon.Stats,
        subtitle = stringResource(R.string.ztc_before_note),
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            o.history.forEach { period ->
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    // The 56dp minimum width keeps the dates column lined up whether the rate
                    // reads "5%" or "15%".
                    Text(
                        stringResource(R.string.ztc_rate_pct, period.rate),
                        style = PosType.labelM.copy(fontSize = 15.sp, textDirection = TextDirection.Ltr).tabular(),
                        color = Palette.ink,
                        modifier = Modifier.widthIn(min = 56.dp),
                    )
                    Column {
                        // A period with no end is still running: say so rather
                        // than leaving the end blank.
                        val line = period.until?.let { stringResource(R.string.ztc_from_to, period.since, it) }
                            ?: stringResource(R.string.ztc_from_to_now, period.since)
                        // Dates are forced left-to-right so the range reads the same in an Arabic
                        // layout.
                        Text(line, style = PosType.smallM.copy(textDirection = TextDirection.Ltr), color = Palette.muted)
                        // The instrument, when known, is a caption beneath the dates.
                        period.instrument(arabic)?.takeIf { it.isNotEmpty() }?.let {
                            // takeIf drops an empty instrument string, so a blank caption row is
                            // never added under the dates.
                            Text(it, style = PosType.caption, color = Palette.muted)
                        }
                    }
                    // The weighted spacer takes the free width, pushing the unverified chip to the
                    // row's end.
                    Spacer(Modifier.weight(1f))
                    // Mark the rows whose rate has not been verified.
                    if (!period.verified) {
                        Chip(stringResource(R.string.ztc_unverified), icon = AlokeIcon.Warning)
                    }
                }
            }
        }
    }
}

@Composable
private fun DriftCard(o: TaxOverview) {
    SectionCard(
        title = stringResource(R.string.ztc_disagrees),
        modifier = Modifier.fillMaxWidth(),
        icon = AlokeIcon.Warning,
        subtitle = stringResource(R.string.ztc_disagrees_note),
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // One banner for each disagreeing shop rate, pairing the stored value with the
            // schedule's expected value.
            o.shopRateDrift.forEach { d ->
                // The disagreement is only shown; the stored rate is left as it is.
                RefusalBanner(
                    headline = stringResource(R.string.ztc_stored_rate, d.stored),
                    detail = stringResource(R.string.ztc_schedule_says, d.expected),
                )
            }
            if (o.productDriftCount > 0) {
                // FigureLine takes a Double, so the count is converted, and isCount marks it as a
                // count rather than an amount.
                FigureLine(
                    stringResource(R.string.ztc_drift_products),
                    o.productDriftCount.toDouble(),
                    isCount = true,
                    emphasis = true,
                    valueColor = Palette.danger,
                )
            }
        }
    }
}

@Composable
private fun ProblemsCard(o: TaxOverview) {
    SectionCard(
        title = stringResource(R.string.ztc_problems),
        modifier = Modifier.fillMaxWidth(),
        icon = AlokeIcon.Warning,
        subtitle = stringResource(R.string.ztc_problems_note),
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // Each problem string is drawn as its own small left-to-right line in the danger
            // colour, in list order.
            o.scheduleProblems.forEach {
                Text(it, style = PosType.smallM.copy(fontSize = 12.sp, textDirection = TextDirection.Ltr), color = Palette.danger)
            }
        }
    }
}

/**
 * The when is an expression over the Category enum, so it must be exhaustive: adding a new
 * category will not compile until it is given a string here.
 */
@Composable
private fun categoryWord(code: String): String = stringResource(
    when (ZatcaRules.category(code)) {
        ZatcaRules.Category.ZERO -> R.string.ztc_cat_zero
        ZatcaRules.Category.EXEMPT -> R.string.ztc_cat_exempt
        ZatcaRules.Category.OUT_OF_SCOPE -> R.string.ztc_cat_out
        ZatcaRules.Category.STANDARD -> R.string.ztc_cat_standard
    },
)
