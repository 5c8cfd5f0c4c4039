/*
 * Fetches and emits a value every three seconds, forever; a throwing fetch emits the fallback
 * instead.
 */
package com.prilebex.sms.firebase

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun <T> FlowCollector<T>.pollLoop(
    fetchOnce: suspend () -> T,
    fallback : T
) {
    while (true) {
        val value = try { fetchOnce() } catch (e: Exception) { fallback }
        emit(value)
        delay(3_000L)
    }
}
