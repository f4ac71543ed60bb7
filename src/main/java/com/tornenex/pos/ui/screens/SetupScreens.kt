/*
 * Composables for the onboarding screens (branch choice, device pairing and fiscal activation),
 * plus a printer-outcome line and a language-picking helper. Each screen draws from an immutable
 * UI state object and reports user actions through callbacks or RegisterViewModel methods rather
 * than changing state here. BranchScreen works from AuthUiState alone. PairScreen and the
 * activation pair share RegisterUiState and RegisterViewModel. ActivateScreen only adds page
 * background and insets around ActivateContent, which chooses between a status card, a refusal
 * banner or a progress row.
 */
package com.tornenex.pos.ui.screens

import android.content.Context
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.CompositionLocalProvider
import com.tornenex.pos.R
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.AuthUiState
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.ui.RegisterViewModel
import com.tornenex.pos.ui.components.ButtonTone
import com.tornenex.pos.ui.components.EmptyStateView
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.FitText
import com.tornenex.pos.ui.components.LanguageMenu
import com.tornenex.pos.ui.components.LoadingView
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.MetaChip
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.RefusalBanner
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.SoftCard
import com.tornenex.pos.ui.components.SuccessHaptic
import com.tornenex.pos.ui.components.rememberHaptics
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.PullToRefresh
import com.tornenex.pos.ui.design.tabular
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.shell.ShellRules
import com.tornenex.pos.ui.shell.refusalHeadline
import com.tornenex.pos.ui.shell.stageWord
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.pickLang

/**
 * Full-screen onboarding steps that aren't half of a register: choose a branch, pair the device,
 * and activate ZATCA fiscal signing.
 */

// =============================================================================================
// BRANCH
// =============================================================================================

@Composable
fun BranchScreen(
    auth: AuthUiState,
    onRetry: () -> Unit,
    onPick: (TillPlace) -> Unit,
    onSignOut: () -> Unit,
) {
    // Remembered across recompositions. Used only to give tap feedback when a branch card is
    // picked.
    val haptics = rememberHaptics()
    // The spinner follows auth.rolesInFlight. Pulling calls onRetry, the same callback used by the
    // error banner and the empty-state action, so all three routes reload roles the same way.
    PullToRefresh(
        refreshing = auth.rolesInFlight,
        onRefresh = onRetry,
        modifier = Modifier
            .fillMaxSize()
            .background(Palette.bg)
            .safeDrawingPadding(),
    ) {
      // The outer column scrolls so a long branch list and the sign-out button stay reachable. The
      // inner column caps content at 560dp so it stays readable on wide tablets.
      Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        Column(
            modifier = Modifier.widthIn(max = 560.dp).fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Language picker sits right beside the title.
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) hands the title all the width left after LanguageMenu, so the menu
                // keeps its natural size and the title adapts to the remainder.
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                    FitText(stringResource(R.string.shell_branch_title), PosType.display, color = Palette.ink)
                }
                LanguageMenu()
            }

        // Drawn outside the when below, so an error banner can sit above the loading view, the
        // empty state or the branch list alike.
        auth.rolesError?.let {
            ErrorBanner(it, retryLabel = stringResource(R.string.design_refresh), onRetry = onRetry)
        }

        when {
            // Order matters. The loaded check comes first, so an empty posPlaces before roles
            // arrive shows loading instead of the "no branches" message.
            !auth.rolesLoaded -> LoadingView()
            auth.posPlaces.isEmpty() -> EmptyStateView(
                icon = AlokeIcon.Register,
                title = stringResource(R.string.branch_none),
                body = stringResource(R.string.shell_branch_none_msg),
                action = stringResource(R.string.shell_check_again),
                actionIcon = AlokeIcon.Refresh,
                onAction = onRetry,
                modifier = Modifier.padding(top = 32.dp),
            )

            else -> Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each place becomes one clickable card. The test tag embeds placeId so tests can
                // target a specific branch, and two places sharing a placeId would share a tag.
                auth.posPlaces.forEach { place ->
                    SoftCard(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // The haptic tap fires before onPick, so the feedback happens even
                                // if picking navigates away at once.
                                haptics.tap()
                                onPick(place)
                            }
                            .testTag("branch.${place.placeId}"),
                    ) {
                        BranchCardContent(place)
                    }
                }
            }
        }

        // Every post-sign-in screen carries its own way out.
        SecondaryButton(
            text = stringResource(R.string.sign_out),
            onClick = onSignOut,
            modifier = Modifier.fillMaxWidth().padding(top = 16.dp).testTag("branch.signout"),
            icon = AlokeIcon.SignOut,
            tone = ButtonTone.Danger,
        )
        }
      }
    }
}

