package com.prilebex.sms.firebase

import kotlinx.coroutines.CancellableContinuation

import kotlin.coroutines.resume

internal class SafeSetSuccessListener(private val cont: CancellableContinuation<Boolean>) : (Void?) -> Unit {
    /** Resumes the coroutine when a set operation succeeds. */
    override fun invoke(result: Void?) {
        // The guard prevents resuming a continuation that is already cancelled or resumed.
        if (cont.isActive) cont.resume(true)
    }
}
