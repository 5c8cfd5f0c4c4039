/*
 * Completes a pending delete with true when it succeeds.
 */
package com.prilebex.sms.firebase

import kotlinx.coroutines.CancellableContinuation

import kotlin.coroutines.resume

internal class SafeDeleteSuccessListener(private val cont: CancellableContinuation<Boolean>) : (Void?) -> Unit {
    /** Resumes the coroutine when deletion succeeds. */
    override fun invoke(result: Void?) {
        // The isActive check skips a continuation that is cancelled or already resumed.
        if (cont.isActive) cont.resume(true)
    }
}
