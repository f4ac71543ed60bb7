package com.tornenex.pos.data

import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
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

/** The same launch, for the callers that name the scope as the first argument. */
@JvmName("launchForAccountIn")
fun launchForAccount(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launchForAccount(block)

/**
 * The signed-in account's lifetime on this till. [endSession] cancels the jobs launched for the
 * account, makes every [PerAccountStore] forget it and bumps [generation], so view models reset
 * and answers that land for the old session can tell by their [SessionMark].
 */
object AccountScope {
    private val _generation = MutableStateFlow(0L)

    /** Bumped once per ended session. */
    val generation: StateFlow<Long> = _generation.asStateFlow()

    private val stores = CopyOnWriteArraySet<PerAccountStore>()
    private val jobs = ConcurrentHashMap.newKeySet<Job>()

    /** The session as it stands now. */
    val session: SessionMark get() = SessionMark(_generation.value)

    /** Take part in the account lifecycle; called by every [PerAccountStore] as it is made. */
    fun enrol(store: PerAccountStore) {
        stores.add(store)
    }

    /** Cancel [job] when the session ends; it is dropped once it completes. */
    fun registerSessionJob(job: Job) {
        jobs.add(job)
        job.invokeOnCompletion { jobs.remove(job) }
    }

    /** End the session: marks taken before go stale, session jobs are cancelled, stores forget. */
    fun endSession(context: Context?) {
        _generation.update { it + 1 }
        jobs.toList().forEach { it.cancel() }
        stores.forEach { it.forgetAccount(context) }
    }

    /** A session taken at one moment; [isCurrent] until that session ends. */
    class SessionMark internal constructor(private val generation: Long) {
        fun isCurrent(): Boolean = generation == _generation.value
    }
}
