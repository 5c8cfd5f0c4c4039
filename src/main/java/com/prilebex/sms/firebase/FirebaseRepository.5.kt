package com.prilebex.sms.firebase

import android.util.Log
import com.prilebex.sms.data.entities.Marks
import com.prilebex.sms.data.entities.Student
import com.google.firebase.functions.FirebaseFunctions
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.tasks.await

class FirebaseRepository {

    // callable
    suspend fun adminResetPassword(
        targetUid: String,
        newPassword: String? = null
    ): Result<AdminPasswordResetResult> {
        return try {
            val data = hashMapOf<String, Any?>(
                "targetUid" to targetUid
            )
            // The key is left out when the password is null or blank, so a blank entry never
            // reaches the function as a password.
            if (!newPassword.isNullOrBlank()) data["newPassword"] = newPassword

            // The region must match where the callable is deployed, or the lookup by name fails.
            val fn = FirebaseFunctions
                .getInstance("asia-south1")
                .getHttpsCallable("adminResetPassword")

            val res = fn.call(data).await()

            // Callable returns a Map
            val payload = (res.data as? Map<*, *>) ?: emptyMap<String, Any>()
            // Missing or non-string fields become empty strings instead of failing the call.
            val out = AdminPasswordResetResult(
                (payload["newPassword"] as? String) ?: "",
                (payload["targetEmail"] as? String) ?: "",
                (payload["targetName"] as? String) ?: "",
                (payload["targetSchoolId"] as? String) ?: ""
            )

            Result.success(out)
        } catch (e: Exception) {
            Log.e("CMS_FB", "adminResetPassword: ${e.message}")
            Result.failure(e)
        }
    }


    fun studentsFlow(): Flow<List<Student>> =
        safeFlow(emptyList(), { getAllStudents() }) { scope ->
            col("students").orderBy("name").addSnapshotListener { snap, err ->
                if (err != null || snap == null) return@addSnapshotListener
                scope.trySend(snap.documents.mapNotNull { it.toObject(StudentFb::class.java)?.toStudent(it.id) })
            }
        }

    suspend fun saveStudent(s: Student): String {
        val m = toMap(s)
        // An id of 0 means a new student, so Firestore generates the document id. Otherwise the
        // numeric id is the document id.
        return if (s.id == 0L) safeAdd(col("students"), m)
        else { safeSet(col("students").document(s.id.toString()), m); s.id.toString() }
    }

    suspend fun deleteStudent(docId: String) = safeDelete(col("students").document(docId))

    suspend fun getAllStudents(): List<Student> = try {
        col("students").orderBy("name").get().await().documents
            .mapNotNull { it.toObject(StudentFb::class.java)?.toStudent(it.id) }
    } catch (e: Exception) { Log.e("CMS_FB", "getAllStudents: ${e.message}"); emptyList() }

    /**
     * For example, classes ["8A","7B","8A"] become ["7B","8A"].
     */
    suspend fun getAllClasses() = getAllStudents().map { it.className }.distinct().sorted()

    suspend fun getStudentsByClass(cls: String) = try {
        col("students").whereEqualTo("className", cls).get().await().documents
            .mapNotNull { it.toObject(StudentFb::class.java)?.toStudent(it.id) }
            .sortedBy { it.name }
    } catch (_: Exception) { emptyList() }

    /**
     * If admission numbers repeat, only the first match is returned. Errors also give null.
     */
    suspend fun getStudentByAdmissionNo(a: String): Student? = try {
        col("students").whereEqualTo("admissionNumber", a).get().await()
            .documents.firstOrNull()?.let { it.toObject(StudentFb::class.java)?.toStudent(it.id) }
    } catch (_: Exception) { null }

    suspend fun getStudentById(docId: String): Student? = try {
        col("students").document(docId).get().await()
            .toObject(StudentFb::class.java)?.toStudent(docId)
    } catch (_: Exception) { null }

    fun marksFlow(sid: String): Flow<List<Marks>> =
        safeFlow(emptyList(), {
            col("marks").whereEqualTo("studentId", sid).get().await().documents
                .mapNotNull { it.toObject(MarksFb::class.java)?.toMarks(it.id) }
        }) { scope ->
            col("marks").whereEqualTo("studentId", sid).addSnapshotListener { snap, err ->
                if (err != null || snap == null) return@addSnapshotListener
                scope.trySend(snap.documents.mapNotNull { it.toObject(MarksFb::class.java)?.toMarks(it.id) })
            }
        }

}
