/*
 * Loads a student's extra-curricular records once from Firestore, matched by studentDocId.
 */
package com.prilebex.sms.firebase

import com.prilebex.sms.data.entities.ExtraCurricular
import kotlinx.coroutines.tasks.await

suspend fun fetchExtraCurricular(sid: String): List<ExtraCurricular> {
    // Any exception returns an empty list, so callers cannot tell a failure from no records.
    return try {
        FirebaseRepository.col("extraCurricular")
            .whereEqualTo("studentDocId", sid)
            .get().await()
            .documents.mapNotNull { it.toObject(ExtraCurricularFb::class.java)?.toEc(sid) }
    } catch (e: Exception) { emptyList() }
}
