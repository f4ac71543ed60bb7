/*
 * Drives sign-in on a shared-device station: it loads the station's roster from the hub, lists its
 * operators, and opens a PIN pad dialog for a sign-in or a release. StationPickerScreen keeps its
 * state in remembered values at the top: a load counter whose increments refetch the roster, the
 * latest roster result, and the operator, if any, that the sign-in pad or the release pad is open
 * for. Each pad takes a submit function that returns null on success or a PadError, which
 * padMessage turns into text while the dots shake. stationSignIn asks the hub first and turns to
 * this till's offline copy only when the hub can't be reached.
 */
package com.tornenex.pos.ui.station

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import com.tornenex.pos.R
import com.tornenex.pos.StationDoors
import com.tornenex.pos.data.OfflineSignIn
import com.tornenex.pos.data.StationApi
import com.tornenex.pos.data.StationCredential
import com.tornenex.pos.data.StationOperator
import com.tornenex.pos.data.StationRefusal
import com.tornenex.pos.data.StationResult
import com.tornenex.pos.data.StationRoster
import com.tornenex.pos.ui.AuthViewModel
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.components.rememberHaptics
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType

/** Digits in a station PIN. */
internal const val PIN_LENGTH = 4

/**
 * The shared-device station's front: the people rostered on [station], a PIN pad for whoever taps
 * their name, and a card to free the station. A PIN the hub accepts opens the till under that
 * person; while the hub is out of reach [signInOffline] tries this till's own copy. [onOwner] leaves
 * for the ordinary sign-in.
 */
