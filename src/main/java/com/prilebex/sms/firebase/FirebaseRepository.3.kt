package com.prilebex.sms.firebase

import android.util.Log
import com.google.firebase.firestore.Query
import kotlinx.coroutines.tasks.await
import kotlin.comparisons.compareBy

object FirebaseRepository {

    // Exams
    suspend fun saveExam(exam: ExamFb, existingId: String = ""): String {
        // An empty id adds a new document and returns its generated id; otherwise the given id is
        // written and returned.
        return if (existingId.isEmpty()) safeAdd(col("exams"), exam.toMap())
        else { col("exams").document(existingId).let { safeSet(it, exam.toMap(), false); existingId } }
    }
    suspend fun deleteExam(examId: String) {
        // The exam is removed before its results, and a failed result cleanup is only logged.
        safeDelete(col("exams").document(examId))
        try {
            val snap = col("examResults").whereEqualTo("examId", examId).get().await()
            db.batch().apply { snap.documents.forEach { delete(it.reference) } }.commit().await()
        } catch (e: Exception) { Log.e("CMS_FB", "deleteExam results: ${e.message}") }
    }
    suspend fun getAllExams(): List<Pair<String, ExamFb>> = try {
        col("exams").orderBy("createdAt", Query.Direction.DESCENDING).get().await()
            .documents.mapNotNull { doc -> ExamFb.from(doc)?.let { doc.id to it } }
    } catch (e: Exception) { Log.e("CMS_FB", "getAllExams: ${e.message}"); emptyList() }
    suspend fun getExam(examId: String): Pair<String, ExamFb>? = try {
        col("exams").document(examId).get().await()
            .let { doc -> ExamFb.from(doc)?.let { doc.id to it } }
    } catch (e: Exception) { null }

    // Exam Results
    suspend fun saveExamResult(result: ExamResultFb) {
        // One result per student per exam: saving again for the same pair replaces the earlier
        // document. getExamResult rebuilds this same id.
        val id = "${result.examId}_${result.studentDocId}"
        safeSet(col("examResults").document(id), result.toMap())
    }
    suspend fun getExamResult(examId: String, studentDocId: String): ExamResultFb? = try {
        col("examResults").document("${examId}_$studentDocId").get().await().let { ExamResultFb.from(it) }
    } catch (e: Exception) { null }
    suspend fun getResultsForExam(examId: String): List<ExamResultFb> = try {
        // Sorted by grade text, then marks ascending; marks that are not numeric count as 0.0.
        col("examResults").whereEqualTo("examId", examId).get().await()
            .documents.mapNotNull { ExamResultFb.from(it) }.sortedWith(compareBy({ it.grade }, { it.marks.toDoubleOrNull() ?: 0.0 }))
    } catch (e: Exception) { Log.e("CMS_FB", "getResultsForExam: ${e.message}"); emptyList() }
    suspend fun getResultsForStudent(studentDocId: String): List<ExamResultFb> = try {
        col("examResults").whereEqualTo("studentDocId", studentDocId).get().await()
            .documents.mapNotNull { ExamResultFb.from(it) }.sortedByDescending { it.gradedAt }
    } catch (e: Exception) { emptyList() }
}
