/*
 * Draws one screen, picked by name, over the whole window on the palette background, with every
 * callback set to a no-op object. Splash, retry and picker need only static data and no-ops, while
 * login builds a real AuthViewModel through PosViewModelFactory. An unknown name throws, so a
 * mistyped screen fails the run instead of drawing an empty surface.
 */
package sa.zentatro.aloke.pos.desktop

import android.app.Application
import android.content.Context
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tornenex.pos.ui.AuthViewModel
import com.tornenex.pos.ui.PosViewModelFactory
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.screens.ConnectivityRetryScreen
import com.tornenex.pos.ui.screens.LoginScreen
import com.tornenex.pos.ui.screens.RewardCardList
import com.tornenex.pos.ui.screens.SplashScreen

/**
 * The screen named [screen] on the app's background, its actions doing nothing: `splash`, `login`,
 * `retry`, or `picker` (the pay-with area with the reward ladder of [PickerShot]). View models are
 * built on the application of the unwrapped [system] context.
 */
internal class ShotScreenContent(
    private val screen: String,
    private val system: Context,
    private val lang: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Surface(Modifier.fillMaxSize(), color = Palette.bg) {
            // lang is used only in the error message on this path.
            when (screen) {
                "splash" -> SplashScreen(onReady = SplashReadyNoOp)
                "login" -> {
                    // Remembered so that recompositions reuse one factory. The cast fails with
                    // ClassCastException if the application context is not an Application.
                    val factory = remember { PosViewModelFactory(system.applicationContext as Application) }
                    // viewModel returns the same AuthViewModel across recompositions for the
                    // surrounding view-model store owner.
                    LoginScreen(viewModel<AuthViewModel>(factory = factory), onOpenLegal = LegalLinkNoOp)
                }
                "retry" -> ConnectivityRetryScreen(onRetry = RetryNoOp)
                "picker" -> RewardCardList(
                    holdings = PickerShot.holdings,
                    echo = PickerShot.echo,
                    busy = false,
                    onPay = PayNoOp,
                    onAdd = AddCoverNoOp,
                    onUndo = UndoNoOp,
                    modifier = Modifier.padding(20.dp),
                    products = PickerShot.products,
                    onRedeem = RedeemNoOp,
                )
                else -> error("no screen named $screen (language $lang)")
            }
        }
    }
}
