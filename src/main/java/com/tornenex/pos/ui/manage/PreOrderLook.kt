package com.tornenex.pos.ui.manage

import android.content.Context
import com.tornenex.pos.R
import com.tornenex.pos.data.AlokeDates
import com.tornenex.pos.data.CarOrdersState
import com.tornenex.pos.data.PreOrder
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.util.PreOrderAlertRules
import com.tornenex.pos.util.PreOrderRules
import java.util.Locale

/**
 * Presentation rules for pre-orders: colours, visibility and the alert
 * headline, kept apart from the screens that draw them.
 */
object PreOrderLook {

  /**
   * Whether the due-at value is drawn in the accent colour.
   *
   * Cashback orders and settled orders need full payment for it; any
   * other order only needs to be paid.
   */
  fun dueIsAccent(o: PreOrder): Boolean =
    if (o.hasCashback) o.paidInFull else if (o.isSettled) o.paidInFull else o.isPaid

  /**
   * Whether the Cars bar is drawn at all: only when Cars is configured
   * and the platform is switched on.
   */
  fun drawsCarBar(car: CarOrdersState?): Boolean =
    car != null && car.configured && car.platformOn

  /**
   * May [place] pause cars from inside the app?
   *
   * Granted to the owner, or to anyone with the kitchen or the handover
   * permission.
   */
  fun canPauseCars(place: TillPlace): Boolean =
    place.isOwner || place.can("kitchen") || place.can("handover")

  /** The paused-until timestamp in epoch millis, or null if absent or unparseable. */
  fun pausedUntilMillis(iso: String?): Long? = PreOrderRules.parseIso(iso)

  /** The paused-until time as a short clock string in the operator's language. */
  fun untilClock(iso: String?, arabic: Boolean): String? {
    val at = pausedUntilMillis(iso) ?: return null
    // Any language other than Arabic falls back to the UK clock format.
    val locale = if (arabic) Locale.forLanguageTag("ar-SA") else Locale.UK
    return AlokeDates.shortTime(at, locale)
  }

  /**
   * The orders, taken apart by kind — the parts the headline is built from.
   * Everything that is neither a table nor a car order counts as a pre-order.
   */
  data class Breakdown(val tables: Int, val cars: Int, val pres: Int)
  fun breakdown(fresh: List<PreOrder>): Breakdown {
    val tables = fresh.count { PreOrderAlertRules.kind(it) == PreOrderAlertRules.Kind.TABLE }
    val cars = fresh.count { PreOrderAlertRules.kind(it) == PreOrderAlertRules.Kind.CAR }
    /**
     * Pre-orders are the remainder, so any kind other than TABLE or CAR is counted here; for
     * example, 5 orders with 2 tables and 1 car give pres = 2.
     */
    return Breakdown(tables = tables, cars = cars, pres = fresh.size - tables - cars)
  }

  /**
   * The alert headline, in the operator's own language. The order code is
   * wrapped in a U+2066/U+2069 isolate so it stays put inside RTL text.
   *
   * Table orders name the table, and say when the order goes on the bill.
   */
  fun headline(context: Context, fresh: List<PreOrder>): String {
    // singleOrNull is null both for an empty list and for two or more orders, so an empty list
    // takes the many-orders path with a count of zero.
    val one = fresh.singleOrNull()
    if (one == null) {
      // Every order lands in exactly one part, so the parts sum to fresh.size.
      val b = breakdown(fresh)
      val parts = ArrayList<String>()
      if (b.tables > 0) parts.add(context.getString(R.string.pa_part_tables, b.tables))
      if (b.cars > 0) parts.add(context.getString(R.string.pa_part_car, b.cars))
      if (b.pres > 0) parts.add(context.getString(R.string.pa_part_pre, b.pres))
      val head = context.getString(R.string.preorder_alert_many, fresh.size)
      // Parts can only be empty when fresh is empty, because every non-table, non-car order counts
      // as a pre-order.
      return if (parts.isEmpty()) head
      else head + " \u2014 " + parts.joinToString(" \u00b7 ")
    }
    // Only the first configured locale decides the language of the table title.
    val arabic = context.resources.configuration.locales[0].language == "ar"
    // Without the isolate, a code such as "A-12" could be reordered by the surrounding
    // right-to-left text.
    val code = "\u2066${one.code}\u2069" // LRI .. PDI
    val r = StringBuilder()
    when (PreOrderAlertRules.kind(one)) {
      PreOrderAlertRules.Kind.TABLE -> {
        // With no table, the title is an empty string rather than null, so the format string still
        // gets its argument.
        val table = one.tableOrNull?.title(arabic).orEmpty()
        r.append(context.getString(R.string.preorder_alert_table, table, code))
        // The on-bill note is appended right after the table line and applies only to table
        // orders.
        if (one.payLater) r.append(context.getString(R.string.preorder_alert_on_bill))
      }
      PreOrderAlertRules.Kind.CAR -> r.append(context.getString(R.string.preorder_alert_car_one, code))
      PreOrderAlertRules.Kind.PRE -> r.append(context.getString(R.string.preorder_alert_one, code))
      else -> {}
    }
    // The cashback note is appended to every kind, after the kind-specific text.
    if (one.hasCashback) r.append(context.getString(R.string.preorder_alert_cashback))
    return r.toString()
  }
}
