/*
 * Logs the flow failure, then switches collection over to endless polling.
 */
package com.prilebex.sms.firebase

import android.util.Log

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

internal suspend fun <T> FlowCollector<T>.pollOnFailure(
    e: Throwable,
    fetchOnce: suspend () -> T,
    fallback : T
) {
    Log.w("CMS_FB", "flow failed → poll: ${e.message}")
    val pollFlow = flow {
        pollLoop(fetchOnce, fallback)
    }
    // emitAll never returns normally, because the polling flow never completes.
    FirebaseRepository.run { emitAll(pollFlow) }
}
