package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

import com.tornenex.pos.ui.register.PayStep

/** Back to the order step of the pay sheet. */
internal fun NeedTypeBackAction(step: MutableState<PayStep>): () -> Unit =
    { step.value = PayStep.ORDER }
