/*
 * Listens to the single fees document keyed by the student id and pushes each converted value into
 * the producer scope; an error closes the scope.
 */
package com.prilebex.sms.firebase

import com.prilebex.sms.data.entities.Fees
import com.google.firebase.firestore.ListenerRegistration
import kotlinx.coroutines.channels.ProducerScope

class FeesSnapshotListener(private val sid: String) : (ProducerScope<Fees?>) -> ListenerRegistration {
    override fun invoke(scope: ProducerScope<Fees?>): ListenerRegistration =
        FirebaseRepository.col("fees").document(sid)
            .addSnapshotListener { snap, err ->
                if (err != null) { scope.close(err); return@addSnapshotListener }
                // A null snapshot, absent document or failed conversion sends null, and the flow
                // keeps running.
                scope.trySend(snap?.toObject(FeesFb::class.java)?.toFees(sid))
            }
}
