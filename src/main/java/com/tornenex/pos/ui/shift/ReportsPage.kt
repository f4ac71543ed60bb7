/*
 * Shows owner-mode reports for one till. The user picks a report kind from chips and a period from
 * preset or typed ranges, and each change of till, kind or window reloads the report through
 * ReportsViewModel. Kind, range and custom window live in remembered state keyed on the till. The
 * range becomes a start/end pair through ReportRange.window, and that pair goes both to the loader
 * and to the finance export tools. ReportContent turns a loaded payload into a ReportPlan, which
 * ReportSheet lays out as headline, groups, lists, notes and a provenance card, drawing each line
 * with ReportLineView.
 */
package com.tornenex.pos.ui.shift

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.R
import com.tornenex.pos.ui.icons.AlokeIcon
import android.app.Application
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tornenex.pos.data.TaxStates
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.ExportViewModel
import com.tornenex.pos.ui.PosViewModelFactory
import com.tornenex.pos.ui.components.OwnerBackButton
import com.tornenex.pos.ui.components.PosIconButton
import com.tornenex.pos.ui.components.PosTopBar
import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.SuccessHaptic
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.PullToRefresh
import com.tornenex.pos.util.LocalLocaleState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.heightIn
import com.tornenex.pos.ui.components.EmptyStateView
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.LoadingView
import androidx.compose.material3.HorizontalDivider
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.ExportKind
import com.tornenex.pos.ui.ExportUiState
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import com.tornenex.pos.ui.components.MetaChip
import com.tornenex.pos.ui.components.MoneyText
import com.tornenex.pos.ui.components.NumberText
import com.tornenex.pos.util.MenuFormat

/**
 * Each entry pairs a report key sent to the loader with its chip title and icon. List order is
 * chip order, and the first entry is the fallback definition when the selected key isn't among the
 * chips shown.
 */
private val REPORT_KINDS = listOf(
    ReportKindDef("sales", R.string.mg_sales, AlokeIcon.Stats),
    ReportKindDef("vat", R.string.mg_vat, AlokeIcon.Vat),
    ReportKindDef("finance", R.string.mg_finance, AlokeIcon.Invoice),
    ReportKindDef("cogs", R.string.mg_cost, AlokeIcon.Recipe),
    ReportKindDef("stock", R.string.inv_stock_movement, AlokeIcon.Transfer),
    ReportKindDef("stock-valuation", R.string.mg_stock_value, AlokeIcon.Stock),
)

/**
 * Keys of reports that are hidden, and deselected, whenever the till's tax view doesn't have VAT
 * on.
 */
private val VAT_ONLY_KINDS = setOf("vat")

/**
 * Preset period keys with their chip words. "custom" is deliberately absent because it has its own
 * chip and is set only through the typed-range editor.
 */
private val RANGE_WORDS = listOf(
    "today" to R.string.mg_today, "week" to R.string.mg_this_week,
    "month" to R.string.mg_this_month,
)

/**
 * Report payload keys paired with the string resources shown in their place.
 */
