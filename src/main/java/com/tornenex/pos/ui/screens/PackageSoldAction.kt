package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.BundleSellResponse
import com.tornenex.pos.ui.RegisterViewModel

/** Package sold — the response itself is not used. */
internal fun PackageSoldAction(vm: RegisterViewModel): (BundleSellResponse) -> Unit = { vm.packageSold() }
