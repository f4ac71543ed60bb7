/*
 * Runs the real MainActivity composition against TestTill's server. It creates a seller account
 * with only pos_sell, signs in, pairs, and renders the activity's desktopContent inside Host. Each
 * waitUntil polls the semantics tree, or the account record, for up to 15 s, because the screens
 * load over HTTP.
 */
package com.tornenex.pos

import android.content.res.Configuration
import android.view.View
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import sa.zentatro.aloke.pos.desktop.DesktopContext
import sa.zentatro.aloke.pos.desktop.Host

/** The till's own composition, signed in as a seller with only pos_sell on a paired till, opens on the branch picker, and the branch picked, the tab shell with that seller's tabs, where the account tab's language choice is saved. */
@OptIn(ExperimentalTestApi::class)
class MainActivityTest {
    private val testTill = TestTill("main-activity-test")

    @AfterEach
    fun tearDown() = testTill.close()

    @Test
    fun `a seller's till opens the tab shell with the seller's tabs only`() = runComposeUiTest {
        // The staff entry grants pos_sell at the shop's place within the same transaction that
        // creates the account.
        val seller = testTill.stand.books.tx { createAccount("+966500000002", "Seller").also { testTill.shop.staff[it.id] = listOf("pos_sell") } }
        testTill.signIn(seller)
        testTill.pair()
        val activity = MainActivity().apply { attach(DesktopContext(testTill.app, Configuration())) }
        try {
            activity.performCreate()
            activity.performStart()
            // desktopContent!! fails the test if performCreate set no content.
            setContent { Host(activity, View(activity)) { activity.desktopContent!!() } }
            // A tab counts as shown when either its tab tag or its rail tag exists, so the check
            // holds whichever of the two layouts is drawn.
            fun shown(route: String) = onAllNodes(hasTestTag("tab.$route") or hasTestTag("rail.$route")).fetchSemanticsNodes().isNotEmpty()
            // The branch picker lists the seller's one branch; picking it opens the shell.
            waitUntil(timeoutMillis = 15_000) { onAllNodes(hasText("Trial Café")).fetchSemanticsNodes().isNotEmpty() }
            onNodeWithText("Trial Café").performClick()
            waitUntil(timeoutMillis = 15_000) { shown("register") }
            val all = listOf("register", "invoices", "shift", "kitchen", "preorders", "manage", "account")
            // kitchen and preorders drop out, matching the rights PosShellAccessTest expects for a
            // pos_sell seller.
            assertEquals(listOf("register", "invoices", "shift", "manage", "account"), all.filter(::shown))
            // A language picked on the account tab is saved on the server for the person signed in.
            onNode(hasTestTag("tab.account") or hasTestTag("rail.account")).performClick()
            onNodeWithTag("language.en").performClick()
            // Polls the account object held by the server until the language change reaches it.
            waitUntil(timeoutMillis = 15_000) { seller.lang == "en" }
        } finally {
            // Stop and destroy run even when an assertion fails, so the activity winds down before
            // tearDown closes the server.
            activity.performStop()
            activity.performDestroy()
        }
    }
}