private val REPORT_WORDS = listOf(
    "totals" to R.string.mg_totals,
    "gross_sales" to R.string.mg_gross_sales, "refunds" to R.string.sh_refunds,
    "debit_notes" to R.string.mg_debit_notes,
    "net_sales" to R.string.mg_net_sales, "net_excl_vat" to R.string.mg_net_before_vat,
    "vat" to R.string.sh_vat, "discounts" to R.string.mg_discounts,
    "service_charge" to R.string.mg_service_charge, "tips" to R.string.mg_tips,
    "rows" to R.string.mg_breakdown, "counts" to R.string.mg_documents,
    "documents" to R.string.mg_document_count, "superseded" to R.string.mg_superseded_documents,
    "by_type" to R.string.mg_by_document_type, "by_subtype" to R.string.mg_by_subtype,
    "by_zatca_state" to R.string.mg_zatca_queue_state, "gross" to R.string.mg_gross,
    "net" to R.string.mg_net, "qty" to R.string.mg_quantity,
    "lines" to R.string.mg_line_count, "sales" to R.string.shf_rl_sales,
    "by_day" to R.string.mg_sales_by_day, "categories" to R.string.mg_vat_by_rate,
    "vat_category" to R.string.shf_rl_vat_category, "vat_rate" to R.string.shf_rl_vat_rate,
    "taxable" to R.string.mg_taxable,
    "tax" to R.string.shf_rl_tax,
    "output_tax" to R.string.mg_output_tax, "input_tax" to R.string.mg_input_tax,
    "difference" to R.string.mg_difference,
    "not_lodged" to R.string.mg_not_lodged, "tenders" to R.string.mg_tenders,
    "direction" to R.string.mg_direction, "amount" to R.string.shf_amount,
    "credit_notes" to R.string.mg_credit_notes, "payable" to R.string.shf_amount,
    "original_number" to R.string.mg_against_invoice, "zatca_state" to R.string.mg_zatca_queue_state,
    "issued_at" to R.string.shf_rl_issued_at, "recipes" to R.string.mg_recipes,
    "cogs" to R.string.mg_cost_of_sales, "revenue" to R.string.mg_revenue,
    "margin" to R.string.mg_margin,
    "total_cogs" to R.string.mg_total_cost_of_sales,
    "total_revenue" to R.string.mg_total_revenue, "total_margin" to R.string.mg_total_margin,
    "waste" to R.string.shf_rl_waste,
    "total_waste" to R.string.mg_total_waste, "reasons" to R.string.mg_reasons,
    "by_reason" to R.string.mg_by_reason, "reason" to R.string.mg_reason,
    "items" to R.string.mg_items_2, "value" to R.string.mg_value,
    "cost" to R.string.mg_cost, "count" to R.string.mg_count_col,
    "total" to R.string.mg_total, "total_value" to R.string.mg_total_value,
)

/**
 * Resolves the table above to the current locale's words, keyed by payload key
 * in table order.
 */
@Composable
private fun reportWords(): Map<String, String> =
    REPORT_WORDS.associate { it.first to stringResource(it.second) }

