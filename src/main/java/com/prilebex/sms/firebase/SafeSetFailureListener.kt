package com.prilebex.sms.firebase

import android.util.Log

import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.firestore.DocumentReference

import kotlinx.coroutines.CancellableContinuation

import kotlin.coroutines.resume

internal class SafeSetFailureListener(
    private val ref: DocumentReference,
    private val cont: CancellableContinuation<Boolean>
) : OnFailureListener {
    /** Handles the set operation failure result by returning false and never throwing. */
    override fun onFailure(e: Exception) {
        // The document path is logged so the failing write can be identified.
        Log.e("CMS_FB", "safeSet ${ref.path}: ${e.message}")
        // Returns false rather than throwing, and is skipped once the continuation is no longer
        // active.
        if (cont.isActive) cont.resume(false)
    }
}
