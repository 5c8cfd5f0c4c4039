package com.prilebex.sms.firebase

import com.google.firebase.firestore.ListenerRegistration

import kotlin.jvm.internal.Ref

internal class ListenerRemover(private val reg: Ref.ObjectRef<ListenerRegistration?>) : () -> Unit {
    /** Removes the listener when the flow is cancelled. */
    override fun invoke() {
        // Null when listen() threw, so there is nothing to remove.
        reg.element?.remove()
    }
}
