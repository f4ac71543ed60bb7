/*
 * An effect result whose dispose does nothing, with nothing to release.
 */
package com.tornenex.pos.ui.components

import androidx.compose.runtime.DisposableEffectResult

class NoCameraDisposal : DisposableEffectResult { override fun dispose() {} }
