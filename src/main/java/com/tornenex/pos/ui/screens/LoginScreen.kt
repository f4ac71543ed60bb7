/*
 * Renders the sign-in flow as one scrollable column whose content switches on the view model's
 * stage: code verification in the OTP stage, otherwise phone entry, optionally preceded by a
 * handoff offer card. State flows one way. LoginScreen collects vm.state and passes plain values
 * down to LoginHeader, PhoneStep and OtpStep, which send edits and taps back as vm calls. The code
 * field also registers an SMS one-time-code autofill node, so a filled code takes the same
 * cleaning path as typed input. Each step requests focus for its field once, when it enters
 * composition.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalAutofill
import androidx.compose.ui.platform.LocalAutofillTree
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tornenex.pos.R
import com.tornenex.pos.ui.AuthStage
import com.tornenex.pos.ui.AuthViewModel
import com.tornenex.pos.ui.components.AlokeBadge
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.FieldLook
import com.tornenex.pos.ui.components.HandoffOfferCard
import com.tornenex.pos.ui.components.LanguageMenu
import com.tornenex.pos.ui.components.LegalLinksLine
import com.tornenex.pos.ui.components.LocalFieldLook
import com.tornenex.pos.ui.components.LoyaltyPhoneField
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.ambientWash
import com.tornenex.pos.ui.design.tabular
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.GlyphLabel
import com.tornenex.pos.ui.shell.ShellRules

// Centered, larger field look used for the phone entry.
private val PhoneLook: FieldLook =
    FieldLook(
        TextAlign.Center,
        TextStyle(fontSize = 18.sp, fontWeight = FontWeight.W500, lineHeight = 24.sp),
        cursorVisible = true,
        height = null,
    )

/**
 * The login screen: phone entry (with an optional handoff offer), then OTP verification.
 */
@Composable
fun LoginScreen(vm: AuthViewModel, onOpenLegal: (String) -> Unit) {
    // Collection pauses while the lifecycle is below STARTED, and every field read below
    // recomposes the screen when the state changes.
    val state by vm.state.collectAsStateWithLifecycle()

    // Read the handoff offer once when the screen starts.
    LaunchedEffect(Unit) { vm.loadHandoff() }

    // Background and wash come before safeDrawingPadding so they paint behind the system bars.
    // Scrolling comes before the 24dp padding, so the padding scrolls with the content instead of
    // staying fixed.
    Box(
        Modifier
            .fillMaxSize()
            .background(Palette.bg)
            .ambientWash()
            .safeDrawingPadding()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        contentAlignment = Alignment.TopCenter,
    ) {
        // On a wide window the column grows to at most 520dp and TopCenter centers it. On a 360dp
        // phone it fills the 312dp left after padding.
        Column(
            Modifier.widthIn(max = 520.dp).fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            Row(
                Modifier.fillMaxWidth().padding(top = 8.dp),
                horizontalArrangement = Arrangement.End,
            ) { LanguageMenu() }
            // The phone is passed in both stages, but the header shows it only when otp is true.
            LoginHeader(otp = state.stage == AuthStage.OTP, phone = state.phone)
            // Every stage other than OTP falls through to the phone branch.
            if (state.stage == AuthStage.OTP) {
                OtpStep(
                    vm = vm,
                    code = state.code,
                    devCode = state.devCode,
                    loading = state.loading,
                    resendIn = state.resendIn,
                )
            } else {
                // Single-tap sign-in from a pending handoff offer, if any.
                val offer = state.handoff
                // Reading state.handoff into a local allows the null check to smart-cast it. It
                // also makes the click lambda continue with the same offer the card shows.
                if (offer != null) {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        HandoffOfferCard(
                            offer = offer,
                            loading = state.loading,
                            tint = Palette.accent,
                            ink = Palette.ink,
                            muted = Palette.muted,
                            fill = Palette.surface,
                            onClick = { vm.continueWith(offer) },
                        )
                        Text(stringResource(R.string.handoff_or_another), color = Palette.muted, fontSize = 13.sp)
                    }
                }
                // The phone field stays visible under an offer, so the user can still sign in with
                // a different number.
                PhoneStep(vm, state.phone, state.loading)
            }
            // One error banner serves both steps, and it appears only while state.error is
            // non-null.
            state.error?.let { ErrorBanner(it) }
            LegalLinksLine(onOpenLegal, Modifier.fillMaxWidth())
            Spacer(Modifier.height(8.dp))
        }
    }
}

/**
 * Builds the badge, title and two subtitle lines. Only the middle line depends on the stage.
 */
