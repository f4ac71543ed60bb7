/*
 * Checks PreOrderLook.headline, which turns a list of pre-orders into one alert line in the
 * language of the given context. context builds a DesktopContext over an Application whose
 * configuration carries the requested locale, so the same orders can be rendered in English and in
 * Arabic.
 */
package com.tornenex.pos.ui.manage

import android.app.Application
import android.content.res.Configuration
import com.tornenex.pos.data.PreOrder
import com.tornenex.pos.data.PreOrderTable
import java.util.Locale
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import sa.zentatro.aloke.pos.desktop.DesktopContext

class PreOrderLookTest {
    private fun context(lang: String): DesktopContext {
        val config = Configuration().apply { setLocale(Locale.forLanguageTag(lang)) }
        val app = Application().apply { attach(DesktopContext(this, config)) }
        return DesktopContext(app, config)
    }

    @Test
    fun `the alert names the table in the till's language, and counts the kinds of many orders`() {
        val table = PreOrder(code = "A-12", fulfilment = "table", payLater = true,
            table = PreOrderTable(label = "5", zone = "Terrace"))
        // The order code sits between left-to-right isolate marks, so it keeps its direction
        // inside a right-to-left line. Paying later adds the bill clause.
        assertEquals("Table 5 \u00b7 Terrace: new order \u2066A-12\u2069 \u00b7 goes on the table's bill",
            PreOrderLook.headline(context("en"), listOf(table)))
        // Only the table prefix is localised; the zone is shown as given.
        assertEquals("طاولة 5 \u00b7 Terrace", PreOrderLook.headline(context("ar"), listOf(table)).substringBefore(':'))

        // A table order without a label is a plain pre-order; a car order counts as a car.
        val bare = PreOrder(code = "B-1", fulfilment = "table", table = PreOrderTable(label = ""))
        assertEquals("New pre-order \u2066B-1\u2069", PreOrderLook.headline(context("en"), listOf(bare)))
        // With several orders, the line gives the count and a tally per kind instead of naming a
        // table.
        assertEquals("2 new orders \u2014 Tables: 1 \u00b7 Pre-orders: 1",
            PreOrderLook.headline(context("en"), listOf(table, bare)))
    }
}
