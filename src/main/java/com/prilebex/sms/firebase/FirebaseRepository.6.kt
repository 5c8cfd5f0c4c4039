package com.prilebex.sms.firebase

import com.prilebex.sms.data.entities.Fees
import com.prilebex.sms.data.entities.Marks
import com.prilebex.sms.data.entities.MonthlyAttendance
import com.prilebex.sms.data.entities.PaymentRecord
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.tasks.await

class FirebaseRepository {

    // ─────────────────────────── Marks ───────────────────────────
    suspend fun saveMarks(sid: String, marks: Marks) {
        // One document per student and exam, so saving the same exam again overwrites it. For
        // example, sid "S1" with exam "Mid Term" gives "S1_Mid_Term".
        val docId = "${sid}_${marks.examType.replace(" ", "_")}"
        safeSet(col("marks").document(docId), marks.toMap(sid))
    }

    suspend fun getMarksByExam(sid: String, exam: String): Marks? {
        // This must build the id exactly as saveMarks does, or the lookup misses the stored
        // document.
        val docId = "${sid}_${exam.replace(" ", "_")}"
        // A missing document and a failed read both return null.
        return try {
            val snap = col("marks").document(docId).get().await()
            if (snap.exists()) snap.toObject(MarksFb::class.java)?.toMarks(snap.id) else null
        } catch (_: Exception) { null }
    }

    suspend fun getMarksByStudent(sid: String): List<Marks> {
        return try {
            col("marks")
                .whereEqualTo("studentDocId", sid)
                .get().await().documents
                .mapNotNull { d ->
                    d.toObject(MarksFb::class.java)?.toMarks(d.id)
                }
        } catch (_: Exception) { emptyList() }
    }

    /**
     * A failed read returns an empty list, the same as having no marks.
     */
    suspend fun getAllMarks(): List<Marks> {
        return try {
            col("marks").get().await().documents.mapNotNull { d ->
                d.toObject(MarksFb::class.java)?.toMarks(d.id)
            }
        } catch (_: Exception) { emptyList() }
    }

    // ─────────────────────────── Monthly attendance ───────────────────────────
    fun attendanceFlow(sid: String): Flow<List<MonthlyAttendance>> =
        safeFlow(
            fallback = emptyList(),
            fetchOnce = { attendanceFetchOnce(sid) },
            listen = { attendanceListener(sid, it) }
        )

    suspend fun saveMonthlyAttendance(sid: String, m: MonthlyAttendance) {
        // A "/" in a Firestore document id would act as a path separator, so it becomes "_". That
        // gives one document per student and month.
        val docId = "${sid}_${m.monthYear.replace("/", "_")}"
        safeSet(col("attendance").document(docId), m.toMap(sid))
    }

    suspend fun deleteMonthlyAttendance(sid: String, monthYear: String) {
        // This uses the same id rule as saveMonthlyAttendance, so it removes the document written
        // there.
        val docId = "${sid}_${monthYear.replace("/", "_")}"
        safeDelete(col("attendance").document(docId))
    }

    suspend fun getMonthlyAttendance(sid: String): List<MonthlyAttendance> {
        return try {
            col("attendance")
                .whereEqualTo("studentDocId", sid)
                .get().await().documents.mapNotNull { d ->
                    d.toObject(MonthlyFb::class.java)?.toMonthly(d.id)
                }
        } catch (_: Exception) { emptyList() }
    }

    // ─────────────────────────── Fees ───────────────────────────
    fun feesFlow(sid: String): Flow<Fees?> = safeFlow(
        fallback = null,
        fetchOnce = { feesFetchOnce(sid) },
        listen = { feesListener(sid, it) }
    )

    suspend fun saveFees(sid: String, fees: Fees): Boolean {
        // Fees are keyed by sid alone, so each student has one fees document and a save replaces
        // it.
        return safeSet(col("fees").document(sid), fees.toMap(sid))
    }

    suspend fun getFees(sid: String): Fees? {
        return try {
            col("fees").document(sid).get().await()
                .toObject(FeesFb::class.java)?.toFees(sid)
        } catch (_: Exception) { null }
    }

    suspend fun getAllFees(): List<Fees> {
        return try {
            col("fees").get().await().documents.mapNotNull { d ->
                d.toObject(FeesFb::class.java)?.toFees(d.id)
            }
        } catch (_: Exception) { emptyList() }
    }

    // ─────────────────────────── Payments ───────────────────────────
    fun paymentsFlow(sid: String): Flow<List<PaymentRecord>> = safeFlow(
        fallback = emptyList(),
        fetchOnce = { paymentsFetchOnce(sid) },
        listen = { paymentsListener(sid, it) }
    )

}
