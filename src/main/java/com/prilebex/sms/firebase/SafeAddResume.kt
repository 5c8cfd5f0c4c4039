package com.prilebex.sms.firebase

import com.google.firebase.firestore.DocumentReference
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

// ── DocumentReference callback — resumes with the new id only while still active ──
internal fun CancellableContinuation<String>.safeAddResume(it: DocumentReference) {
    // Once cancelled or already resumed, the id is dropped, since a second resume throws.
    if (isActive) resume(it.id)
}
