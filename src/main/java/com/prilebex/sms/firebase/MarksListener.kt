/*
 * Sends each Firestore snapshot of a student's marks, unsorted, into a coroutine producer; a
 * listener error closes the producer with that error.
 */
package com.prilebex.sms.firebase

import com.prilebex.sms.data.entities.Marks
import com.google.firebase.firestore.ListenerRegistration
import kotlinx.coroutines.channels.ProducerScope

fun FirebaseRepository.marksListener(sid: String, scope: ProducerScope<List<Marks>>): ListenerRegistration =
    col("marks").whereEqualTo("studentDocId", sid)
        .addSnapshotListener { snap, err ->
            if (err != null) { scope.close(err); return@addSnapshotListener }
            // Unconvertible documents are skipped, and a null snapshot yields an empty list.
            scope.trySend(snap?.documents?.mapNotNull { it.toObject(MarksFb::class.java)?.toMarks(it.id) } ?: emptyList())
        }
