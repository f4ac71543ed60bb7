/*
 * Builds the till's whole Compose tree. onCreate sets up the language state and a context whose
 * resources follow it. RootNav picks a screen from the sign-in stage, and once a branch is picked,
 * from the register phase. TabShell shows the permitted tabs, the sheets and the pre-order banner
 * fed by LiveHub. The picked branch lives on the activity, and on shared devices every interaction
 * pokes the idle lock that RootNav polls.
 */
package com.tornenex.pos

import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.LiveHub
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.PreOrder
import com.tornenex.pos.data.SharedDevice
import com.tornenex.pos.data.StationDevice
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.data.TransportWords
import com.tornenex.pos.desktop.NumPadInput
import com.tornenex.pos.ui.AuthStage
import com.tornenex.pos.ui.AuthViewModel
import com.tornenex.pos.ui.PosViewModelFactory
import com.tornenex.pos.ui.RegisterPhase
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.ui.RegisterViewModel
import com.tornenex.pos.ui.components.IdleHooks
import com.tornenex.pos.ui.components.PreOrderBanner
import com.tornenex.pos.ui.design.Connectivity
import com.tornenex.pos.ui.design.ConnectivityStrip
import com.tornenex.pos.ui.screens.AccountScreen
import com.tornenex.pos.ui.screens.ActivateScreen
import com.tornenex.pos.ui.screens.BranchScreen
import com.tornenex.pos.ui.screens.ConnectivityRetryScreen
import com.tornenex.pos.ui.screens.InvoicesScreen
import com.tornenex.pos.ui.screens.KitchenTab
import com.tornenex.pos.ui.screens.LoginScreen
import com.tornenex.pos.ui.screens.ManagementScreen
import com.tornenex.pos.ui.screens.PairScreen
import com.tornenex.pos.ui.screens.PreOrdersScreen
import com.tornenex.pos.ui.screens.PrinterSheet
import com.tornenex.pos.ui.screens.RegisterScreen
import com.tornenex.pos.ui.screens.SettingsScreen
import com.tornenex.pos.ui.screens.ShiftScreen
import com.tornenex.pos.ui.screens.SplashScreen
import com.tornenex.pos.ui.shell.PosBottomBar
import com.tornenex.pos.ui.shell.PosSideRail
import com.tornenex.pos.ui.shell.ShellEntry
import com.tornenex.pos.ui.shift.ShiftOpenView
import com.tornenex.pos.ui.station.StationPickerScreen
import com.tornenex.pos.ui.theme.LoyaltyTheme
import com.tornenex.pos.util.IdleLock
import com.tornenex.pos.util.PreOrderAlertRules
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.LocalTillLanguage
import com.tornenex.pos.util.LocaleState
import com.tornenex.pos.util.TillLanguage
import com.tornenex.pos.util.storedAppLang
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

/**
 * The till's one activity: the theme, the app language, the numeric pad, and the stages from
 * start-up to the tab shell.
 */