/**
 * Owner-mode reports for one till: pick a report kind and a period, and the report for that
 * period is loaded.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ReportsPage(place: TillPlace, onBack: () -> Unit) {
    // The ViewModel factories take an Application, so the composition's context is narrowed to its
    // application context.
    val app = LocalContext.current.applicationContext as Application
    // Keying the ViewModel on placeId gives each till its own instance in the store, so switching
    // tills doesn't reuse another till's loaded report.
    val vm: ReportsViewModel = viewModel(
        key = "reports-${place.placeId}",
        factory = ShiftFactory(app),
    )
    val st by vm.state.collectAsStateWithLifecycle()
    // Export state is keyed per till in the same way, so a finished export from one till isn't
    // offered on another.
    val exportVm: ExportViewModel = viewModel(
        key = "reports-export-${place.placeId}",
        factory = PosViewModelFactory(app),
    )
    val export by exportVm.state.collectAsStateWithLifecycle()
    // Tax flags come from a shared map keyed by placeId. A till with no entry gets null here, and
    // the `== true` checks below then treat both VAT and ZATCA as off.
    val taxViews by TaxStates.views.collectAsStateWithLifecycle()
    val view = taxViews[place.placeId]
    val vatOn = view?.vat == true
    val zatcaOn = view?.zatca == true
    val locale = LocalLocaleState.current
    val arabic = locale.isArabic
    // Only the language code is passed on, and it is used for number and label formatting in the
    // plan.
    val numberLocale = locale.lang

    // Kind, range and custom window start over when the till changes.
    val kindState = remember(place.placeId) { mutableStateOf("sales") }
    var kind by kindState
    val rangeState = remember(place.placeId) { mutableStateOf("today") }
    val range by rangeState
    val customState = remember(place.placeId) { mutableStateOf<Pair<String, String>?>(null) }
    val custom by customState
    // These editor fields are remembered without the till as a key. The open flag, the typed dates
    // and the error flag therefore outlive a till change, while kind, range and the applied window
    // reset.
    val customOpenState = remember { mutableStateOf(false) }
    val customOpen by customOpenState
    val customFromState = remember { mutableStateOf("") }
    val customFrom by customFromState
    val customToState = remember { mutableStateOf("") }
    val customTo by customToState
    val customErrorState = remember { mutableStateOf(false) }
    val customError by customErrorState

    // Hide VAT-only reports from a non-VAT place, and never sit on a report this place can't show.
    val kinds = REPORT_KINDS.filterNot { it.key in VAT_ONLY_KINDS && !vatOn }
    // If the selected key has been filtered out, the content falls back to REPORT_KINDS.first().
    // For example, kind "vat" on a till whose VAT has just turned off renders as sales until the
    // effect below resets kind.
    val def = kinds.firstOrNull { it.key == kind } ?: REPORT_KINDS.first()

    // Keyed only on vatOn, so this runs on first composition and again whenever the flag flips. It
    // writes kind back to "sales" so the chip row and the loader agree with the fallback
    // definition.
    LaunchedEffect(vatOn) {
        // A report this place can't show is never left selected.
        if (!vatOn && kind in VAT_ONLY_KINDS) kind = "sales"
    }

    // When range is "custom" but no window has been applied yet, the today window is used, so the
    // loader always gets a start and an end.
    val win = if (range == "custom") {
        custom ?: ReportRange.window("today")
    } else {
        ReportRange.window(range)
    }

    // Load the report for the picked window, and clear any export made for an earlier one.
    LaunchedEffect(place.placeId, kind, win) {
        vm.load(place.placeId, kind, win.first, win.second)
        exportVm.reset()
    }

    // A fresh lambda on each composition captures the current kind and window, so the refresh
    // button and pull-to-refresh always reload what is on screen.
    val reload: () -> Unit = { vm.load(place.placeId, kind, win.first, win.second) }

    BackHandler(onBack = onBack)
    SuccessHaptic(export.bytes)

    // The top bar stays fixed; everything below it scrolls inside the pull-to-refresh area.
    Column(Modifier.fillMaxSize()) {
        PosTopBar(
            title = stringResource(R.string.mg_reports),
            left = { OwnerBackButton(onBack) },
            sub = place.placeName,
            right = {
                PosIconButton(
                    icon = AlokeIcon.Refresh,
                    desc = stringResource(R.string.design_refresh),
                    onClick = reload,
                    modifier = Modifier.testTag("reports.refresh"),
                )
            },
        )

        // weight(1f) gives the refresh area all the height left under the top bar. Without it the
        // scrollable Box would have no bounded height to scroll within.
        PullToRefresh(loading = st.loading, onRefresh = reload, modifier = Modifier.weight(1f)) {
            Box(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
                contentAlignment = Alignment.TopCenter,
            ) {
                // Content is capped at 560dp wide and centred by the Box's TopCenter alignment, so
                // on wide screens it reads as a column rather than stretching edge to edge.
                Column(
                    Modifier.widthIn(max = 560.dp).fillMaxWidth().padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    // Report kind — one chip per report this place can show.
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Chips come from the filtered list, so a VAT-only report never gets a
                        // chip on a till without VAT.
                        kinds.forEach { k ->
                            Chip(
                                stringResource(k.title),
                                selected = kind == k.key,
                                onClick = remember(kindState, k) {
                                    // The handler is remembered against kindState, and kindState
                                    // is recreated when the till changes. Rebuilding the handler
                                    // then keeps it writing to the live state rather than the
                                    // discarded one.
                                    ReportKindPicker(k, kindState)
                                },
                                icon = k.icon,
                                modifier = Modifier.testTag("reports.kind.${k.key}"),
                            )
                        }
                    }

                    // Period — the preset ranges, or a user-picked range.
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        FlowRow(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // A preset chip is selected only when its key matches and the editor
                            // is closed. The custom chip is selected when the editor is open or a
                            // custom window is applied. Together these rules highlight at most one
                            // period chip at a time.
                            RANGE_WORDS.forEach { (key, word) ->
                                Chip(
                                    stringResource(word),
                                    selected = range == key && !customOpen,
                                    onClick = remember(rangeState, key) {
                                        // Keyed on rangeState for the same reason as the kind
                                        // handler: rangeState is replaced on a till change. The
                                        // handler also gets the editor-open state.
                                        PresetRangePicker(key, customOpenState, rangeState)
                                    },
                                    modifier = Modifier.testTag("reports.range.$key"),
                                )
                            }
                            Chip(
                                stringResource(R.string.mg_custom_range),
                                selected = range == "custom" || customOpen,
                                onClick = remember {
                                    // No keys are needed because the three states it writes are
                                    // themselves remembered without keys and never change identity
                                    // while the page is shown.
                                    CustomRangeOpener(customFromState, customToState, customOpenState)
                                },
                                modifier = Modifier.testTag("reports.range.custom"),
                            )
                        }
                        // A user-picked range, typed as a start and an end.
                        if (customOpen) {
                            // The two date fields share the row equally through weight(1f), and
                            // each uses an ASCII keyboard with autocorrect off and the placeholder
                            // format shown.
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                LoyaltyTextField(
                                    value = customFrom,
                                    onValueChange = remember {
                                        // Each setter gets the error flag as well as its field, so
                                        // edits to either date go through a handler that can also
                                        // update the error state.
                                        CustomFromSetter(customFromState, customErrorState)
                                    },
                                    label = { Text(stringResource(R.string.mg_range_from)) },
                                    placeholder = { Text("YYYY-MM-DD") },
                                    singleLine = true,
                                    ltrFix = true,
                                    keyboardOptions = KeyboardOptions(autoCorrect = false, keyboardType = KeyboardType.Ascii),
                                    textAlign = TextAlign.Center,
                                    modifier = Modifier.weight(1f),
                                )
                                LoyaltyTextField(
                                    value = customTo,
                                    onValueChange = remember {
                                        // Same setup as the start field, writing the end date and
                                        // sharing the same error flag.
                                        CustomToSetter(customToState, customErrorState)
                                    },
                                    label = { Text(stringResource(R.string.mg_range_to)) },
                                    placeholder = { Text("YYYY-MM-DD") },
                                    singleLine = true,
                                    ltrFix = true,
                                    keyboardOptions = KeyboardOptions(autoCorrect = false, keyboardType = KeyboardType.Ascii),
                                    textAlign = TextAlign.Center,
                                    modifier = Modifier.weight(1f),
                                )
                            }
                            // The hint stays visible as long as the shared error flag is set,
                            // whichever field caused it.
                            if (customError) {
                                Text(
                                    stringResource(R.string.mg_range_typed_hint),
                                    color = Palette.danger,
                                    style = PosType.smallM,
                                )
                            }
                            // The apply handler reads both typed fields and writes the error flag,
                            // the applied window and the range. It is keyed on customState and
                            // rangeState because both are recreated per till, while the typed
                            // fields and error flag are not.
                            SecondaryButton(
                                text = stringResource(R.string.mg_range_apply),
                                onClick = remember(customState, rangeState) {
                                    CustomRangeApplier(
                                        customFromState,
                                        customToState,
                                        customErrorState,
                                        customState,
                                        rangeState,
                                    )
                                },
                                modifier = Modifier.fillMaxWidth().testTag("reports.range.apply"),
                            )
                        }
                        // What the loaded report measured out of the picked window, when it says so.
                        val measured = ReportRange.measured(st.payload)
                        // ReportRange.measured returns null when the payload gives no measured
                        // window, and then no caption is drawn. The text is forced left-to-right
                        // so dates keep their order in Arabic layouts.
                        if (measured != null) {
                            Text(
                                measured,
                                style = PosType.caption.copy(textDirection = TextDirection.Ltr),
                                color = Palette.muted,
                            )
                        }
                    }

                    // Finance exports, shown only on the finance report.
                    if (kind == "finance") {
                        // The exports use the same window as the report on screen, so the files
                        // match the numbers shown.
                        FinanceTools(
                            place = place,
                            window = win,
                            export = export,
                            exportVm = exportVm,
                            zatcaOn = zatcaOn,
                        )
                    }

                    // The resolved definition is passed rather than the raw key, so the icon and
                    // title follow the same fallback as the chips.
                    ReportContent(
                        kind = def,
                        st = st,
                        arabic = arabic,
                        lang = numberLocale,
                        reload = reload,
                    )
                }
            }
        }
    }
}

/**
 * Picks one view from the loading, unavailable, payload and error fields. Order matters: a spinner
 * appears only before any payload exists, an unavailable reason wins over a payload, and a refresh
 * with an old payload keeps showing that payload.
 */