@Composable
fun StationPickerScreen(
    authVm: AuthViewModel,
    station: StationCredential,
    signInOffline: suspend (StationOperator, String) -> OfflineSignIn?,
    onOwner: () -> Unit,
    api: StationApi = StationDoors.api,
) {
    // Bumping loads is the only way to refetch. It is a key of the roster effect, so both the
    // refresh link and a successful release reload.
    val loads = remember { mutableIntStateOf(0) }
    // null means loading and shows the spinner. It is not reset to null on a reload, so the old
    // result stays on screen until the new one arrives.
    val roster = remember { mutableStateOf<StationResult<StationRoster>?>(null) }
    // A non-null operator here opens the sign-in pad, and that pad's dismiss sets it back to null.
    val signingIn = remember { mutableStateOf<StationOperator?>(null) }
    val releasing = remember { mutableStateOf(false) }
    val releaseFor = remember { mutableStateOf<StationOperator?>(null) }
    // The effect restarts when the station or loads changes, and the restart cancels any fetch
    // still in flight.
    LaunchedEffect(station, loads.intValue) { roster.value = api.roster(station) }
    // People come only from an Ok result. Loading, a refusal or a failure all give an empty list,
    // which hides the person cards and the release link.
    val people = (roster.value as? StationResult.Ok)?.value?.operators.orEmpty()

    Box(Modifier.fillMaxSize().background(Palette.bg), contentAlignment = Alignment.TopCenter) {
        // Content is capped at 560dp wide, centred by the outer box, and scrolls, so a long roster
        // still fits on a small screen.
        Column(
            Modifier.widthIn(max = 560.dp).fillMaxWidth().verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(stringResource(R.string.stn_choose_name), style = PosType.display, color = Palette.ink)
            // At most one status item appears above the list: a spinner, the refusal or failure
            // text, or a note when nobody has a PIN. An Ok roster in which someone has a PIN shows
            // nothing here.
            when (val r = roster.value) {
                null -> CircularProgressIndicator(color = Palette.accent)
                is StationResult.Refused -> Text(
                    if (r.refusal == StationRefusal.STATION_GONE) stringResource(R.string.stn_station_gone)
                    else r.detail.ifBlank { stringResource(R.string.stn_not_allowed) },
                    style = PosType.bodyM, color = Palette.danger, modifier = Modifier.testTag("station.problem"),
                )
                is StationResult.Failed -> Text(
                    stringResource(R.string.stn_could_not_reach), style = PosType.bodyM, color = Palette.danger,
                    modifier = Modifier.testTag("station.problem"),
                )
                is StationResult.Ok -> if (people.none { it.hasPin }) {
                    // This note appears even when operators are rostered, as long as none of them
                    // has a PIN. They are still listed below, greyed out.
                    Text(stringResource(R.string.stn_nobody), style = PosType.bodyM, color = Palette.muted)
                }
            }
            // Everyone rostered is listed; only those with a PIN can open the pad.
            people.forEach { p ->
                Card(
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = Palette.surface),
                    modifier = Modifier.fillMaxWidth().clickable(enabled = p.hasPin) { signingIn.value = p }
                        .testTag("station.person.${p.key}"),
                ) {
                    // An operator without a PIN gets muted text and an extra note, and the card's
                    // clickable is disabled.
                    Column(Modifier.padding(16.dp)) {
                        Text(p.name, style = PosType.cardTitle, color = if (p.hasPin) Palette.ink else Palette.muted)
                        if (!p.hasPin) Text(stringResource(R.string.stn_no_pin), style = PosType.smallM, color = Palette.muted)
                    }
                }
            }
            // The release card appears inline under the list rather than as a dialog. ReleaseCard
            // clears releasing when a name or back is tapped.
            if (releasing.value) {
                Card(
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = Palette.surface),
                    modifier = Modifier.fillMaxWidth(),
                ) { ReleaseCard(people, releasing, releaseFor).invoke(this) }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(20.dp)) {
                // The release link appears only when someone has a PIN, which matches the entries
                // ReleaseCard offers.
                Link(stringResource(R.string.stn_refresh), "station.refresh") { loads.intValue++ }
                if (people.any { it.hasPin }) Link(stringResource(R.string.stn_release_title), "station.release") { releasing.value = true }
                Link(stringResource(R.string.stn_owner), "station.owner", onOwner)
            }
        }
    }

    // The submit closure captures p, so the PIN is checked for the person whose card was tapped.
    // It runs in the pad's coroutine scope when the last digit is typed.
    signingIn.value?.let { p ->
        PinPadDialog(p, release = false, onDismiss = { signingIn.value = null }) { pin ->
            stationSignIn(authVm, api, station, p, pin, signInOffline)
        }
    }
    // A successful release closes its own pad and bumps loads to refetch the roster. A refusal or
    // an unreachable hub becomes a PadError, and the pad stays open with a message.
    releaseFor.value?.let { p ->
        PinPadDialog(p, release = true, onDismiss = { releaseFor.value = null }) { pin ->
            when (val r = api.release(station, p.key, pin)) {
                is StationResult.Ok -> {
                    releaseFor.value = null
                    loads.intValue++
                    null
                }
                is StationResult.Refused -> PadError.Refused(r.refusal, r.detail)
                is StationResult.Failed -> PadError.Offline
            }
        }
    }
}

/**
 * Signs [person] in with [pin]: on the hub's yes the session is saved and the till starts under
 * them, the PIN kept for offline use once the roster loads; with no answer from the hub, this
 * till's own copy is tried. Null when the till opened, else why not.
 */