class MainActivity : ComponentActivity() {
    /**
     * A null value means no branch is picked, which RootNav shows as the branch screen. It is
     * cleared whenever the sign-in stage leaves AUTHENTICATED.
     */
    private val picked = mutableStateOf<TillPlace?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContent stores this body in desktopContent, and nothing is drawn until the shell
        // shows it.
        setContent {
            // Made once per composition, with the saved app language applied before anything reads
            // it.
            val locale = remember { LocaleState().apply { switchTo(storedAppLang(this@MainActivity)) } }
            // The till's language choices are kept in the activity's plain preferences file.
            val till = remember { TillLanguage(locale, getSharedPreferences("aloke_pos_prefs", MODE_PRIVATE)) }
            // Read before CompositionLocalProvider below replaces LocalContext, so the wrapper
            // wraps the window's own context and not itself.
            val system = LocalContext.current
            val cfg = LocalConfiguration.current
            // Strings resolve in the chosen language: the context below carries resources built
            // for it, rebuilt when the language or the window's configuration changes.
            val localized = remember(locale.lang, cfg) {
                // Copying cfg leaves the window's own configuration unchanged; only the copy gets
                // the chosen language, such as "ar".
                val c = Configuration(cfg).apply { setLocale(Locale(locale.lang)) }
                val res = system.createConfigurationContext(c).resources
                // Only getResources is overridden, and every other call goes to the window's
                // context.
                object : ContextWrapper(system) {
                    override fun getResources(): Resources = res
                }
            }
            // Layout direction comes from the chosen language's isRtl, not from the desktop's
            // locale.
            CompositionLocalProvider(
                LocalLocaleState provides locale,
                LocalTillLanguage provides till,
                LocalLayoutDirection provides if (locale.isRtl) LayoutDirection.Rtl else LayoutDirection.Ltr,
                LocalContext provides localized,
            ) {
                LoyaltyTheme { NumPadInput { RootNav() } }
            }
        }
    }

    /** Any key or touch keeps the idle lock from closing in. */
    override fun onUserInteraction() = IdleLock.poke()

    /** Opens a legal page or other link in the desktop's browser. */
    private fun openLink(url: String) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    /** Splash, retry, sign-in, branch, pairing and activation, then the tab shell. */
    @Composable
    private fun RootNav() {
        // View models come from the activity's ViewModelStore, so they outlive recomposition and
        // are cleared only by performDestroy.
        val factory = remember { PosViewModelFactory(application) }
        val authVm: AuthViewModel = viewModel(factory = factory)
        val registerVm: RegisterViewModel = viewModel(factory = factory)
        val auth by authVm.state.collectAsStateWithLifecycle()
        val reg by registerVm.state.collectAsStateWithLifecycle()
        // The language follows whoever is signed in; a change is kept for them and saved on the
        // server, or, with nobody signed in, kept as the till's own. The sentences for a call the
        // server never answered follow it too.
        val till = LocalTillLanguage.current
        val lang = LocalLocaleState.current.lang
        // Keyed on the boolean, so the effect reruns only on entering or leaving AUTHENTICATED; a
        // move from LOGIN to OTP does not restart it.
        LaunchedEffect(auth.stage == AuthStage.AUTHENTICATED) {
            if (auth.stage == AuthStage.AUTHENTICATED) till?.let { authVm.adoptLanguage(it) } else till?.endPerson()
        }
        // Also runs on first composition. TransportWords.lang is set before anything suspends, and
        // a null code from onChanged ends the effect without saving.
        LaunchedEffect(lang) {
            TransportWords.lang = lang
            val code = till?.onChanged(lang) ?: return@LaunchedEffect
            if (authVm.saveAppLang(code)) till.person?.let { till.people.owe(it, false) }
        }
        // The branch picked in this sign-in, kept by the activity so the window that the fullscreen
        // key rebuilds keeps it; signing out forgets it.
        var place by picked
        // SideEffect runs after every successful composition, so CHECKING and RETRY clear the
        // branch too.
        SideEffect { if (auth.stage != AuthStage.AUTHENTICATED) picked.value = null }
        // A shared device opens on its station's PIN pad until someone asks for the owner sign-in.
        var owner by remember(auth.stage == AuthStage.AUTHENTICATED) { mutableStateOf(false) }
        // Read again on every stage change, setting StationDevice.id as a side effect. A null
        // value means the device has no station.
        val station = remember(auth.stage) { PosRepository.get(application).device.station?.also { StationDevice.id = it.stationId } }
        when (auth.stage) {
            AuthStage.CHECKING -> SplashScreen(onReady = authVm::bootstrap)
            AuthStage.RETRY -> ConnectivityRetryScreen(onRetry = RetryBootstrapAction(authVm))
            AuthStage.LOGIN, AuthStage.OTP -> if (station != null && !owner) StationPickerScreen(
                authVm, station, OfflinePadSignIn(authVm, station, stringResource(R.string.stn_offline_notice), application),
                onOwner = { owner = true },
            ) else LoginScreen(authVm, ::openLink)
            AuthStage.AUTHENTICATED -> {
                // An offline PIN sign-in is exchanged for the hub's own once the server answers again.
                if (station != null) LaunchedEffect(station) {
                    // first keeps collecting until a value is ONLINE and the exchange returns
                    // true; after a failed exchange it waits for the next emitted value.
                    Connectivity.state.first { it == Connectivity.State.ONLINE && authVm.exchangeOffline(StationDoors.api, station) }
                }
                // A shared device signs its operator out after the place's idle minutes with nobody at the till.
                if (station != null) LaunchedEffect(station, place) {
                    // Poking at the start gives each new station or branch a full idle period.
                    IdleLock.poke()
                    // Without a place, the shared-device default applies.
                    val minutes = place?.sharedDevice?.idleMinutes ?: SharedDevice.DEFAULT_IDLE_MINUTES
                    // Polled every 15 seconds, so with 5 idle minutes the sign-out comes between
                    // 5:00 and 5:15 after the last poke.
                    while (!IdleLock.expired(minutes)) delay(15_000)
                    // Logging out changes the stage, which takes this branch, and with it the
                    // effect, out of composition.
                    authVm.logout()
                }
                // A local copy lets the null check below narrow the delegated property.
                val p = place
                if (p == null) {
                    BranchScreen(auth, onRetry = authVm::loadRoles, onPick = { place = it }, onSignOut = authVm::logout)
                    // Returning early keeps the register start and the phase screens away until a
                    // branch is picked.
                    return
                }
                // Keyed on the place id, so picking another branch starts the register over for
                // that branch.
                LaunchedEffect(p.placeId) { registerVm.start(p) }
                when (reg.phase) {
                    RegisterPhase.NEEDS_PAIRING -> PairScreen(registerVm, reg, onBack = { place = null })
                    RegisterPhase.NEEDS_ACTIVATION -> ActivateScreen(
                        registerVm, reg,
                        onDone = registerVm::activationPassed,
                        onSkip = if (reg.activateSkippable) registerVm::activationPassed else null,
                    )
                    else -> TabShell(p, authVm, registerVm, reg, canChangeBranch = auth.posPlaces.size > 1) { place = null }
                }
            }
        }
    }

    /** The tabs the place's permissions open, the side rail or bottom bar, and the pre-order alert. */
    @Composable
    private fun TabShell(
        place: TillPlace,
        authVm: AuthViewModel,
        registerVm: RegisterViewModel,
        reg: RegisterUiState,
        canChangeBranch: Boolean,
        onChangeBranch: () -> Unit,
    ) {
        val context = LocalContext.current
        val repo = remember { PosRepository.get(application) }
        // Recomputed whenever the place object changes, so new permissions reshape the tabs.
        val access = remember(place) { PosShellAccess(place) }
        // Keyed on the id instead, so a refreshed place with the same id keeps the current tab.
        val route = remember(place.placeId) { mutableStateOf(access.startRoute()) }
        // One holder per composition, shared by the open and close actions and by the check below
        // that shows the sheet.
        val settingsOpen = remember(calculation = ClosedSettingsSheetState)
        val printerOpen = remember(calculation = ClosedPrinterSheetState)
        // Feeds the badge on the pre-orders entry; every other entry gets 0.
        val poOpen = remember { mutableStateOf(0) }
        val poFresh = remember { mutableStateOf<List<PreOrder>>(emptyList()) }
        val lifecycle = LocalLifecycleOwner.current.lifecycle
        LaunchedEffect(place.placeId) {
            // LiveHub is pointed at this branch before subscribing. A new place id cancels the
            // collection and configures it again.
            LiveHub.configure(Constants.POS_BASE, RealtimeTicketFetcher(repo, place.placeId))
            // The orders already there are seeded as seen before collecting, so only later ones alert.
            val first = (repo.pos.preOrders(place.placeId) as? ApiResult.Success)?.data.orEmpty()
            // Shared with the collector below, which is handed the reference itself.
            val seen = AtomicReference<List<String>?>(PreOrderAlertRules.step(null, first).seen)
            // collect suspends for as long as the effect lives.
            LiveHub.changes(setOf("preorders"))
                .collect(TabShellPreOrderCollector(repo, place, seen, context, lifecycle, poOpen, poFresh))
        }
        val entries = access.destinations().map {
            ShellEntry(it.route, stringResource(it.title), it.icon, if (it.route == "preorders") poOpen.value else 0)
        }
        BoxWithConstraints(Modifier.fillMaxSize().then(IdleHooks.touches)) {
            // At 840dp and wider the side rail shows, so an 800dp window gets the bottom bar
            // instead.
            val wide = maxWidth >= 840.dp
            Row(Modifier.fillMaxSize()) {
                if (wide) PosSideRail(
                    entries, route.value, { route.value = it },
                    placeName = place.placeName,
                    deviceCode = repo.device.code,
                    shiftOpen = reg.shift != null,
                    shiftOpenLabel = stringResource(R.string.shell_shift_open),
                    noShiftLabel = stringResource(R.string.shell_no_shift),
                )
                // weight(1f) gives the column whatever width the rail leaves.
                Column(Modifier.weight(1f)) {
                    ConnectivityStrip(Modifier.fillMaxWidth())
                    Box(Modifier.weight(1f)) {
                        val onMenu: (() -> Unit)? = null
                        when (route.value) {
                            "register" -> if (reg.phase == RegisterPhase.NEEDS_SHIFT) ShiftOpenView(registerVm, reg)
                                else RegisterScreen(registerVm, place)
                            "invoices" -> InvoicesScreen(registerVm, reg, onMenu)
                            "shift" -> ShiftScreen(registerVm, reg, onMenu)
                            "kitchen" -> KitchenTab(place)
                            "preorders" -> PreOrdersScreen(place, onMenu)
                            "manage" -> ManagementScreen(
                                place,
                                onOpenSettings = OpenSettingsAction(settingsOpen),
                                onOpenPrinter = OpenPrinterAction(printerOpen),
                            )
                            "account" -> AccountScreen(authVm, place, canChangeBranch, onChangeBranch)
                        }
                    }
                    // The bottom bar shows only when the rail does not, so exactly one of them
                    // appears.
                    if (!wide) PosBottomBar(entries, route.value, { route.value = it })
                }
            }
            // Drawn after the Row in the same box, so the sheets and the banner lie over the tabs,
            // with the banner on top.
            if (settingsOpen.value) SettingsScreen(place, reg, onClose = CloseSettingsAction(settingsOpen))
            if (printerOpen.value) PrinterSheet(place, onClose = ClosePrinterAction(printerOpen))
            if (poFresh.value.isNotEmpty()) PreOrderBanner(
                poFresh.value,
                onView = ViewPreOrdersAction(poFresh, route),
                onDismiss = DismissPreOrdersAction(poFresh),
            )
        }
    }
}