@Composable
private fun ReportContent(
    kind: ReportKindDef,
    st: ReportsUiState,
    arabic: Boolean,
    lang: String,
    reload: () -> Unit,
) {
    // The error banner is drawn before the chosen branch, so it sits above a spinner, an old
    // report or nothing. Its action retries the same load.
    st.error?.let { ErrorBanner(it, actionLabel = stringResource(R.string.design_refresh), onAction = reload) }
    val payload = st.payload
    val unavailable = st.unavailable
    when {
        // Full spinner only while nothing has been loaded for this tab yet.
        st.loading && payload == null -> LoadingView()
        // The report can't run here: an informative empty card, not an error.
        unavailable != null -> EmptyStateView(
            icon = kind.icon,
            title = stringResource(R.string.mg_no_report_here),
            modifier = Modifier.heightIn(min = 280.dp),
            hint = unavailable,
        )
        // Reached only when not unavailable. During a reload with a payload already present, this
        // branch keeps rendering the earlier payload instead of the spinner.
        payload != null -> {
            // Memoize the plan so it only rebuilds when its inputs change.
            val labels = reportWords()
            val unnamed = stringResource(R.string.mg_unnamed)
            // reportWords builds a new map on every composition, but Map equality is by content.
            // The plan is rebuilt only when the payload, the resolved words, the script direction
            // or the language actually change.
            val plan = remember(payload, labels, arabic, lang) {
                ReportPlan.build(payload, ReportLabels.merged(labels, payload, lang), arabic, unnamed)
            }
            ReportSheet(kind, plan, arabic)
        }
        // With no payload, no unavailable reason and no error, the load finished with nothing to
        // show. When an error is set, the banner above is the only content.
        st.error == null -> NoNumbers(kind)
        else -> {}
    }
}

