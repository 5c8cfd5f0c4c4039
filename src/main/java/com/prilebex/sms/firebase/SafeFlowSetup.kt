/*
 * Registers a listener inside a producer scope and suspends until the channel closes, then removes
 * the listener.
 */
package com.prilebex.sms.firebase

import android.util.Log

import com.google.firebase.firestore.ListenerRegistration

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

import kotlin.jvm.internal.Ref

internal suspend fun <T> ProducerScope<T>.safeFlowSetup(
    listen  : ProducerScope<T>.() -> ListenerRegistration,
    fallback: T
) {
    val reg = Ref.ObjectRef<ListenerRegistration?>()
    try {
        reg.element = listen()
    } catch (e: Exception) {
        Log.e("CMS_FB", "flow setup: ${e.message}")
        // If setup throws, the fallback is sent once and reg stays null, so closing removes
        // nothing.
        trySend(fallback)
    }
    awaitClose(ListenerRemover(reg))
}
