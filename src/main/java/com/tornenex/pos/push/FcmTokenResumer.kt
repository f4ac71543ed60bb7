/*
 * Bridges a Play services task to a suspending caller: the token task's completion resumes the
 * waiting continuation once, with the token on success and null on failure.
 */
package com.tornenex.pos.push

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

// Resumes with the FCM token, or with null when the task failed, so the caller
// gets no exception.
internal class FcmTokenResumer(
    private val cont: CancellableContinuation<String?>,
) : OnCompleteListener<String> {
    /**
     * Only call result after checking isSuccessful: reading it on a failed task throws, which
     * would escape into the coroutine.
     */
    override fun onComplete(task: Task<String>) {
        cont.resume(if (task.isSuccessful) task.result else null)
    }
}