/**
 * Shared empty card, used both when nothing came back and when a payload produced an empty plan.
 */
@Composable
private fun NoNumbers(kind: ReportKindDef) {
    EmptyStateView(
        icon = kind.icon,
        title = stringResource(R.string.mg_no_numbers_for_this_window),
        hint = stringResource(R.string.mg_try_a_longer_window_or_another_report),
        modifier = Modifier.heightIn(min = 280.dp),
    )
}

/**
 * Lays the plan out top to bottom as headline card, group cards, list cards, notes and provenance.
 * An empty plan shows the same empty card as a missing payload.
 */
@Composable
private fun ReportSheet(kind: ReportKindDef, plan: ReportPlan, arabic: Boolean) {
    if (plan.isEmpty) {
        NoNumbers(kind)
        return
    }
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        // The headline card takes the report kind's own title and icon. Its lines are emphasised
        // and show their source line.
        if (plan.headline.isNotEmpty()) {
            SectionCard(stringResource(kind.title), Modifier.fillMaxWidth(), kind.icon) {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    plan.headline.forEach { ReportLineView(it, arabic, showsSource = true, emphasis = true) }
                }
            }
        }
        // Group lines show their source; subgroup lines don't. Each subgroup is preceded by a
        // divider and its muted title.
        plan.groups.forEach { g ->
            SectionCard(g.title, Modifier.fillMaxWidth(), kind.icon) {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // A group with neither lines nor subgroups still gets its card, with a
                    // placeholder instead of a blank body.
                    if (g.lines.isEmpty() && g.subgroups.isEmpty()) Text(stringResource(R.string.mg_nothing_in_this_group), style = PosType.smallM, color = Palette.muted)
                    g.lines.forEach { ReportLineView(it, arabic, showsSource = true) }
                    g.subgroups.forEach { sub ->
                        HorizontalDivider(color = Palette.line)
                        Text(sub.title, style = PosType.sectionLabel, color = Palette.muted)
                        sub.lines.forEach { ReportLineView(it, arabic) }
                    }
                }
            }
        }
        // Every list block gets a card even when empty, with a "no rows" text in place of items.
        plan.lists.forEach { block ->
            SectionCard(block.title, Modifier.fillMaxWidth(), AlokeIcon.Stats) {
                if (block.items.isEmpty()) {
                    Text(stringResource(R.string.mg_no_rows_in_this_window), style = PosType.smallM, color = Palette.muted)
                } else {
                    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        block.items.forEachIndexed { idx, item ->
                            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                Text(item.title, style = PosType.cardTitle, color = Palette.ink)
                                item.meta?.let { Text(it, style = PosType.smallM, color = Palette.muted) }
                                item.lines.forEach { ReportLineView(it, arabic) }
                            }
                            // Dividers go only between items. For three items, indexes 0 and 1 get
                            // one and the last (index 2 = lastIndex) does not.
                            if (idx < block.items.lastIndex) HorizontalDivider(color = Palette.line)
                        }
                    }
                }
            }
        }
        // Notes are plain muted text after all cards, and each is tagged for tests.
        plan.notes.forEach { Text(it, modifier = Modifier.testTag("report.note"), style = PosType.smallM, color = Palette.muted) }
        plan.source?.let { ProvenanceCard(it, arabic) }
    }
}

