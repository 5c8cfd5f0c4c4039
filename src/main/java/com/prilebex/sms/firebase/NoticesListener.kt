/*
 * Streams all notices into a coroutine producer on each Firestore snapshot, with pinned notices
 * first and the newest first within each group.
 */
package com.prilebex.sms.firebase

import com.prilebex.sms.data.entities.Notice
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import kotlinx.coroutines.channels.ProducerScope

fun FirebaseRepository.noticesListener(scope: ProducerScope<List<Notice>>): ListenerRegistration =
    col("notices").orderBy("isPinned", Query.Direction.DESCENDING).orderBy("createdAt", Query.Direction.DESCENDING)
        .addSnapshotListener { snap, err ->
            if (err != null) { scope.close(err); return@addSnapshotListener }
            // trySend is used because the snapshot callback cannot suspend; documents that fail to
            // convert are skipped.
            scope.trySend(snap?.documents?.mapNotNull { it.toObject(NoticeFb::class.java)?.toNotice(it.id) } ?: emptyList())
        }
