package com.tornenex.pos.offline

import java.math.BigDecimal
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.floor

/** Builder for the offline temporary receipt, refund and kitchen-ticket paper
 *  rows. Pure functions. */
object TempReceipt {
  // Fixed strings on the temp paper are Arabic; runtime data (seller/VAT names,
  // numbers, money, codes) stays as-is.
  const val TITLE_AR = "إيصال مؤقت — ليس فاتورة ضريبية"
  const val COPY_AR = "نسخة"
  const val NUMBER_AR = "رقم الإيصال المؤقت"
  const val DATE_AR = "التاريخ"
  const val TILL_AR = "الجهاز"
  const val CASHIER_AR = "الكاشير"
  const val KIND_AR = "نوع الطلب"
  const val CALL_AR = "رقم الطلب #"
  const val CUSTOMER_AR = "العميل"
  const val TOTAL_AR = "الإجمالي"
  const val PAID_BY_AR = "طريقة الدفع" // role: PaidBy
  const val TENDERED_AR = "المدفوع" // role: Tendered
  const val CHANGE_AR = "الباقي" // role: Change
  const val VAT_NUMBER_AR = "الرقم الضريبي"
  const val TAXABLE_AR = "الإجمالي الخاضع للضريبة"
  const val VAT_AR = "ضريبة القيمة المضافة"
  const val ROUNDING_AR = "تقريب الهللة"
  const val INCLUDES_VAT_AR = "المبلغ يشمل ضريبة القيمة المضافة"
  const val NOTE_AR = "الفاتورة الضريبية تصدر تلقائيًا عند عودة الاتصال — اطلبها من الكاشير"
  // Item-quantity count.
  const val ITEMS_AR = "عدد الأصناف"

