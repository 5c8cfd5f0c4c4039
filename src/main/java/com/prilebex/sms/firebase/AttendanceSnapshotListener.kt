/*
 * Registers a live Firestore listener on the student's attendance documents and pushes each
 * converted, sorted snapshot into the producer scope. A listener error closes the scope with that
 * error.
 */
package com.prilebex.sms.firebase

import com.prilebex.sms.data.entities.MonthlyAttendance
import com.google.firebase.firestore.ListenerRegistration
import kotlinx.coroutines.channels.ProducerScope

class AttendanceSnapshotListener(private val sid: String) : (ProducerScope<List<MonthlyAttendance>>) -> ListenerRegistration {
    override fun invoke(scope: ProducerScope<List<MonthlyAttendance>>): ListenerRegistration =
        FirebaseRepository.col("attendance").whereEqualTo("studentDocId", sid)
            .addSnapshotListener { snap, err ->
                if (err != null) { scope.close(err); return@addSnapshotListener }
                // Documents that fail conversion are dropped, and a null snapshot sends an empty
                // list; otherwise the list is sorted by monthYear, highest first.
                val list = snap?.documents
                    ?.mapNotNull { it.toObject(MonthlyFb::class.java)?.toMonthly(it.id) }
                    ?.sortedByDescending { it.monthYear } ?: emptyList()
                // trySend does not suspend inside the callback, and its result is ignored.
                scope.trySend(list)
            }
}
