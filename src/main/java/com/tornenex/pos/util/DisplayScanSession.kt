/*
 * Lends the display's scanner to the till for one read. A link line is tried first, and only when
 * no neighbour hears is a poster opened on the display and polled. All of it runs inside one
 * suspending call, borrow, which reports each Step through a callback. cancel may be called from
 * elsewhere to tear down whatever is held, and the loops notice this through the volatile ids. The
 * pauses, bell and clock are injected so the timing can be driven without real waiting, and both
 * loops measure their time through secondsLeft from the moment they began.
 */
package com.tornenex.pos.util

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.DisplayScanOpen
import com.tornenex.pos.data.DisplayScanPoll
import kotlinx.coroutines.delay
import java.util.UUID

/**
 * THE BORROW — how the till gets a code read through the display.
 *
 *  1. Knock on the link line first ([Doors.linkAsk]); when a neighbour
 *     hears, the line is taken over and its codes are checked one by one.
 *  2. Only when it stays deaf is the poster opened on the display and
 *     polled until a code is scanned, it is refused, or its time runs out.
 *  3. A code scanned from the poster is handed over only when it routes
 *     to the loyalty lane.
 *
 * The transport is named in [Doors]; the clock, the bell and the pauses
 * are passed in and have defaults.
 */
class DisplayScanSession(
    private val doors: Doors,
    private val beat: suspend (Long) -> Unit = { delay(it) },
    private val bell: () -> Boolean = { ScanBell.take() },
    private val clock: () -> Long = { System.currentTimeMillis() },
    private val nap: suspend (Long) -> Unit = beat,
) {
    /** What the borrow needs from the network — one door per act it
     *  does. The link doors default to a line that nobody answers. */
    interface Doors {
        /** Open the poster; the answer names the id and the lifetime. */
        suspend fun open(): ApiResult<DisplayScanOpen>

        /** Ask how the poster is doing by its own id. */
        suspend fun poll(id: String): ApiResult<DisplayScanPoll>

        /** Take the poster down. */
        suspend fun cancel(id: String)

        /** Ask on the link line; the answer tells whether a neighbour
         *  heard and which code it offers. */
        suspend fun linkAsk(id: String, ttlS: Int): LinkAnswer = LinkAnswer(false, null)

        /** Close the link line; [accepted] tells whether a code was taken. */
        suspend fun linkEnd(accepted: Boolean, greet: LinkGreet? = null) {}

        /** Check whose code this is. */
        suspend fun linkVerify(code: String): LinkCheck = LinkCheck(LinkVerdict.OURS)

        /** Turn down [code] and ask on the line again. */
        suspend fun linkRefuse(id: String, ttlS: Int, code: String): LinkAnswer =
            LinkAnswer(false, null)
    }

    // heard false means no neighbour answered; code may be null or blank even when heard, and the
    // link loop then naps and asks again.
    data class LinkAnswer(val heard: Boolean, val code: String?)

    /** The floor's judgment on a code: ours, another shop's, or unknown. */
    enum class LinkVerdict { OURS, OTHER_SHOP, UNKNOWN }

    /**
     * Whom the line quotes in its greeting when it ends: the kind and the
     * name of the shop.
     */
    data class LinkGreet(val kind: String, val name: String)

    /** The verdict on one code, and the greeting to end the line with —
     *  null when there is none. */
    data class LinkCheck(val verdict: LinkVerdict, val greet: LinkGreet? = null)

    /**
     * What the person at the till GETS told — never what happens to the
     * glass. [Waiting] hands over the seconds left, [Read] the code that
     * arrived, [Refused] a sentence to say aloud, [Over] nothing at all.
     */
    sealed class Step {
        /**
         * Carries the full lifetime first, then the value from secondsLeft after each beat; it is
         * never sent with 0, because both loops end before that.
         */
        data class Waiting(val secondsLeft: Int) : Step()
        data class Read(val code: String) : Step()
        data class Refused(val message: String) : Step()
        object Over : Step()
    }

    /** The link line currently held, or null. */
    @Volatile var linkId: String? = null
        // Cleared by cancel from another coroutine; the link loop compares it with its own id
        // after each suspension to notice that.
        private set

    /** The poster's id while it is up — null the moment it closes. */
    @Volatile var requestId: String? = null
        // Cleared by finish when the poll loop ends and by cancel; while it is set, cancel also
        // takes the poster down through doors.cancel.
        private set

    /** How many times the poster has been polled. */
    @Volatile var polls = 0
        // Counts only real polls, not the beats skipped by the fallback throttle, and it is never
        // reset between borrows on the same instance.
        private set

    /** Knock on the link line first; otherwise put the poster on the
     *  display and poll it, reporting each [Step] to [onStep] until a
     *  code arrives, it is refused, or the time runs out. */
    suspend fun borrow(onStep: (Step) -> Unit) {
        // The local shadows the property of the same name, which is set only in borrowOverLink, so
        // a line nobody hears is never recorded and cancel will not end it.
        val linkId = "lan-" + java.util.UUID.randomUUID().toString().replace("-", "").take(13)
        val ask = doors.linkAsk(linkId, LINK_TTL_S)
        if (ask.heard) {
            borrowOverLink(linkId, ask, onStep)
            return
        }
        val opened = doors.open()
        if (opened is ApiResult.Error) {
            // A TRANSPORT error gets the shared no-screen sentence instead of the server's
            // message.
            if (opened.code == TRANSPORT) onStep(Step.Refused(ScanWords.noScreen()))
            else onStep(Step.Refused(opened.message))                                  // the poster's own sentence
            return
        }
        // Reached only when open did not return an Error.
        val poster = (opened as ApiResult.Success).data
        // A poster without an id or a lifetime cannot be waited on.
        if (poster.id.isBlank() || poster.ttlS <= 0) {
            onStep(Step.Over)
            return
        }
        requestId = poster.id
        val began = clock()
        // Long.MIN_VALUE marks that no poll has happened yet, so the first beat always polls
        // whether or not the bell rang.
        var sinceAsk = Long.MIN_VALUE
        onStep(Step.Waiting(poster.ttlS))
        while (true) {
            beat(BEAT_MS)
            // Example: with ttlS 60 and 2,300 ms gone, 3 seconds count as passed, leaving 57.
            val left = secondsLeft(poster.ttlS, clock() - began)
            if (left <= 0) { finish(); onStep(Step.Over); return }
            // The bell is read once per beat; a ring forces a poll at once, even inside the
            // fallback window.
            val heard = bell()
            // Without the bell, poll no more often than FALLBACK_MS.
            if (!heard && sinceAsk != Long.MIN_VALUE && (clock() - sinceAsk) < FALLBACK_MS) {
                onStep(Step.Waiting(left))
                continue
            }
            // Stamped when the ask begins, so with one-second beats and a silent bell a poll lands
            // on about every second beat (a 1,000 ms gap is under FALLBACK_MS, a 2,000 ms gap is
            // not).
            sinceAsk = clock()
            polls++
            when (val now = doors.poll(poster.id)) {
                is ApiResult.Error -> when {
                    // Gone, expired, or refused for good: nothing will
                    // ever come through the poster again.
                    isRefusal(now.code) -> { finish(); onStep(Step.Refused(now.message)); return }
                    // Any other error: keep waiting and ask again.
                    else -> onStep(Step.Waiting(left))
                }
                is ApiResult.Success -> when (now.data.status) {
                    // Still waiting: report the seconds left and go on to the next beat.
                    WAITING -> onStep(Step.Waiting(left))
                    SCANNED -> {
                        // The poster is forgotten before the code is judged, so a later cancel
                        // sends nothing for a request that already ended.
                        finish()
                        val code = now.data.code?.trim().orEmpty()
                        // The code is handed over only when it routes to
                        // the loyalty lane.
                        onStep(
                            when {
                                // A scanned status with no code, or only whitespace, ends quietly
                                // rather than as a refusal.
                                code.isEmpty() -> Step.Over
                                ScanRouter.route(code) !is ScanRouter.Lane.Loyalty ->
                                    Step.Refused(ScanWords.notOurs())
                                else -> Step.Read(code)
                            },
                        )
                        return
                    }
                    // Any other status ends the poster.
                    else -> { finish(); onStep(Step.Over); return }
                }
            }
        }
    }

    /**
     * Take the link line over. Every offered code is checked: a code of
     * another shop is refused and the line asked again; any other verdict
     * ends the line ([Doors.linkEnd] true) and hands the code over. When
     * there is nothing new to check, the line naps a beat and is asked
     * again until [LINK_TTL_S] runs out.
     */
    private suspend fun borrowOverLink(linkId: String, first: LinkAnswer, onStep: (Step) -> Unit) {
        // Recording the id here lets cancel end this line; every check below compares against it
        // after a suspension.
        this.linkId = linkId
        val began = clock()
        // Codes already refused on this line.
        val refused = HashSet<String>()
        var answer = first
        onStep(Step.Waiting(LINK_TTL_S))
        // Declared outside the loop so the code taken at the break is still in hand for the final
        // Read.
        var code = ""
        while (true) {
            // A code already refused is not checked twice.
            code = answer.code?.trim().orEmpty()
            if (code.isEmpty() || code in refused) {
                // Nothing new to check: wait a beat.
                nap(BEAT_MS)
                // A line cancelled meanwhile is no longer ours to touch.
                if (this.linkId != linkId) return
                // Time counts from when the line was taken over, not from the first ask.
                val left = secondsLeft(LINK_TTL_S, clock() - began)
                if (left <= 0) {
                    // Out of time: hang up without a code.
                    this.linkId = null
                    // The id is cleared before linkEnd, so a cancel arriving now finds no line and
                    // does not end it a second time.
                    doors.linkEnd(false)
                    onStep(Step.Over)
                    return
                }
                onStep(Step.Waiting(left))
                // The same line id is asked again; its answer feeds the next turn of the loop.
                answer = doors.linkAsk(linkId, LINK_TTL_S)
                continue
            }
            val hail = code
            // Only OTHER_SHOP keeps the line open; UNKNOWN is taken just like OURS.
            val check = doors.linkVerify(hail)
            if (check.verdict == LinkVerdict.OTHER_SHOP) {
                // Another shop's code: refuse it and listen on.
                if (this.linkId != linkId) return
                refused.add(hail)
                // The refusal itself brings back the next answer, so when a fresh code is offered
                // at once it is checked without a nap.
                answer = doors.linkRefuse(linkId, LINK_TTL_S, hail)
                continue
            }
            // Any other verdict takes the code and ends the line with the
            // greeting of the check.
            if (this.linkId != linkId) return
            // Cleared before linkEnd for the same reason as the timeout path.
            this.linkId = null
            doors.linkEnd(true, check.greet)
            break
        }
        // Unlike the poster's code, this one is handed over without routing.
        onStep(Step.Read(code))
    }

    /** Tear down whatever was lent: the link line hangs up, and the
     *  poster is cancelled by its own id. */
    suspend fun cancel() {
        // The link line is hung up first, then the poster. Each id is cleared before its door is
        // called, so a repeated cancel does nothing.
        if (linkId != null) {
            linkId = null
            doors.linkEnd(false)
        }
        val id = requestId ?: return
        requestId = null
        doors.cancel(id)
    }

    // Only forgets the id and sends nothing to the display; every caller has already seen the
    // poster end or run out.
    private fun finish() { requestId = null }

    companion object {
        /**
         * The pause between two turns of either loop.
         */
        const val BEAT_MS: Long = 1_000L

        /** How long to wait between polls while the bell stays silent. */
        const val FALLBACK_MS: Long = 2_000L

        /** The lifetime of a link line, in seconds. */
        const val LINK_TTL_S = 90

        /**
         * The error code that open's result carries for a transport failure, mapped to the
         * no-screen sentence.
         */
        const val TRANSPORT = -1

        /**
         * Statuses are compared exactly, so any other spelling ends the poster.
         */
        private const val WAITING = "waiting"
        private const val SCANNED = "scanned"

        /**
         * An error code after which the poster is given up for good.
         */
        fun isRefusal(code: Int): Boolean = code == 401 || code == 403 || code == 404

        /** Whole seconds left for a request lifetime, from the moment it
         *  was opened — the time gone is rounded up to whole seconds, and
         *  0 means dark. */
        fun secondsLeft(ttlS: Int, sinceMs: Long): Int {
            if (ttlS <= 0) return 0
            // Negative spans count as none. Example: 1,001 ms becomes 2 seconds passed, so a
            // 90-second line shows 88, while exactly 1,000 ms counts as 1.
            val passed = ((sinceMs.coerceAtLeast(0) + 999) / 1_000).toInt()
            return (ttlS - passed).coerceAtLeast(0)
        }
    }
}
