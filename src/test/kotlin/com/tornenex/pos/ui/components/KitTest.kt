/*
 * Renders three kit components together in one composition and drives each one through its
 * callbacks: the refusal banner's two text lines and its retry, the chip's selected state, and the
 * confirm card's confirm and cancel buttons. Each callback either appends to a list or flips a
 * state that the test owns, so the assertions check exactly which callbacks fired and in what
 * order.
 */
package com.tornenex.pos.ui.components

import android.app.Application
import android.content.res.Configuration
import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.tornenex.pos.R
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import sa.zentatro.aloke.pos.desktop.DesktopContext

/** Kit pieces with their states: a refusal with its retry, a filter chip, a confirm card. */
@OptIn(ExperimentalTestApi::class)
class KitTest {
    /**
     * An Application attached to a DesktopContext with a default Configuration. It backs the
     * lookups of the retry and cancel labels and is handed to the composition as its context.
     */
    private val app = Application().also { it.attach(DesktopContext(it, Configuration())) }

    @Test
    fun `a refusal shows both lines and retries, a chip toggles its selection, a confirm card answers once each`() = runComposeUiTest {
        val retries = mutableListOf<String>()
        val picked = mutableStateOf(false)
        val answers = mutableListOf<String>()
        setContent {
            // Supplies a context, a configuration and a view, so components that read these locals
            // find values outside a device.
            CompositionLocalProvider(LocalContext provides app, LocalConfiguration provides Configuration(), LocalView provides View(app)) {
                Column {
                    RefusalBanner(title = "Not allowed", reason = "Ask the owner.", onRetry = { retries += "again" })
                    // The chip's selection comes from this state, so the click must recompose the
                    // chip for it to flip from not selected to selected.
                    Chip(label = "Drinks", selected = picked.value, onClick = { picked.value = !picked.value })
                    ConfirmCard("Void the order?", "Void", onConfirm = { answers += "void" }, onDismiss = { answers += "keep" }, destructive = true)
                }
            }
        }
        onNodeWithText("Not allowed").assertExists()
        onNodeWithText("Ask the owner.").assertExists()
        // The button label is read from the string resource, so the check follows whatever text
        // R.string.retry holds.
        onNodeWithText(app.resources.getString(R.string.retry)).performClick()
        assertEquals(listOf("again"), retries)

        onNodeWithText("Drinks").assertIsNotSelected().performClick()
        onNodeWithText("Drinks").assertIsSelected()

        // The card stays on screen after confirming, so cancel can be clicked next. The list must
        // end as void then keep, with one entry per button.
        onNodeWithText("Void").performClick()
        onNodeWithText(app.resources.getString(R.string.cancel)).performClick()
        assertEquals(listOf("void", "keep"), answers)
    }
}
