package com.tornenex.pos.util

/** One language the app offers: its code and its name written in that language. */
data class AppLanguage(val code: String, val native: String)
