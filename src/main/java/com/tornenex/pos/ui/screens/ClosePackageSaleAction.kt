package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel

/** Close the package sale. */
internal fun ClosePackageSaleAction(vm: RegisterViewModel): () -> Unit = vm::closePackageSale
