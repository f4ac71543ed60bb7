package com.tornenex.pos.ui.shift

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.R
import com.tornenex.pos.ui.icons.AlokeIcon

/**
 * Table order is the order the kinds appear in; the string key is the identifier for each kind, so
 * renaming one changes which report it selects while the label and icon stay the same.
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
 * Kinds listed here are matched by the same string keys used in REPORT_KINDS, so a key changed in
 * one place must change in both.
 */
private val VAT_ONLY_KINDS = setOf("vat")

/**
 * Each range key is paired with the string resource shown as its label; list order is display
 * order.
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