@Composable
private fun LoginHeader(otp: Boolean, phone: String) {
    Column(
        Modifier.fillMaxWidth().padding(top = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        AlokeBadge(Modifier.padding(bottom = 8.dp), size = 84.dp)
        Text(
            stringResource(R.string.shell_login_title),
            color = Palette.ink,
            style = PosType.display,
            textAlign = TextAlign.Center,
        )
        // The phone number is wrapped in an LTR isolate so RTL text cannot reorder it.
        Text(
            if (otp) {
                stringResource(R.string.design_login_code_sent, "\u2066$phone\u2069")
            } else {
                stringResource(R.string.shell_login_phone_sub)
            },
            color = Palette.muted,
            style = PosType.bodyM,
            textAlign = TextAlign.Center,
        )
        // The note is shown in both stages.
        Text(
            stringResource(R.string.shell_login_note),
            modifier = Modifier.padding(top = 4.dp),
            color = Palette.muted,
            style = PosType.smallM,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Phone entry step. It edits state.phone through the view model and starts the code request.
 */
@Composable
private fun PhoneStep(vm: AuthViewModel, phone: String, loading: Boolean) {
    // remember keeps one FocusRequester across recompositions. LaunchedEffect(Unit) asks for focus
    // once per entry into composition, and runCatching absorbs the exception requestFocus throws
    // when the requester is not attached.
    val focus = remember { FocusRequester() }
    LaunchedEffect(Unit) { runCatching { focus.requestFocus() } }
    Column(verticalArrangement = Arrangement.spacedBy(16.dp), horizontalAlignment = Alignment.Start) {
        // The phone field uses the centered, larger look.
        CompositionLocalProvider(LocalFieldLook provides PhoneLook) {
            // The field is disabled while loading, so the number cannot change while a request is
            // in flight.
            LoyaltyPhoneField(
                value = phone,
                onValueChange = PhoneChangeForwarder(vm),
                modifier = Modifier.fillMaxWidth().focusRequester(focus).testTag("login.phone"),
                placeholder = { Text(stringResource(R.string.shell_login_phone_hint)) },
                enabled = !loading,
            )
        }
        // Sending needs both an idle state and a number that ShellRules.phoneReady accepts. The
        // button is bound to vm::requestOtp, so the number is taken from view-model state rather
        // than passed here.
        PrimaryButton(
            text = stringResource(R.string.send_code),
            onClick = vm::requestOtp,
            modifier = Modifier.fillMaxWidth().testTag("login.send"),
            enabled = !loading && ShellRules.phoneReady(phone),
            loading = loading,
        )
    }
}

/**
 * Code entry step. It shows an optional dev-code chip, the code field, a sign-in button and the
 * change-number and resend actions, with resendIn driving the resend label.
 */
@Composable
private fun OtpStep(vm: AuthViewModel, code: String, devCode: String?, loading: Boolean, resendIn: Int) {
    val focus = remember { FocusRequester() }
    LaunchedEffect(Unit) { runCatching { focus.requestFocus() } }
    Column(verticalArrangement = Arrangement.spacedBy(16.dp), horizontalAlignment = Alignment.Start) {
        // Dev-code chip, shown only when a dev code is present.
        if (!devCode.isNullOrBlank()) {
            // isNullOrBlank smart-casts devCode to String here, so it can be formatted into the
            // label.
            GlyphLabel(
                text = stringResource(R.string.shell_login_dev_code, devCode),
                icon = AlokeIcon.Tools,
                style = PosType.smallM,
                tint = Palette.muted,
                iconSize = 13.dp,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .background(Palette.accentWeak)
                    .padding(8.dp),
            )
        }
        // Typed input and SMS autofill both pass through ShellRules.cleanCode before onCodeChange,
        // so the state only holds cleaned text. selectAllOnFocus lets a new entry replace the old
        // code.
        LoyaltyTextField(
            value = code,
            onValueChange = { vm.onCodeChange(ShellRules.cleanCode(it)) },
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focus)
                .testTag("login.code")
                .smsCodeAutofill { vm.onCodeChange(ShellRules.cleanCode(it)) },
            placeholder = { Text(stringResource(R.string.shell_login_code_hint)) },
            singleLine = true,
            clearable = true,
            enabled = !loading,
            keyboardOptions = KeyboardOptions(autoCorrect = false, keyboardType = KeyboardType.Number),
            textAlign = TextAlign.Center,
            textStyle = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.W600, lineHeight = 26.sp).tabular(),
            selectAllOnFocus = true,
        )
        // Sign-in is enabled only while idle and when ShellRules.codeReady accepts the cleaned
        // code.
        PrimaryButton(
            text = stringResource(R.string.shell_login_sign_in),
            onClick = vm::verifyOtp,
            modifier = Modifier.fillMaxWidth().testTag("login.verify"),
            enabled = !loading && ShellRules.codeReady(code),
            loading = loading,
        )
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            // Change number is never disabled, even while loading.
            TextButton(
                onClick = vm::backToLogin,
                modifier = Modifier.testTag("login.change"),
            ) { Text(stringResource(R.string.change_number), style = PosType.smallM, color = Palette.accent) }
            // Resend is enabled only when the countdown is exactly 0 and nothing is loading.
            TextButton(
                onClick = vm::resendOtp,
                modifier = Modifier.testTag("login.resend"),
                enabled = resendIn == 0 && !loading,
            ) {
                // With resendIn = 30 the label shows the countdown string with 30. At 0 it shows
                // the plain resend text in the accent color. While loading it turns muted.
                Text(
                    if (resendIn > 0) stringResource(R.string.resend_code_in, resendIn)
                    else stringResource(R.string.resend_code),
                    style = PosType.smallM,
                    color = if (resendIn <= 0 && !loading) Palette.accent else Palette.muted,
                )
            }
        }
    }
}

/**
 * composed gives each use site its own remembered node and lets it read the autofill composition
 * locals.
 */
private fun Modifier.smsCodeAutofill(onFill: (String) -> Unit): Modifier = composed {
    val autofill = LocalAutofill.current
    val tree = LocalAutofillTree.current
    // The node is built once, so it holds the updated-state holder instead of onFill itself. A new
    // lambda on recomposition is then seen without rebuilding or re-registering the node.
    val updatedFill = rememberUpdatedState(onFill)
    val autofillNode = remember {
        AutofillNode(
            autofillTypes = listOf(AutofillType.SmsOtpCode),
            onFill = LatestCodeFill(updatedFill),
        )
    }

    // Registers the node in the autofill tree while it is composed.
    DisposableEffect(tree, autofillNode, AutofillNodeRegistration(tree, autofillNode))

    // The chain built here replaces this modifier. Position updates and focus changes of the code
    // field are both passed to handlers for the same node that was registered in the tree above.
    onGloballyPositioned(AutofillBoundsUpdater(autofillNode))
        .onFocusChanged(AutofillFocusHandler(autofill, autofillNode))
}
