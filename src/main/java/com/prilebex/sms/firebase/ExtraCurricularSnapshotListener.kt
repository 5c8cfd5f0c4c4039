/*
 * Streams a student's extra-curricular records live. Invoking it attaches a Firestore listener and
 * returns the registration that stops updates. An error closes the scope.
 */
package com.prilebex.sms.firebase

import com.prilebex.sms.data.entities.ExtraCurricular
import com.google.firebase.firestore.ListenerRegistration
import kotlinx.coroutines.channels.ProducerScope

class ExtraCurricularSnapshotListener(private val sid: String) : (ProducerScope<List<ExtraCurricular>>) -> ListenerRegistration {
    override fun invoke(scope: ProducerScope<List<ExtraCurricular>>): ListenerRegistration =
        FirebaseRepository.col("extraCurricular").whereEqualTo("studentDocId", sid)
            .addSnapshotListener { snap, err ->
                if (err != null) { scope.close(err); return@addSnapshotListener }
                // Unconvertible documents are dropped and a null snapshot sends an empty list;
                // unlike attendance, no sorting is applied.
                scope.trySend(snap?.documents?.mapNotNull { it.toObject(ExtraCurricularFb::class.java)?.toEc(sid) } ?: emptyList())
            }
}