// =============================================================================================
// PAIRING CODE
// =============================================================================================

/**
 * Pairs this device against a code. Owners, or staff allowed to manage POS devices, can also
 * mint a new pairing code here.
 */
@Composable
fun PairScreen(
    vm: RegisterViewModel,
    state: RegisterUiState,
    onBack: () -> Unit,
) {
    // Captured here because deviceName needs a Context to read the system setting.
    val context = LocalContext.current
    // Default device name handed to the view model alongside the system's own.
    val fallbackName = stringResource(R.string.shell_pair_default_name)
    // LaunchedEffect(Unit) runs once when the screen enters composition, not on each
    // recomposition. It hands the view model both the system-derived name and the localized
    // fallback. It runs again only if the screen leaves and re-enters composition.
    LaunchedEffect(Unit) { vm.preparePairing(deviceName(context), fallbackName) }

    // The system back gesture goes to onBack instead of the default back handling.
    BackHandler(onBack = onBack)
    SuccessHaptic(state.pairedCode)

    // The staff-minted route is for whoever the server says may hand out a code.
    val place = state.place
    // Both `== true` checks turn a null place, or a null result from the safe calls, into false.
    // For example, with place == null, canMint is false and the minting card is hidden.
    val canMint = place?.isOwner == true || place?.can("pos_devices") == true
    // One flag for both requests. The code and name fields and the pair button are disabled while
    // either pairing or minting is in flight.
    val busy = state.pairBusy || state.pairMintBusy
    val focus = remember { FocusRequester() }
    // requestFocus throws if the requester isn't attached yet. runCatching keeps that from
    // crashing the screen; the field just starts unfocused.
    LaunchedEffect(Unit) {
        runCatching { focus.requestFocus() }
    }

    // verticalScroll comes after safeDrawingPadding and before padding(24.dp), so the insets stay
    // fixed while the 24dp margin scrolls with the content.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Palette.bg)
            .safeDrawingPadding()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        contentAlignment = Alignment.TopCenter,
    ) {
        Column(
            modifier = Modifier.widthIn(max = 560.dp).fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Column(Modifier.padding(top = 16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(
                    stringResource(R.string.pair_title),
                    color = Palette.ink, style = PosType.display,
                )
                Text(
                    stringResource(R.string.shell_pair_sub),
                    color = Palette.muted, style = PosType.bodyM,
                )
            }

            SectionCard(
                title = stringResource(R.string.pair_code_label),
                icon = AlokeIcon.Code,
                footer = stringResource(R.string.shell_pair_code_foot),
            ) {
                // The field shows state.pairCode and sends edits to vm::editPairCode, so the view
                // model decides what text is kept. Uppercase forcing, an ASCII keyboard without
                // autocorrect, and select-all on focus make retyping a code replace the old one.
                LoyaltyTextField(
                    value = state.pairCode,
                    onValueChange = vm::editPairCode,
                    modifier = Modifier.fillMaxWidth().focusRequester(focus).testTag("pair.code"),
                    placeholder = { Text(stringResource(R.string.pair_code_label)) },
                    forceUppercase = true,
                    singleLine = true,
                    enabled = !busy,
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Characters,
                        autoCorrect = false,
                        keyboardType = KeyboardType.Ascii,
                    ),
                    textAlign = TextAlign.Center,
                    textStyle = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.W600, lineHeight = 30.sp).tabular(),
                    selectAllOnFocus = true,
                )
                // The device name goes through vm::editPairName the same way. It is locked while
                // busy so it can't change under an in-flight request.
                LoyaltyTextField(
                    value = state.pairName,
                    onValueChange = vm::editPairName,
                    modifier = Modifier.fillMaxWidth().testTag("pair.name"),
                    singleLine = true,
                    enabled = !busy,
                    keyboardOptions = KeyboardOptions(autoCorrect = false),
                    label = { Text(stringResource(R.string.ot_name)) },
                    placeholder = { Text(stringResource(R.string.ot_name_ph)) },
                )
            }

            if (canMint == true) {
                SectionCard(
                    title = stringResource(R.string.shell_pair_owner_title),
                    icon = AlokeIcon.Staff,
                    footer = stringResource(R.string.shell_pair_owner_foot),
                ) {
                    // The minted code is forced left-to-right so it reads in the same order under
                    // an Arabic right-to-left layout.
                    state.pairMinted?.let { minted ->
                        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                            MintedCode(minted)
                        }
                    }
                    // Disabled only while pairing runs. During its own mint request it stays
                    // enabled but shows loading.
                    SecondaryButton(
                        text = stringResource(R.string.ot_new_pairing_code),
                        onClick = vm::mintPairingCode,
                        modifier = Modifier.fillMaxWidth().testTag("pair.mint"),
                        enabled = !state.pairBusy,
                        loading = state.pairMintBusy,
                        icon = AlokeIcon.Add,
                    )
                }
            }

            // The refusal headline leads; the server's raw error text follows as the detail.
            state.error?.let { RefusalBanner(refusalHeadline(state.pairRefusal), it) }

            // Enabled only when nothing is in flight and ShellRules.pairCodeReady accepts the
            // current code. Otherwise a half-typed code can't be submitted.
            PrimaryButton(
                text = stringResource(R.string.pair_cta),
                onClick = vm::pairDevice,
                modifier = Modifier.fillMaxWidth().testTag("pair.claim"),
                enabled = !busy && ShellRules.pairCodeReady(state.pairCode),
                loading = state.pairBusy,
            )
        }
    }
}

