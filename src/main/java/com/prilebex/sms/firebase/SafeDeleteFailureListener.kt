package com.prilebex.sms.firebase

import android.util.Log

import com.google.android.gms.tasks.OnFailureListener

import kotlinx.coroutines.CancellableContinuation

import kotlin.coroutines.resume

internal class SafeDeleteFailureListener(private val cont: CancellableContinuation<Boolean>) : OnFailureListener {
    /** Handles the delete failure result by returning false and never throwing. */
    override fun onFailure(e: Exception) {
        Log.e("CMS_FB", "safeDelete: ${e.message}")
        // A failure becomes false instead of an exception; the resume is skipped once the
        // continuation is no longer active.
        if (cont.isActive) cont.resume(false)
    }
}
