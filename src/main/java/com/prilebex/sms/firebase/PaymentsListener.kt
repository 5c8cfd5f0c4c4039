/*
 * Streams one student's payment records into a coroutine producer on each Firestore snapshot, with
 * the most recent payment first.
 */
package com.prilebex.sms.firebase

import com.prilebex.sms.data.entities.PaymentRecord
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import kotlinx.coroutines.channels.ProducerScope

fun FirebaseRepository.paymentsListener(sid: String, scope: ProducerScope<List<PaymentRecord>>): ListenerRegistration =
    col("payments").whereEqualTo("studentDocId", sid).orderBy("paidAt", Query.Direction.DESCENDING)
        .addSnapshotListener { snap, err ->
            if (err != null) { scope.close(err); return@addSnapshotListener }
            // toPayment receives both the document id and the student id, and unconvertible
            // documents are skipped.
            scope.trySend(snap?.documents?.mapNotNull { it.toObject(PaymentFb::class.java)?.toPayment(it.id, sid) } ?: emptyList())
        }