// Card explaining where the report's numbers came from: the rules applied, the source tables
// and, when present, what was excluded.
@Composable
private fun ProvenanceCard(source: ReportSource, arabic: Boolean) {
    // The excluded items are joined with the Arabic comma in Arabic and ", " otherwise. With none,
    // the subtitle is passed as null.
    val excludes = if (source.excludes.isEmpty()) {
        null
    } else {
        stringResource(
            R.string.mg_excludes,
            source.excludes.joinToString(if (arabic) "، " else ", "),
        )
    }
    SectionCard(
        title = stringResource(R.string.mg_where_these_numbers_came_from),
        modifier = Modifier.fillMaxWidth(),
        icon = AlokeIcon.Stats,
        subtitle = excludes,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // Rule lines run left-to-right unless the source says it is right-to-left.
            for (line in source.rules) SourceLine(line, ltr = !source.rtl)
            // Table names are joined on one line. Direction follows the content when the source is
            // right-to-left, and is forced left-to-right otherwise.
            if (source.tables.isNotEmpty()) {
                Text(
                    source.tables.joinToString(" · "),
                    style = PosType.captionStrong.copy(
                        textDirection = if (source.rtl) TextDirection.Content else TextDirection.Ltr,
                    ),
                    color = Palette.muted,
                )
            }
        }
    }
}

