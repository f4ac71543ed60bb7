/*
 * Builds the reports screen as a tabbed pager with one page per entry in REPORTS, in list order.
 * Each entry pairs a report key with two string resources and an icon. The key indexes the
 * per-report state from rememberReportsState and names what mgr.loadReport fetches, always with
 * REPORT_MAX as the limit. Each page renders ReportContent from the state for its key, in the
 * current language and Arabic mode, and passes down a reload that reruns the same load.
 */
package com.tornenex.pos.ui.shift

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.ui.components.EmptyStateView
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.LoadingView
import com.tornenex.pos.ui.icons.AlokeIcon

/** The report tabs, in display order. */
private val REPORTS: List<ReportKindDef> = listOf(
    ReportKindDef("sales_summary", R.string.mg_rep_sales_summary,
        R.string.mg_rep_sales_summary_sub, AlokeIcon.Stats),
    ReportKindDef("xz_report", R.string.mg_rep_xz, R.string.mg_rep_xz_sub, AlokeIcon.Shifts),
    ReportKindDef("category_sales", R.string.mg_rep_category_sales, R.string.mg_rep_category_sales_sub, AlokeIcon.Category),
    ReportKindDef("half_hour_sales", R.string.mg_rep_half_hour, R.string.mg_rep_half_hour_sub, AlokeIcon.Clock),
    ReportKindDef("day_parts", R.string.mg_rep_day_parts, R.string.mg_rep_day_parts_sub, AlokeIcon.Sun),
    ReportKindDef("mode_mix", R.string.mg_rep_mode_mix, R.string.mg_rep_mode_mix_sub, AlokeIcon.Order),
    ReportKindDef("hourly", R.string.mg_rep_hourly_sales, R.string.mg_rep_hourly_sales_sub, AlokeIcon.Clock),
    ReportKindDef("sales_by_weekday", R.string.mg_rep_sales_by_weekday, R.string.mg_rep_sales_by_weekday_sub, AlokeIcon.Phone),
    ReportKindDef("top_items", R.string.mg_rep_top_items, R.string.mg_rep_top_items_sub, AlokeIcon.Receipt),
    ReportKindDef("flop_items", R.string.mg_rep_flop_items, R.string.mg_rep_flop_items_sub, AlokeIcon.Receipt),
    ReportKindDef("modifier_mix", R.string.mg_rep_modifier_mix, R.string.mg_rep_modifier_mix_sub, AlokeIcon.Grid4),
    ReportKindDef("refunds_report", R.string.mg_rep_refunds, R.string.mg_rep_refunds_sub, AlokeIcon.Refund),
    ReportKindDef("basket_size_histogram", R.string.mg_rep_basket_size_histogram, R.string.mg_rep_basket_size_histogram_sub, AlokeIcon.Stats),
    ReportKindDef("basket_value_histogram", R.string.mg_rep_basket_value_histogram, R.string.mg_rep_basket_value_histogram_sub, AlokeIcon.Stats),
    ReportKindDef("per_staff_performance", R.string.mg_rep_staff_performance, R.string.mg_rep_staff_performance_sub, AlokeIcon.Users),
    ReportKindDef("per_lane_y_report", R.string.mg_rep_lane_y, R.string.mg_rep_lane_y_sub, AlokeIcon.Devices),
)

/**
 * Passed with every report load as its limit.
 */
private const val REPORT_MAX = 60

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ReportsPagerRoot(vm: PosViewModel, mgr: ManagerComputeRepository) {
    // CurrentArabic is read once here and passed unchanged to every page.
    val arabicMode = CurrentArabic
    // The state map is keyed by report key; a key with no entry is shown as loading below.
    val reports = rememberReportsState(mgr)
    // Page indices 0 to 15 map to the sixteen REPORTS entries, so tab titles and pages share one
    // order.
    val kinds = REPORTS

    // pageCount and the tab titles both come from kinds, so a new entry in REPORTS adds its tab
    // and page together. Titles go through localized_4 with each kind's title resource, and the
    // selected tab takes the theme's yellow.
    SeededTabsPager(
        pageCount = kinds.size,
        tabTitle = { localized_4(kinds[it].titleRes) },
        selectedTint = AlokeTheme.colors.yellow,
    ) { page ->
        val kind = kinds[page]
        // A tab with no entry yet counts as loading, so its first frame shows the spinner rather
        // than the no-numbers card.
        val st = reports[kind.key] ?: ReportsUiState(loading = true)
        // One reload lambda per tab and repository, so the error banner and the effect share the
        // same call and recomposition does not make a new one.
        val reload = remember(kind, mgr) { { mgr.loadReport(kind, REPORT_MAX) } }
        // Loads each time a tab's page enters composition or the repository changes, not only the
        // first time the tab is shown.
        LaunchedEffect(kind, mgr) { reload() }
        // vm.trLang is the only value this screen takes from PosViewModel.
        ReportContent(kind, st, arabicMode, vm.trLang, reload)
    }
}
