/*
 * Runs a polling loop for one place: each round asks for the answer, publishes and caches it if
 * that place is still TillLink's current one, then sleeps. The place is fixed at construction, so
 * after a place change the loop keeps running but discards its results until its scope is
 * cancelled.
 */
package com.tornenex.pos.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** Keep one place's answers fresh until its scope is cancelled. A failed
 *  ask is skipped, a fresh answer is cached per place, and a poll that lands
 *  after the place changed is dropped rather than misfiled. */
internal class AnswerRefresher(
    private val place: String,
    private val ask: suspend (String) -> TillLinkAnswer,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // isActive is checked only at the top of each round, but delay also throws on
        // cancellation, so the loop ends at whichever comes first.
        while (scope.isActive) {
            // Any exception from ask becomes null and the round is skipped. With null the next
            // wait is 60 s, refreshS 10 waits 30 s, and refreshS 120 waits 120 s.
            val got = runCatching { ask(place) }.getOrNull()
            // A reply is kept only if the place is still current, so a late poll never overwrites
            // the newer place's answer.
            if (got != null && place == TillLink.placeId) {
                // The in-memory answer is set before the disk write, so readers see it even when
                // no context exists to cache it.
                TillLink._answer.value = got
                // Caches under the place id, so each place keeps its own last answer; skipped when
                // no context is set.
                TillLink.appContext?.getSharedPreferences("till_link", 0)?.edit()
                    ?.putString(place, apiJson.encodeToString(TillLinkAnswer.serializer(), got))?.apply()
            }
            // Wait the answer's own interval (60 s when none), never under 30 s.
            delay(((got?.refreshS ?: 60).coerceAtLeast(30)) * 1000L)
        }
    }
}
