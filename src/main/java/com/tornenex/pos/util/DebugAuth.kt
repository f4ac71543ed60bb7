package com.tornenex.pos.util

import android.content.Context
import android.content.Intent

/**
 * Hook for signing in from a launch intent. In this build it does nothing.
 */
internal object DebugAuth {
    /**
     * Whether [raw] is shaped like a JWT (three dot-separated segments of letters, digits, `-`, `_`
     * or `=`) and between 40 and 4096 characters long after trimming.
     */
    fun looksLikeToken(raw: String?): Boolean {
        // A null or whitespace-only input becomes "", which fails the length check below instead
        // of throwing.
        val v = raw?.trim().orEmpty()
        // The length is checked before splitting, so oversized input is rejected without
        // allocating segments.
        if (v.length !in 40..4096) return false
        // A trailing or doubled dot yields an empty segment, which the isNotEmpty check rejects.
        val parts = v.split('.')
        return parts.size == 3 &&
            parts.all { p ->
                p.isNotEmpty() && p.all { it.isLetterOrDigit() || it == '-' || it == '_' || it == '=' }
            }
    }

    /**
     * No-op: applies nothing from [intent] and always returns `false`.
     */
    fun applyFrom(intent: Intent?, context: Context): Boolean = false
}
