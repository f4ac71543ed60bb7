/*
 * Feeds the shared Connectivity state from every call that passes through the OkHttp chain,
 * without changing the request or the response.
 */
package com.tornenex.pos.data

import com.tornenex.pos.ui.design.Connectivity
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Reports whether the server could be reached. Any response marks it reachable; an IOException
 * from proceed() marks it unreachable, unless the call was canceled, and is then rethrown.
 */
class ReachabilityInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return try {
            // An HTTP error status such as 500 still returns a Response, so it counts as reached.
            val response = chain.proceed(chain.request())
            Connectivity.observed(true)   // any response at all means the server was reached
            response
        } catch (e: IOException) {
            // A canceled call says nothing about the server, so reachability is left unchanged.
            if (!chain.call().isCanceled()) {
                // Timeouts and unknown hosts arrive here as IOException subclasses, so they count
                // as unreachable.
                Connectivity.observed(false)
            }
            // Rethrown so the caller still sees the failure; this interceptor only records
            // reachability.
            throw e
        }
    }
}
