package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel

/** Open the split-by-items view. */
internal fun RegisterScreenPaySheetClosure3x1x1x2x8(vm: RegisterViewModel): () -> Unit = vm::openSplitItems
