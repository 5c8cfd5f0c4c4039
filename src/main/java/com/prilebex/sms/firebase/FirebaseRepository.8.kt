package com.prilebex.sms.firebase

import android.util.Log
import com.prilebex.sms.data.entities.ExtraCurricular
import com.prilebex.sms.data.entities.FeeInstalment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.tasks.await

object FirebaseRepository {

    private const val TAG = "CMS_FB"

    // A new instalment (id 0) gets an auto-generated document; an existing one is overwritten under its id.
    suspend fun saveInstalment(sid: String, inst: FeeInstalment): String {
        val map = inst.toMap(sid)
        return if (inst.id == 0L)
            safeAdd(col("instalments"), map)
        else
            col("instalments").document(inst.id.toString())
                .also { safeSet(it, map) }.id
    }

    suspend fun deleteInstalment(docId: String) = safeDelete(col("instalments").document(docId))

    suspend fun deleteAllInstalments(sid: String) {
        try {
            val snap  = col("instalments")
                .whereEqualTo("studentDocId", sid)
                .get().await()
            // The deletes share one batch, so they commit together or not at all; any failure is
            // only logged and the caller is not told.
            val batch = db.batch()
            snap.documents.forEach { batch.delete(it.reference) }
            batch.commit().await()
        } catch (e: Exception) { Log.e(TAG, "deleteAllInst: ${e.message}") }
    }

    /**
     * A failed query returns an empty list, the same as a student with no instalments; documents
     * that cannot be converted are skipped.
     */
    suspend fun getInstalments(sid: String): List<FeeInstalment> =
        try {
            col("instalments")
                .whereEqualTo("studentDocId", sid)
                .orderBy("instalmentNumber")
                .get().await()
                .documents.mapNotNull { doc ->
                    doc.toObject(InstalmentFb::class.java)?.toInstalment(doc.id, sid)
                }
        } catch (e: Exception) { emptyList() }

    // ── Extra-Curricular ───────────────────────────────────────

    suspend fun saveExtraCurricular(sid: String, ec: ExtraCurricular) {
        // The document id is the student id joined to the academic year, so each student has at
        // most one record per year and saving again replaces it; getExtraCurricular reads the same
        // key.
        safeSet(col("extraCurricular").document("${sid}_${ec.academicYear}"), ec.toMap(sid))
    }

    /**
     * Returns null both when no document exists for that year and when the read fails.
     */
    suspend fun getExtraCurricular(sid: String, year: String): ExtraCurricular? =
        try {
            col("extraCurricular").document("${sid}_$year").get().await()
                .takeIf { it.exists() }?.toObject(ExtraCurricularFb::class.java)
                ?.toEc(sid)
        } catch (e: Exception) { null }

    fun extraCurricularFlow(sid: String): Flow<List<ExtraCurricular>> = safeFlow(
        fallback = emptyList(),

        fetchOnce = {
            col("extraCurricular")
                .whereEqualTo("studentDocId", sid)
                .orderBy("academicYear")
                .get()
                .await()
                .documents
                .mapNotNull { doc ->
                    doc.toObject(ExtraCurricularFb::class.java)
                        ?.toEc(sid)
                }
        },

        listen = {
            col("extraCurricular")
                .whereEqualTo("studentDocId", sid)
                .orderBy("academicYear")
                .addSnapshotListener { snap, err ->
                    if (err != null) {
                        Log.w(
                            TAG,
                            "extraCircularListen[$sid]: ${err.code} ${err.message}"
                        )
                        // On a listener error nothing is emitted, so collectors keep the last list
                        // they received.
                        return@addSnapshotListener
                    }

                    // A null snapshot with no error is sent as an empty list.
                    trySend(
                        snap?.documents
                            ?.mapNotNull { doc ->
                                doc.toObject(ExtraCurricularFb::class.java)
                                    ?.toEc(sid)
                            }
                            .orEmpty()
                    )
                }
        }
    )

    /* ─── Admin Password Reset ──────────────────────────────────────── */

    data class AdminPasswordResetResult(
        val newPassword:  String,
        val targetEmail:  String,
        val targetName:   String,
        val targetSchoolId: String
    )

}