internal suspend fun stationSignIn(
    authVm: AuthViewModel,
    api: StationApi,
    station: StationCredential,
    person: StationOperator,
    pin: String,
    signInOffline: suspend (StationOperator, String) -> OfflineSignIn?,
): PadError? = when (val r = api.signIn(station, person.key, pin)) {
    is StationResult.Ok -> {
        // The hub's acceptance is recorded together with the PIN first. Then the signed-in person
        // and the session token are saved, and bootstrap runs last, after the session is saved.
        authVm.stationAccepted(station.stationId, person.key, pin)
        authVm.stationSignedIn(r.value.who)
        authVm.repo.saveSession(r.value.token, null, r.value.who.name)
        authVm.bootstrap()
        null
    }
    is StationResult.Refused -> PadError.Refused(r.refusal, r.detail)
    is StationResult.Failed -> when (val o = signInOffline(person, pin)) {
        // Only a Failed hub result reaches the offline copy, so a hub refusal is final. Opened
        // counts as success, an offline refusal keeps its own reason and message, and a null
        // answer means neither source could decide.
        OfflineSignIn.Opened -> null
        is OfflineSignIn.Refused -> PadError.Refused(o.refusal, o.message)
        null -> PadError.Offline
    }
}

/**
 * This is the shared text-button style for the picker's bottom row, each with its own test tag.
 */
@Composable
private fun Link(text: String, tag: String, onClick: () -> Unit) {
    Text(
        text, style = PosType.labelM, color = Palette.accent,
        modifier = Modifier.clickable(onClick = onClick).padding(vertical = 8.dp).testTag(tag),
    )
}

/** The PIN pad over the picker, for signing [person] in or, with [release], freeing the station. */
@Composable
private fun PinPadDialog(
    person: StationOperator,
    release: Boolean,
    onDismiss: () -> Unit,
    submit: suspend (String) -> PadError?,
) {
    // All pad state is remembered inside the dialog. Dismissing and reopening therefore starts
    // with no digits, no error and the row centred.
    val offset = remember { Animatable(0f) }
    val digits = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    val failure = remember { mutableStateOf<PadError?>(null) }
    val shake = remember { mutableIntStateOf(0) }
    val scope = rememberCoroutineScope()
    val haptics = rememberHaptics()
    // The counter is the key, so each refusal's increment restarts the effect. The initial 0 is
    // skipped, so opening the pad does not shake it.
    LaunchedEffect(shake.intValue) {
        if (shake.intValue == 0) return@LaunchedEffect
        // The offsets swing right and then left with shrinking amplitude, 45ms each, and end at 0
        // so the row comes to rest centred: five steps, about 225ms per shake.
        for (x in listOf(18f, -14f, 10f, -6f, 0f)) offset.animateTo(x, tween(45))
    }
    // message is derived again on every recomposition from failure, and it is null while no
    // refusal is pending.
    val message = failure.value?.let { padMessage(it) }
    // Dismissing the dialog from outside the card or with the system back calls the same onDismiss
    // as the card's back link.
    Dialog(onDismissRequest = onDismiss) {
        Card(
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = Palette.surface),
            modifier = Modifier.widthIn(max = 360.dp).testTag("pin.pad"),
        ) {
            PinPadCard(
                person, release, onDismiss, offset, digits, message, busy, scope, failure, submit, haptics, shake,
            ).invoke(this)
        }
    }
}

/** What the pad says for a refusal. */
@Composable
private fun padMessage(e: PadError): String = when (e) {
    is PadError.Refused -> when (e.refusal) {
        StationRefusal.WRONG_PIN -> stringResource(R.string.stn_wrong_pin)
        // PIN_LOCKED maps to a fixed message, while a PadError.Locked carries its own clock text
        // for the until-message.
        StationRefusal.PIN_LOCKED -> stringResource(R.string.stn_locked_15)
        StationRefusal.NOT_OPERATOR -> stringResource(R.string.stn_not_operator)
        StationRefusal.STATION_GONE -> stringResource(R.string.stn_station_gone)
        // A refusal with no known reason shows the message it came with, or a generic text when
        // that message is blank.
        null -> e.message.ifBlank { stringResource(R.string.stn_not_allowed) }
    }
    is PadError.Locked -> stringResource(R.string.stn_locked_until, e.clock)
    // Offline covers both a release the hub could not answer and a sign-in that neither the hub
    // nor the offline copy could decide.
    PadError.Offline -> stringResource(R.string.stn_could_not_reach)
}
