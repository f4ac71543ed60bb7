/*
 * Checks that the reward picker turns plus presses into one line pick per unit, capped by each
 * line's quantity. A holding with three units left is offered against an echo of two order lines,
 * Latte with quantity 2 and Mocha with 1. The first plus is pressed three times before confirming.
 * The picks reach the test through onDone and are compared once the UI has settled.
 */
package com.tornenex.pos.ui.screens

import android.app.Application
import android.content.res.Configuration
import android.view.View
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.tornenex.pos.R
import com.tornenex.pos.data.OrderLine
import com.tornenex.pos.data.PayHolding
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.LocaleState
import com.tornenex.pos.util.RewardPick
import com.tornenex.pos.util.RewardPickerSource
import java.util.Locale
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import sa.zentatro.aloke.pos.desktop.DesktopContext

/** The reward picker: units chosen with the plus key are redeemed as one line pick each, within the budget. */
@OptIn(ExperimentalTestApi::class)
class RewardPickerTest {
    /**
     * One Application attached to a desktop context serves every test of the class.
     */
    private val app = Application().also { it.attach(DesktopContext(it, Configuration())) }

    @Test
    fun `picks chosen in the picker are sent per unit and a third plus past the line's units adds none`() = runComposeUiTest {
        val locale = LocaleState()
        // This context's locale follows the picker's LocaleState, so the strings looked up below
        // match the ones the picker shows.
        val ctx = app.createConfigurationContext(Configuration().apply { setLocale(Locale(locale.lang)) })
        // A bundle holding with 3 left and any set to true.
        val h = PayHolding(kind = "bundle", id = "b1", title = "Coffee card", left = 3, any = true)
        val echo = listOf(
            OrderLine(id = "l1", nameAr = "Latte", qty = 2.0),
            OrderLine(id = "l2", nameAr = "Mocha", qty = 1.0),
        )
        var done: List<RewardPick>? = null
        setContent {
            CompositionLocalProvider(
                LocalContext provides ctx, LocalConfiguration provides Configuration(), LocalView provides View(app),
                LocalLocaleState provides locale,
            ) {
                // The source allows up to 3 from the holding, so the budget does not stop the
                // third press; only the Latte line's quantity of 2 does.
                RewardPicker(
                    RewardPickerAsk(RewardPickerSource.Holding(h, 3), "Coffee card", null),
                    echo, emptyList(), locale.lang, onDone = { done = it }, onCancel = {},
                )
            }
        }
        // Each plus key is found by its content description rather than by a tag.
        val plus = ctx.resources.getString(R.string.rw_use)
        // Index 0 is the first plus in the tree, taken here as the Latte line's; two presses fill
        // its 2 units and the third adds nothing.
        repeat(3) { onAllNodesWithContentDescription(plus)[0].performClick() }
        onNodeWithText(ctx.resources.getString(R.string.pay_picker_confirm)).performClick()
        // Lets the confirm click's onDone run before done is read.
        waitForIdle()
        // Two Line picks for l1 with the same holding, one per unit, and none for l2.
        assertEquals(listOf(RewardPick.Line("l1", h), RewardPick.Line("l1", h)), done)
    }
}
