package com.tornenex.pos.ui.screens

import android.content.res.Configuration
import android.view.View
import androidx.activity.ComponentActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.runComposeUiTest
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.tornenex.pos.TestTill
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.LocaleState
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

/** The settings sheet against the stand-in: the owner's cards, and a pair code minted from it. */
@OptIn(ExperimentalTestApi::class)
class SettingsScreenTest {
    private val testTill = TestTill("settings-screen-test")
    private val shop = testTill.shop
    private val app = testTill.app

    @BeforeEach
    fun setUp() = testTill.signIn()

    @AfterEach
    fun tearDown() = testTill.close()

    @Test
    fun `the owner's settings sheet shows the shop's cards and mints a pair code`() = runComposeUiTest {
        val place = TillPlace(placeId = shop.placeId, placeName = "Trial Café", role = "owner", opensPos = true)
        setContent {
            CompositionLocalProvider(
                LocalContext provides app, LocalConfiguration provides Configuration(), LocalView provides View(app),
                LocalLocaleState provides LocaleState(), LocalViewModelStoreOwner provides ComponentActivity(),
            ) {
                SettingsScreen(place, RegisterUiState(), onClose = {})
            }
        }
        waitUntil(timeoutMillis = 15_000) { onAllNodes(hasTestTag("settings.printerHost")).fetchSemanticsNodes().isNotEmpty() }
        onNode(hasScrollAction()).performScrollToNode(hasTestTag("settings.mintCode"))
        onNodeWithTag("settings.mintCode").performClick()
        waitUntil(timeoutMillis = 15_000) { onAllNodes(hasTestTag("settings.pairCode")).fetchSemanticsNodes().isNotEmpty() }
    }
}
