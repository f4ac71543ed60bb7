package com.tornenex.pos.ui.shift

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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tornenex.pos.R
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
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.util.LocalLocaleState

/**
 * Owner-mode reports for one till: pick a report kind and a period, and the report for that
 * period is loaded.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ReportsPage(place: TillPlace, onBack: () -> Unit) {
    // The view-model factories take the Application rather than the Activity context, so the view
    // models never hold on to an Activity.
    val app = LocalContext.current.applicationContext as Application
    // The key includes the place id, so each till gets its own ReportsViewModel instead of reusing
    // the state of the previous till.
    val vm: ReportsViewModel = viewModel(
        key = "reports-${place.placeId}",
        factory = ShiftFactory(app),
    )
    val st by vm.state.collectAsStateWithLifecycle()
    // The export view model is keyed by place in the same way, so an export made for one till
    // never shows on another.
    val exportVm: ExportViewModel = viewModel(
        key = "reports-export-${place.placeId}",
        factory = PosViewModelFactory(app),
    )
    val export by exportVm.state.collectAsStateWithLifecycle()
    val taxViews by TaxStates.views.collectAsStateWithLifecycle()
    // When no tax view exists for this place yet, view is null and both VAT and ZATCA count as
    // off.
    val view = taxViews[place.placeId]
    val vatOn = view?.vat == true
    val zatcaOn = view?.zatca == true
    val locale = LocalLocaleState.current
    val arabic = locale.isArabic()
    val numberLocale = locale.lang

    // Kind, range and custom window start over when the till changes.
    val kindState = remember(place.placeId) { mutableStateOf("sales") }
    var kind by kindState
    val rangeState = remember(place.placeId) { mutableStateOf("today") }
    val range by rangeState
    val customState = remember(place.placeId) { mutableStateOf<Pair<String, String>?>(null) }
    val custom by customState
    // The custom panel, its typed dates and its error flag are remembered without the place id, so
    // they stay as they are when the till changes. Kind, range and the applied custom window are
    // the ones that reset.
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
    // Falls back to the first report kind when the selected kind is filtered out. This covers the
    // frame before the effect below resets kind to "sales".
    val def = kinds.firstOrNull { it.key == kind } ?: REPORT_KINDS.first()

    // Runs again whenever VAT support flips. Resetting kind here also changes the load effect's
    // key, so the sales report is loaded.
    LaunchedEffect(vatOn) {
        // A report this place can't show is never left selected.
        if (!vatOn && kind in VAT_ONLY_KINDS) kind = "sales"
    }

    // A "custom" range with no applied window yet falls back to today's window. The load therefore
    // always has a start and an end.
    val win = if (range == "custom") {
        custom ?: ReportRange.window("today")
    } else {
        ReportRange.window(range)
    }

    // Load the report for the picked window, and clear any export made for an earlier one.
    LaunchedEffect(place.placeId, kind, win) {
        // Keyed on the window pair by value, so a recomposition that yields an equal window does
        // not reload.
        vm.load(place.placeId, kind, win.first, win.second)
        // A finance export belongs to the earlier kind or window, so it is dropped as soon as a
        // new load starts.
        exportVm.reset()
    }

    // Captures the current kind and window on each recomposition, so both refresh paths reload
    // exactly what is on screen.
    val reload: () -> Unit = { vm.load(place.placeId, kind, win.first, win.second) }

    BackHandler(onBack = onBack)
    // Driven by the export bytes, so the haptic follows the export result, not report loads.
    SuccessHaptic(export.bytes)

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

        // weight(1f) lets the refresh area take only the space below the top bar. The bar keeps
        // its height.
        PullToRefresh(loading = st.loading, onRefresh = reload, modifier = Modifier.weight(1f)) {
            Box(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
                contentAlignment = Alignment.TopCenter,
            ) {
                // The width is capped at 560dp so chips and fields stay readable on tablets while
                // the column stays centred.
                Column(
                    Modifier.widthIn(max = 560.dp).fillMaxWidth().padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    // Report kind — one chip per report this place can show.
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        kinds.forEach { k ->
                            Chip(
                                stringResource(k.title),
                                selected = kind == k.key,
                                onClick = remember(kindState, k) {
                                    // Remembered per state holder and kind, so the chip gets the
                                    // same callback across recompositions. kindState is a new
                                    // holder after a till change, which refreshes the callback.
                                    ReportsPageReportsPageClosure3x3x1x1x1x1x1x1(k, kindState)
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
                            // A preset chip shows as selected only while the custom panel is
                            // closed. That way a preset and the custom chip are never highlighted
                            // together.
                            RANGE_WORDS.forEach { (key, word) ->
                                Chip(
                                    stringResource(word),
                                    selected = range == key && !customOpen,
                                    onClick = remember(rangeState, key) {
                                        // Passes customOpenState as well as rangeState, so picking
                                        // a preset can act on the custom panel.
                                        ReportsPageReportsPageClosure3x3x1x1x2x1x1x1x1(key, customOpenState, rangeState)
                                    },
                                    modifier = Modifier.testTag("reports.range.$key"),
                                )
                            }
                            // The custom chip stays highlighted both while its panel is open and
                            // after a custom window has been applied.
                            Chip(
                                stringResource(R.string.mg_custom_range),
                                selected = range == "custom" || customOpen,
                                onClick = remember {
                                    // Remembered without keys, because these three state holders
                                    // are themselves remembered without keys and never change.
                                    ReportsPageReportsPageClosure3x3x1x1x2x1x2x1(customFromState, customToState, customOpenState)
                                },
                                modifier = Modifier.testTag("reports.range.custom"),
                            )
                        }
                        // A user-picked range, typed as a start and an end.
                        if (customOpen) {
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                LoyaltyTextField(
                                    value = customFrom,
                                    onValueChange = remember {
                                        // Also takes the error state, so editing the start date
                                        // can change whether the typed-date hint shows.
                                        ReportsPageReportsPageClosure3x3x1x1x2x2x1x1(customFromState, customErrorState)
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
                                        // Same as the start field, but for the end date.
                                        ReportsPageReportsPageClosure3x3x1x1x2x2x2x1(customToState, customErrorState)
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
                            // The hint appears only after the error flag is set. The edit
                            // callbacks above receive that flag, so typing can change it.
                            if (customError) {
                                Text(
                                    stringResource(R.string.mg_range_typed_hint),
                                    color = Palette.danger,
                                    style = PosType.smallM,
                                )
                            }
                            SecondaryButton(
                                text = stringResource(R.string.mg_range_apply),
                                onClick = remember(customState, rangeState) {
                                    // Keyed on the custom and range holders, which are replaced
                                    // when the place changes, so the apply callback writes into
                                    // the current till's state.
                                    ReportsPageReportsPageClosure3x3x1x1x2x3x1(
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
                        // The caption is shown only when the loaded payload reports what it
                        // measured. Otherwise nothing takes its place.
                        if (measured != null) {
                            // Forced left-to-right so the date text keeps its order in the Arabic
                            // layout.
                            Text(
                                measured,
                                style = PosType.caption.copy(textDirection = TextDirection.Ltr),
                                color = Palette.muted,
                            )
                        }
                    }

                    // Finance exports, shown only on the finance report.
                    if (kind == "finance") {
                        // Takes the same window as the loaded report, so the exports cover the
                        // period that is on screen.
                        FinanceTools(
                            place = place,
                            window = win,
                            export = export,
                            vm = exportVm,
                            zatcaOn = zatcaOn,
                        )
                    }

                    // def can be the fallback kind for one frame after VAT turns off, until kind
                    // is reset.
                    ReportContent(
                        def = def,
                        st = st,
                        arabic = arabic,
                        locale = numberLocale,
                        reload = reload,
                    )
                }
            }
        }
    }
}
