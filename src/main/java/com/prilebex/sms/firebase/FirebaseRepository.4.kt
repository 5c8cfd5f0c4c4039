package com.prilebex.sms.firebase

import android.util.Log
import kotlinx.coroutines.tasks.await

// This file shows part 4 of 8 of the FirebaseRepository object. This part holds the suspend
// operations for exams, routes, student transport and password reset. The members below are
// declared in the other parts and are used here:
//   fun getAuth(): FirebaseAuth
//   fun col(c: String): CollectionReference
//   private suspend fun safeSet(ref: DocumentReference, data: Map<String, Any?>, merge: Boolean = false): Boolean
//   private suspend fun safeAdd(col: CollectionReference, data: Map<String, Any?>): String
//   private suspend fun safeDelete(ref: DocumentReference): Boolean
object FirebaseRepository {

    // ── EXAMS ─────────────────────────────────────────────────────────────────
    suspend fun updateExamStatus(examId: String, status: String) { safeSet(col("exams").document(examId), mapOf("status" to status)) }

    // ── TRANSPORT ─────────────────────────────────────────────────────────────
    suspend fun saveRoute(route: RouteFb, existingId: String = ""): String =
        if (existingId.isEmpty()) safeAdd(col("routes"), route.toMap())
        else { safeSet(col("routes").document(existingId), route.toMap(), false); existingId }

    suspend fun deleteRoute(routeId: String): Boolean = safeDelete(col("routes").document(routeId))

    suspend fun getAllRoutes(): List<Pair<String, RouteFb>> = try {
        // Firestore's orderBy leaves out documents without a routeNumber field. A failed read is
        // logged and gives the same empty list as having no routes.
        col("routes").orderBy("routeNumber").get().await()
            .documents.mapNotNull { d -> RouteFb.from(d)?.let { d.id to it } }
    } catch (e: Exception) { Log.e("CMS_FB", "getAllRoutes: ${e.message}"); emptyList() }

    /**
     * Returns null both when the route is missing and when the read fails, and the failure is not
     * logged.
     */
    suspend fun getRoute(routeId: String): Pair<String, RouteFb>? = try {
        col("routes").document(routeId).get().await()
            .let { d -> RouteFb.from(d)?.let { d.id to it } }
    } catch (_: Exception) { null }

    suspend fun assignStudentToRoute(st: StudentTransportFb) {
        // The transport document id is the student's doc id and merge stays false, so assigning a
        // student replaces any earlier assignment and a student holds one route at a time.
        safeSet(col("transport").document(st.studentDocId), st.toMap())
    }

    suspend fun removeStudentFromRoute(studentDocId: String): Boolean = safeDelete(col("transport").document(studentDocId))

    suspend fun getStudentTransport(studentDocId: String): StudentTransportFb? = try {
        col("transport").document(studentDocId).get().await()
            .let { StudentTransportFb.from(it) }
    } catch (_: Exception) { null }

    suspend fun getAllTransportStudents(): List<StudentTransportFb> = try {
        col("transport").orderBy("routeNumber").get().await()
            .documents.mapNotNull { StudentTransportFb.from(it) }
    } catch (e: Exception) { Log.e("CMS_FB", "getAllTransport: ${e.message}"); emptyList() }

    suspend fun getTransportByRoute(routeId: String): List<StudentTransportFb> = try {
        // Rows are sorted in memory by stop name, then student name, so the query filters on
        // routeId alone with no orderBy.
        col("transport").whereEqualTo("routeId", routeId).get().await()
            .documents.mapNotNull { StudentTransportFb.from(it) }
            .sortedWith(compareBy({ it.stopName }, { it.studentName }))
    } catch (_: Exception) { emptyList() }

    suspend fun markTransportFeePaid(studentDocId: String, month: String, paid: Boolean) {
        safeSet(col("transport").document(studentDocId), mapOf("isPaid" to paid, "paidMonth" to month))
    }

    // ── AUTH ──────────────────────────────────────────────────────────────────
    fun signOut() { getAuth().signOut() }

    /** Sends a Firebase password-reset email and returns the outcome as a Result. */
    suspend fun sendPasswordResetEmail(email: String): Result<Unit> = try {
        // await() throws on failure, and the catch turns that into Result.failure.
        getAuth().sendPasswordResetEmail(email.trim()).await()
        Result.success(Unit)
    } catch (e: Exception) {
        Log.e("CMS_FB", "sendPasswordResetEmail: ${e.message}")
        Result.failure(e)
    }
}
