/*
 * Compile-time constants for debug mode, application id, version name and code, and the two
 * service base URLs.
 */
package com.tornenex.pos

object BuildConfig {
    const val DEBUG = false
    const val APPLICATION_ID = "example.vendor.aloke.pos"
    const val VERSION_NAME = "1.90"
    const val VERSION_CODE = 96
    const val API_BASE = "https://owner.vendor.example/api"
    const val POS_BASE = "https://pos.vendor.example"
    const val DEBUG_AUTH_EXTRA = ""
}
