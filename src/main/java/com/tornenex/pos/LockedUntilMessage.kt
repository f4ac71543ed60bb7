/*
 * Formats R.string.stn_locked_until through the application's resources, with the clock text as
 * its only argument.
 */
package com.tornenex.pos

import android.app.Application

/** The pad's "locked until" message for a clock time, in the application's language. */
internal class LockedUntilMessage(private val app: Application) : (String) -> String {
    override fun invoke(clock: String): String = app.getString(R.string.stn_locked_until, clock)
}