// =============================================================================================
// ZATCA ACTIVATION
// =============================================================================================

@Composable
fun ActivateScreen(
    vm: RegisterViewModel,
    state: RegisterUiState,
    onDone: () -> Unit,
    onSkip: (() -> Unit)? = null,
) {
    // This wrapper supplies only the full-screen background and safe-drawing insets; all the panel
    // logic lives in ActivateContent.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Palette.bg)
            .safeDrawingPadding(),
    ) {
        ActivateContent(vm, state, onDone, onSkip)
    }
}

/**
 * The activation panel, extracted from [ActivateScreen] so it can compose into a bottom sheet without dragging the page chrome along.
 */
@Composable
fun ActivateContent(
    vm: RegisterViewModel,
    state: RegisterUiState,
    onDone: (() -> Unit)?,
    onSkip: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    // Skip is offered only when the caller supplied onSkip and the state marks activation
    // skippable. Otherwise skip is null and no skip button is drawn in any branch.
    val skip = if (onSkip != null && state.activateSkippable) onSkip else null

    // The caller's modifier is applied first, so a bottom sheet can size or pad the panel before
    // its own scroll and 24dp padding.
    Box(
        modifier = modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(24.dp),
        contentAlignment = Alignment.TopCenter,
    ) {
        Column(
            modifier = Modifier.widthIn(max = 560.dp).fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Column(Modifier.padding(top = 16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(
                    stringResource(R.string.zatca_activate_title),
                    color = Palette.ink, style = PosType.display,
                )
                Text(
                    stringResource(R.string.zatca_activate_sub),
                    color = Palette.muted, style = PosType.bodyM,
                )
            }

            when {
                // Done wins over any error still riding on the state.
                state.activateDone -> StatusCard(state, onDone, skip)
                // The error shows only when no request is running, so a retry in flight shows the
                // progress row instead of a stale failure. The headline uses the specific refusal
                // when one is known, else a generic failure text.
                state.activateError != null && !state.activateBusy -> {
                    RefusalBanner(
                        headline = if (state.activateRefusal != null) refusalHeadline(state.activateRefusal)
                        else stringResource(R.string.shell_act_failed),
                        detail = state.activateError,
                    )
                    // A failed activation still offers the skip route when it is permitted.
                    if (skip != null) SkipBlock(skip)
                }
                else -> Row(
                    modifier = Modifier.testTag("zatca.working"),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // This else branch covers both a running request and the idle state before any
                    // result, so both show the same reading indicator.
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Palette.accent, strokeWidth = 2.dp)
                    Text(stringResource(R.string.zatca_reading), color = Palette.muted, style = PosType.bodyM)
                }
            }
    }
}
}

