/*
 * Turns live snapshots of the students collection, ordered by name, into lists sent through the
 * producer scope.
 */
package com.prilebex.sms.firebase

import android.util.Log

import com.prilebex.sms.data.entities.Student
import com.google.firebase.firestore.ListenerRegistration

import kotlinx.coroutines.channels.ProducerScope

internal object StudentsListenerSetup : (ProducerScope<List<Student>>) -> ListenerRegistration {
    /** Listens to the students collection ordered by name. */
    override fun invoke(scope: ProducerScope<List<Student>>): ListenerRegistration {

        return FirebaseRepository.col("students").orderBy("name").addSnapshotListener { snap, err ->
            when {
                // An error sends an empty list, then closes the channel with that error.
                err != null -> {
                    Log.e("CMS_FB", "studentsFlow: ${err.message}")
                    scope.trySend(emptyList())
                    scope.close(err)
                }
                else -> {
                    // Documents that fail to convert are dropped, and a null snapshot sends an
                    // empty list.
                    scope.trySend(snap?.documents
                        ?.mapNotNull { d -> d.toObject(StudentFb::class.java)?.toStudent(d.id) }
                        ?: emptyList())
                }
            }
        }

    }
}
