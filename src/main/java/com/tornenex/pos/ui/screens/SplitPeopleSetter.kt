package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel

/** Set how many people the payment is split across. */
internal fun SplitPeopleSetter(vm: RegisterViewModel): (Int) -> Unit = vm::setPayPeople