  /**
   * Locale.US keeps Western digits in the date regardless of the device locale.
   */
  private val CLOCK: DateTimeFormatter =
    DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US).withZone(ZoneId.of("Asia/Riyadh"))

  // ── KOT (kitchen-order ticket) dictionary. Dish names render as-is. ──
  const val KOT_TITLE_AR = "طلب المطبخ"
  const val KOT_SENT_AR = "وقت الإرسال"
  const val KOT_COUNT_AR = "عدد الأصناف"
  const val KOT_OFFLINE_AR = "بدون إنترنت — ما يظهر على شاشة المطبخ"
  /**
   * The kitchen time omits seconds; it uses the same zone as CLOCK so both papers agree.
   */
  private val SENT: DateTimeFormatter =
    DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.US).withZone(ZoneId.of("Asia/Riyadh"))

  /** Seller block — name · VAT number · other id · address. */
  fun sellerRows(paper: TempPaper): List<Row> = buildList {
    // The seller name falls back to the shop name; when both are blank no heading row is added.
    val name = paper.seller.ifBlank { paper.shop }
    if (name.isNotBlank()) add(Row.Center(name, Size.LARGE, bold = true))
    paper.vat?.number?.takeIf { it.isNotBlank() }?.let { add(Row.Pair(VAT_NUMBER_AR, it)) }
    // The other id is printed only when both its label and its value are present, so a half-filled
    // pair never shows.
    if (paper.otherIdLabel.isNotBlank() && paper.otherId.isNotBlank())
      add(Row.Pair(paper.otherIdLabel, paper.otherId))
    if (paper.address.isNotBlank()) add(Row.Center(paper.address, Size.SMALL))
  }

  /** Item count = total units (sum of positive line qtys, fractional lines ×1). */
  fun itemsCount(qtys: List<Double>): Int =
    qtys.filter { it > 0 }.sumOf { q -> if (q == floor(q)) q.toInt() else 1 }

  // ── Offline return / refund — the temporary credit bill. ──

  const val REFUND_NUMBER_AR = "رقم إيصال الإرجاع المؤقت"
  const val ON_INVOICE_AR = "على الفاتورة"
  const val REFUNDED_AR = "المبلغ المسترد"
  const val REFUND_BY_AR = "طريقة الإرجاع" // role: Paid By, customer's view

  /** Offline temporary refund / credit bill: the credited lines and amount,
   *  the original bill number and the refund method. */
  fun refundRows(
    refund: TempRefund,
    paper: TempPaper,
    copy: Boolean = false,
    logo: TempLogo? = null,
  ): List<Row> = buildList {
    // Logo at the very top of the paper.
    logo?.let { add(Row.Logo(it)) }
    add(
      Row.Banner("إرجاع مؤقت — ليس إشعارًا دائنًا ضريبيًا"),
    )
    if (copy) add(Row.Center(COPY_AR, Size.BODY, bold = true))
    addAll(sellerRows(paper))
    add(Row.Rule())
    add(Row.Pair(REFUND_NUMBER_AR, refund.receiptNo))
    if (refund.originalNumber.isNotBlank())
      add(Row.Pair(ON_INVOICE_AR, refund.originalNumber))
    // An unparsable timestamp is printed raw instead of failing the whole receipt; CLOCK renders
    // it in Asia/Riyadh time with US digits, e.g. "2024-01-01T10:00:00Z" becomes "2024-01-01
    // 13:00:00".
    add(Row.Pair(DATE_AR, runCatching { CLOCK.format(Instant.parse(refund.at)) }.getOrDefault(refund.at)))
    if (paper.till.isNotBlank()) add(Row.Pair(TILL_AR, paper.till))
    if (paper.cashier.isNotBlank()) add(Row.Pair(CASHIER_AR, paper.cashier))
    add(Row.Rule())
    // Each credited line: qty × unit price, then the line total.
    refund.lines.forEach { ln ->
      val unit = if (ln.qty != 0.0) ln.gross / ln.qty else 0.0
      add(Row.Item(ln.name, "${qty(ln.qty)} × ${money(unit)}", money(ln.gross)))
    }
    add(Row.Rule(double = true))
    paper.vat?.let { v ->
      add(Row.Pair(TAXABLE_AR, money(v.taxable), money = true))
      add(Row.Pair(vatLine(v), money(v.vat), money = true))
      // Rounding below 0.005 would print as "0.00", so the row is dropped; a negative rounding
      // never prints here.
      if (v.rounding > 0.004) add(Row.Pair(ROUNDING_AR, money(v.rounding), money = true))
    }
    add(Row.Pair(REFUNDED_AR, money(refund.total), bold = true, size = Size.LARGE, money = true))
    // The VAT-inclusive note follows the breakdown, so it appears exactly when a VAT block was
    // printed.
    if (paper.vat != null) {
      add(Row.Center(INCLUDES_VAT_AR, Size.SMALL))
    }
    add(Row.Rule())
    paper.payments.forEach { p ->
      add(
        Row.Pair(
          REFUND_BY_AR,
          if (paper.payments.size > 1) "${p.label} ${money(p.amount)}" else p.label,
        ),
      )
    }
    // The closing rule is added only when at least one payment row was printed, avoiding
    // back-to-back rules.
    if (paper.payments.isNotEmpty()) add(Row.Rule())
    // Counting uses whole units: quantities 2, 0.5 and -1 give 2 + 1 = 3; a zero count drops both
    // the row and its rule.
    val count = itemsCount(refund.lines.map { it.qty })
    if (count > 0) {
      add(Row.Pair(ITEMS_AR, count.toString(), bold = true))
      add(Row.Rule())
    }
    add(Row.Note("الإشعار الدائن يصدر تلقائيًا عند عودة الاتصال"))
  }

  /** Stable 2-dp money, e.g. "34.00" / "10.35". */
  fun money(v: Double): String = OfflineSeal.fixed(BigDecimal.valueOf(v), 2)

  /** Quantity without a trailing ".0" for whole counts, e.g. "2" / "0.5". */
  fun qty(v: Double): String = BigDecimal.valueOf(v).stripTrailingZeros().toPlainString()

  /** VAT rate without a trailing ".0" (shown as "ضريبة القيمة المضافة 15٪");
   *  plain number, not the fixed 2-dp `money`. */
  fun percent(v: Double): String = qty(v)

  /** VAT line label — "ضريبة القيمة المضافة 15٪" (the configured rate when one
   *  is set, plain label otherwise). */
  fun vatLine(v: TempVat): String = v.rate?.let { "$VAT_AR ${percent(it)}٪" } ?: VAT_AR

  /** Kitchen order ticket rows: dishes with their options, modifiers and notes.
   *  A kitchen ticket carries no prices and no VAT breakdown. */
  fun kitchenRows(
    sale: TempSale,
    paper: TempPaper,
    lines: List<TempKitchenLine>,
    section: String = "",
  ): List<Row> = buildList {
    // The kitchen ticket has no logo, seller block or copy marker; it starts with its title.
    add(Row.Center(KOT_TITLE_AR, Size.TITLE, bold = true))
    // Optional section / station heading for this ticket.
    if (section.isNotBlank()) add(Row.Center(section, Size.LARGE, bold = true))
    if (sale.orderCode.isNotBlank()) add(Row.Call(CALL_AR, sale.orderCode))
    add(Row.Center(KOT_OFFLINE_AR, Size.SMALL))
    add(Row.Rule())
    if (paper.kind.isNotBlank()) add(Row.Pair(KIND_AR, paper.kind, bold = true, size = Size.LARGE))
    add(Row.Pair(KOT_SENT_AR, runCatching { SENT.format(Instant.parse(sale.at)) }.getOrDefault(sale.at)))
    add(Row.Rule())
    lines.forEach { ln ->
      val subs = buildList {
        ln.option?.takeIf { it.isNotBlank() }?.let { add(it) }
        ln.mods.filter { it.isNotBlank() }.forEach { add(it) }
        // Notes are wrapped in guillemets to set them apart from options and modifiers on the
        // ticket.
        ln.note?.takeIf { it.isNotBlank() }?.let { add("«$it»") }
      }
      add(Row.Dish("${qty(ln.qty)} × ${ln.name}", subs))
    }
    add(Row.Rule())
    // Unlike itemsCount, this sums raw quantities, fractions included, so 2 + 0.5 prints "2.5" and
    // negative quantities reduce the total.
    val total = lines.sumOf { it.qty }
    add(Row.Pair(KOT_COUNT_AR, qty(total)))
  }

  /** Ordered label/value rows (incl. order code, optional logo) for [sale]. */
  fun rows(
    sale: TempSale,
    paper: TempPaper,
    copy: Boolean = false,
    logo: TempLogo? = null,
  ): List<Row> = buildList {
    // Logo at the very top of the paper.
    logo?.let { add(Row.Logo(it)) }
    add(Row.Banner(TITLE_AR))
    if (copy) add(Row.Center(COPY_AR, Size.BODY, bold = true))
    addAll(sellerRows(paper))
    add(Row.Rule())
    add(Row.Pair(NUMBER_AR, sale.receiptNo))
    add(Row.Pair(DATE_AR, runCatching { CLOCK.format(Instant.parse(sale.at)) }.getOrDefault(sale.at)))
    if (paper.till.isNotBlank()) add(Row.Pair(TILL_AR, paper.till))
    if (paper.cashier.isNotBlank()) add(Row.Pair(CASHIER_AR, paper.cashier))
    if (paper.kind.isNotBlank()) add(Row.Pair(KIND_AR, paper.kind))
    if (paper.customer.isNotBlank()) add(Row.Pair(CUSTOMER_AR, paper.customer))
    add(Row.Rule())
    // The preparation code → the big "Call Order #" band.
    if (sale.orderCode.isNotBlank()) add(Row.Call(CALL_AR, sale.orderCode))
    // Each line: detail = qty × unit price, amount = line total.
    sale.lines.forEach { ln ->
      val unit = if (ln.qty != 0.0) ln.gross / ln.qty else 0.0
      add(Row.Item(ln.name, "${qty(ln.qty)} × ${money(unit)}", money(ln.gross)))
    }
    add(Row.Rule(double = true))
    paper.vat?.let { v ->
      add(Row.Pair(TAXABLE_AR, money(v.taxable), money = true))
      add(Row.Pair(vatLine(v), money(v.vat), money = true))
      if (v.rounding > 0.004) add(Row.Pair(ROUNDING_AR, money(v.rounding), money = true))
    }
    add(Row.Pair(TOTAL_AR, money(sale.total), bold = true, size = Size.LARGE, money = true))
    if (paper.vat != null) {
      add(Row.Center(INCLUDES_VAT_AR, Size.SMALL))
    }
    add(Row.Rule())
    // Payment methods: "Paid By …" + an optional Tendered/Change continuation.
    val pays = paper.payments
    pays.forEach { p ->
      add(Row.Pair(PAID_BY_AR, if (pays.size > 1) "${p.label} ${money(p.amount)}" else p.label))
      val handed = p.tendered
      // Tendered and Change rows appear only when the cash handed exceeds this payment by more
      // than half a halala, so an exact or float-noisy tender such as 34.0000001 against 34.00
      // prints no zero change.
      if (handed != null && handed > p.amount + 0.005) {
        add(Row.Pair(TENDERED_AR, money(handed), money = true))
        add(Row.Pair(CHANGE_AR, money(handed - p.amount), money = true))
      }
    }
    if (pays.isNotEmpty()) add(Row.Rule())
    val count = itemsCount(sale.lines.map { it.qty })
    if (count > 0) {
      add(Row.Pair(ITEMS_AR, count.toString(), bold = true))
      add(Row.Rule())
    }
    add(Row.Note(NOTE_AR))
  }

  /** Paper row model. */
  sealed class Row {
    data class Banner(val text: String) : Row()
    data class Center(val text: String, val size: Size = Size.BODY, val bold: Boolean = false) : Row()
    data class Pair(val label: String, val value: String, val money: Boolean = false, val size: Size = Size.BODY, val bold: Boolean = false) : Row()
    data class Call(val label: String, val code: String) : Row()
    data class Item(val name: String, val detail: String, val amount: String) : Row()
    data class Rule(val double: Boolean = false) : Row()
    data class Note(val text: String) : Row()
    /** Kitchen dish line: options, modifiers and the note («…») as sub-lines.
     *  No amount column. */
    data class Dish(val text: String, val subs: List<String> = emptyList()) : Row()
    /** Business logo at the top of the paper. */
    data class Logo(val logo: TempLogo) : Row()
  }

  enum class Size { SMALL, BODY, LARGE, TITLE }
}
