package com.tornenex.pos

/**
 * The server bases. Each comes from [BuildConfig] unless the system property `aloke.api` or
 * `aloke.pos` names another, so a run can point the till at a server on this machine.
 */
object Constants {
    /** The owner/account API (sign-in, roster, loyalty, media). */
    val API_BASE: String get() = System.getProperty("aloke.api")?.takeIf { it.isNotBlank() } ?: BuildConfig.API_BASE

    /** The POS API (shops, orders, invoices, shifts). */
    val POS_BASE: String get() = System.getProperty("aloke.pos")?.takeIf { it.isNotBlank() } ?: BuildConfig.POS_BASE
}
