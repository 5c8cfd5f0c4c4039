package com.prilebex.sms.firebase

import android.util.Log

import com.google.android.gms.tasks.OnFailureListener

import kotlinx.coroutines.CancellableContinuation

import kotlin.coroutines.resume

internal class SafeAddFailureListener(private val cont: CancellableContinuation<String>) : OnFailureListener {
    /** Handles the add failure result by returning an empty string. */
    override fun onFailure(e: Exception) {
        Log.e("CMS_FB", "safeAdd: ${e.message}")
        // An empty string tells the caller the add failed; resuming is skipped once the
        // continuation is no longer active.
        if (cont.isActive) cont.resume("")
    }
}
