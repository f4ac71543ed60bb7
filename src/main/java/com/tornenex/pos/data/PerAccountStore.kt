package com.tornenex.pos.data

import android.content.Context

/**
 * A device-local store that is partitioned by the signed-in account.
 *
 * Every instance enrols itself in [AccountScope] on construction, so a new
 * per-account store takes part in the account lifecycle without a separate
 * registration call.
 */
abstract class PerAccountStore {
    /**
     * This runs before any subclass initializer, so subclass properties are not yet set when
     * enrolled.
     */
    init {
        AccountScope.enrol(this)
    }

    /**
     * Drop everything this store keeps for the previous account.
     * [context] may be null.
     */
    internal abstract fun forgetAccount(context: Context?)

}
