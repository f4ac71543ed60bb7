package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

import com.tornenex.pos.ui.register.PayStep

/** Back to the order step of the pay sheet. */
internal fun RegisterScreenPaySheetClosure3x1x1x2x18x1(step: MutableState<PayStep>): () -> Unit =
    { step.value = PayStep.ORDER }
