/*
 * Bridges OkHttp's callback API to a suspend call. The coroutine suspends, enqueue runs the
 * request off this thread, and whichever callback fires resumes it once with the response or the
 * failure.
 */
package com.tornenex.pos.data

import java.io.IOException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Enqueues the call and suspends until its response arrives. Cancelling the coroutine cancels the
 * call; a transport failure is thrown as its IOException.
 */
suspend fun Call.await(): Response = suspendCancellableCoroutine { cont ->
    cont.invokeOnCancellation { cancel() }
    enqueue(object : Callback {
        override fun onResponse(call: Call, response: Response) {
            // If the coroutine is already cancelled when this resume lands, the handler closes the
            // response so its body is not left open.
            cont.resume(response) { _, r, _ -> r.close() }
        }

        override fun onFailure(call: Call, e: IOException) {
            cont.resumeWithException(e)
        }
    })
}