// Finance tools section of the reports page: a register CSV export, a ZIP export
// shown only when ZATCA is on, and the button that saves the finished export.
@Composable
private fun FinanceTools(
    place: TillPlace,
    window: Pair<String, String>,
    export: ExportUiState,
    exportVm: ExportViewModel,
    zatcaOn: Boolean,
) = SectionCard(
    title = stringResource(R.string.mg_audit_files),
    modifier = Modifier.fillMaxWidth(),
    icon = AlokeIcon.Send,
    note = stringResource(if (zatcaOn) R.string.mg_audit_note else R.string.shf_audit_note_plain),
) {
    // Both export buttons are disabled while any export is running, and only the button whose kind
    // matches export.busy shows as busy.
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        SecondaryButton(
            text = stringResource(R.string.mg_register_csv),
            onClick = RegisterCsvExporter(exportVm, place, window),
            modifier = Modifier.weight(1f).testTag("reports.export.csv"),
            enabled = export.busy == null,
            busy = export.busy == ExportKind.REGISTER_CSV,
        )
        // The ZIP export appears only when the till's tax view has ZATCA on. The CSV export is
        // always offered on the finance report.
        if (zatcaOn) {
            SecondaryButton(
                text = stringResource(R.string.mg_export_zip),
                onClick = FinanceZipExporter(exportVm, place, window),
                modifier = Modifier.weight(1f).testTag("reports.export.zip"),
                enabled = export.busy == null,
                busy = export.busy == ExportKind.FINANCE_ZIP,
            )
        }
    }
    // The save button gets the export state and the ViewModel, and is placed under the export
    // buttons.
    com.tornenex.pos.ui.screens.SaveExportButton(export, exportVm)
}

/**
 * Draws one line of a shift report: its label, then either a figure, a sentence or a flag,
 * with an optional source line under a figure.
 */
@Composable
private fun ReportLineView(
    line: ReportLine,
    arabic: Boolean,
    showsSource: Boolean = false,
    emphasis: Boolean = false,
) {
    // Emphasised lines, used only in the headline, get the card-title style in ink. Other labels
    // are body text in the muted colour.
    val labelStyle = if (emphasis) PosType.cardTitle else PosType.bodyM
    val labelInk = if (emphasis) Palette.ink else Palette.muted
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        // Cell types other than figure, sentence and flag draw nothing but the empty column.
        when (val cell = line.cell) {
            is ReportCell.Fig -> {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.weight(1f)) {
                        Text(
                            line.label,
                            color = labelInk,
                            style = labelStyle,
                        )
                    }
                    Spacer(Modifier.width(8.dp))
                    // A null figure shows the "unknown" text instead of a zero. Plain figures are
                    // formatted with MenuFormat.qty as counts, and everything else is drawn as
                    // money.
                    val v = cell.figure.value
                    val valueStyle = if (emphasis) PosType.priceM else PosType.bodyM
                    if (v == null) {
                        Text(stringResource(R.string.mg_unknown), color = Palette.muted, style = PosType.smallM)
                    } else if (cell.figure.plain) {
                        NumberText(MenuFormat.qty(v), style = valueStyle, color = Palette.ink)
                    } else {
                        MoneyText(v, style = valueStyle, color = Palette.ink)
                    }
                }
                // The source line appears only when the caller asks for it and the figure has one
                // for the current script. Its direction comes from the figure itself.
                if (showsSource) {
                    cell.figure.source(arabic)?.let { SourceLine(it, ltr = cell.figure.sourceIsLtr(arabic)) }
                }
            }
            is ReportCell.Sentence -> Row(verticalAlignment = Alignment.Top) {
                Box(Modifier.weight(1f)) {
                    Text(line.label, color = labelInk, style = labelStyle)
                }
                Spacer(Modifier.width(8.dp))
                Box(Modifier.weight(1f), contentAlignment = Alignment.TopEnd) {
                    Text(cell.text, color = Palette.ink, textAlign = TextAlign.End, style = PosType.bodyM)
                }
            }
            is ReportCell.Flag -> Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.weight(1f)) {
                    Text(line.label, color = labelInk, style = labelStyle)
                }
                Spacer(Modifier.width(8.dp))
                // Yes/no shown as a chip; a "yes" gets the success icon and the accent colour.
                MetaChip(
                    stringResource(if (cell.on) R.string.mg_yes else R.string.mg_no),
                    icon = if (cell.on) AlokeIcon.Success else null,
                    color = if (cell.on) Palette.accent else Palette.muted,
                )
            }
            else -> {}
        }
    }
}
