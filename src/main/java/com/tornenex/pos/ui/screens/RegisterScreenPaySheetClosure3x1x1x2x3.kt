package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel

/** Close the package sale. */
internal fun RegisterScreenPaySheetClosure3x1x1x2x3(vm: RegisterViewModel): () -> Unit = vm::closePackageSale