@Composable
private fun StatusCard(
    state: RegisterUiState,
    onDone: (() -> Unit)?,
    onSkip: (() -> Unit)?,
) {
    // The device may be null. signing is true only when canIssue is exactly true, so null or false
    // both give the warning styling.
    val device = state.deviceZatca
    val signing = device?.canIssue == true

    SectionCard(
        title = stringResource(R.string.shell_act_status),
        icon = if (signing) AlokeIcon.Success else AlokeIcon.Warning,
    ) {
        // A missing stage becomes "none" before translation, so stageWord always receives a
        // non-null token.
        val stage = device?.stage ?: "none"
        MetaChip(
            // Word, not the raw token.
            label = stageWord(stage),
            icon = if (signing) AlokeIcon.Success else AlokeIcon.Warning,
            color = if (signing) Palette.accent else Palette.danger,
            modifier = Modifier.testTag("zatca.stage"),
        )
        // The status sentence and its color follow the same signing flag as the icon and chip, so
        // all three agree.
        Text(
            stringResource(if (signing) R.string.zatca_status_live else R.string.zatca_status_not_live),
            color = if (signing) Palette.muted else Palette.danger, style = PosType.bodyM,
        )
        // The expiry day exactly as the server sent it.
        device?.expiryDay?.takeIf { signing }?.let {
            // Shown only when signing and an expiry day exists. The date runs left-to-right, so
            // its digits keep their order in Arabic layout.
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
                Text(stringResource(R.string.shell_act_expires), color = Palette.muted, style = PosType.smallM)
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                    ExpiryDay(it)
                }
            }
        }
        when {
            // The first matching branch wins. When signing, Done is shown. When not signing, skip
            // is preferred over Done. With neither callback, nothing is drawn. Example: not
            // signing with both callbacks present shows only the skip block.
            signing && onDone != null -> PrimaryButton(
                stringResource(R.string.done), onDone, modifier = Modifier.fillMaxWidth().testTag("zatca.finish"),
            )
            // Never a dead end: when not signing, a way out is drawn here too.
            !signing && onSkip != null -> SkipBlock(onSkip)
            !signing && onDone != null -> PrimaryButton(
                stringResource(R.string.done), onDone, modifier = Modifier.fillMaxWidth().testTag("zatca.finish"),
            )
            else -> Unit
        }
    }
}

/**
 * The "not now" button with its cost note.
 */
@Composable
private fun SkipBlock(onSkip: () -> Unit) {
    // The skip button and its cost note stay together so the note is never shown without the
    // button it explains.
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        SecondaryButton(
            text = stringResource(R.string.zatca_later),
            onClick = onSkip,
            modifier = Modifier.fillMaxWidth().testTag("zatca.skip"),
        )
        Text(stringResource(R.string.zatca_later_cost), color = Palette.muted, style = PosType.smallM)
    }
}

/**
 * The line that shows the printer outcome; nothing for an unknown outcome.
 */
@Composable
fun PrintOutcomeLine(outcome: String?) {
    // The `return` inside the when leaves the composable before the spacer, so a null or unknown
    // outcome draws nothing at all, not even blank space.
    val text = when (outcome) {
        "sent" -> stringResource(R.string.printer_sent)
        "failed" -> stringResource(R.string.printer_failed)
        "none" -> stringResource(R.string.printer_none)
        else -> return
    }
    Spacer(Modifier.height(8.dp))
    // Only "sent" uses the primary color. "failed" and "none" both use the error color.
    Text(
        text,
        color = if (outcome == "sent") MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error,
        style = MaterialTheme.typography.bodySmall,
    )
}

// =============================================================================================
// SHARED SMALL PIECES
// =============================================================================================

/**
 * Picks the Arabic or English text for the active language.
 */
@Composable
fun bilingual(ar: String?, en: String?): String {
    // Reading LocalLocaleState ties the result to the active language, so callers recompose when
    // the language switches.
    val locale = LocalLocaleState.current
    return pickLang(locale.isArabic, ar, en)
}

/**
 * Runs outside composition and gives the pairing screen its suggested name.
 */
private fun deviceName(context: Context): String {
    // The system device name when readable and not blank, else the model name.
    val name = runCatching {
        // The read is wrapped in runCatching so a failing settings lookup yields null. A blank
        // name is treated as missing. If Build.MODEL is also null, the result is an empty string.
        Settings.Global.getString(context.contentResolver, Settings.Global.DEVICE_NAME)
    }.getOrNull()?.takeIf { it.isNotBlank() }
    return name ?: Build.MODEL ?: ""
}
