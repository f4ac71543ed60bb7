package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel

/** Open the split-by-items view. */
internal fun OpenSplitItemsAction(vm: RegisterViewModel): () -> Unit = vm::openSplitItems
