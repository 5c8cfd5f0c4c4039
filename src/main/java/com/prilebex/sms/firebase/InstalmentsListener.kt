/*
 * Pushes a student's instalments, sorted by instalment number, into a coroutine producer on each
 * Firestore snapshot.
 */
package com.prilebex.sms.firebase

import com.prilebex.sms.data.entities.FeeInstalment
import com.google.firebase.firestore.ListenerRegistration
import kotlinx.coroutines.channels.ProducerScope

fun FirebaseRepository.instalmentsListener(sid: String, scope: ProducerScope<List<FeeInstalment>>): ListenerRegistration =
    col("instalments").whereEqualTo("studentDocId", sid).orderBy("instalmentNumber")
        .addSnapshotListener { snap, err ->
            if (err != null) { scope.close(err); return@addSnapshotListener }
            // Documents that fail to convert are dropped, and a null snapshot sends an empty list.
            scope.trySend(snap?.documents?.mapNotNull { it.toObject(InstalmentFb::class.java)?.toInstalment(it.id, sid) } ?: emptyList())
        }
