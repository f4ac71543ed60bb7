package com.tornenex.pos

import kotlin.jvm.internal.Lambda

// The permission result is ignored.
internal object NotifyPermissionIgnored : Lambda<Unit>(1), (Boolean) -> Unit {
    /**
     * Granting or denying notification permission changes nothing here.
     */
    override fun invoke(it: Boolean) {}
}
