/*
 * Captures the context, place, scope, the card's busy and error states and a message string at
 * construction, then runs chooseSharedDevice with them each time the action fires.
 */
package com.tornenex.pos.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.tornenex.pos.data.TillPlace
import kotlinx.coroutines.CoroutineScope

/**
 * Bundles everything chooseSharedDevice needs, so the confirm action can run it later with the
 * card's state.
 */
internal class ChooseSharedDeviceAction(
    private val ctx: Context,
    private val place: TillPlace,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val couldNot: String,
) : () -> Unit {
    /**
     * Every invocation starts a new call; nothing in this class checks busy first, so repeated
     * taps each reach chooseSharedDevice.
     */
    override fun invoke() {
        // The final true is a fixed flag passed on every call from here.
        chooseSharedDevice(ctx, place, scope, busy, error, couldNot, true)
    }
}
