package com.tornenex.pos.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Launches [block] lazily, registers the job with [AccountScope] as a session job,
 * then starts it.
 */
fun CoroutineScope.launchForAccount(block: suspend CoroutineScope.() -> Unit): Job =
    launch(start = CoroutineStart.LAZY) {
        block()
    }.also {
        // Registered before start so the lazy block never runs untracked; nothing executes until
        // start().
        AccountScope.registerSessionJob(it)
        it.start()
    }
