/*
 * Holds one exam's setup as stored in Firestore: title, type, date strings, the classes and
 * subjects it covers, per-subject max and pass marks, status and creator. toMap turns it into a
 * field map for writing, and from rebuilds it from a snapshot, so the keys in both must stay
 * identical.
 */
package com.prilebex.sms.firebase

import com.google.firebase.firestore.DocumentSnapshot

data class ExamFb(
    val title: String = "",
    val examType: String = "",
    val startDate: String = "",
    val endDate: String = "",
    val classes: List<String> = emptyList(),
    val subjects: List<String> = emptyList(),
    val maxMarks: Map<String, Double> = emptyMap(),  // subject -> max marks
    val passMarks: Map<String, Double> = emptyMap(), // subject -> pass marks
    val status: String = "upcoming",
    val createdBy: String = "",
    val createdAt: Long = System.currentTimeMillis()
) {
    /**
     * Maps and lists are put in as they are, so Firestore stores maxMarks and passMarks as nested
     * maps keyed by subject.
     */
    fun toMap(): Map<String, Any> = mapOf(
        "title"     to title,
        "examType"  to examType,
        "startDate" to startDate,
        "endDate"   to endDate,
        "classes"   to classes,
        "subjects"  to subjects,
        "maxMarks"  to maxMarks,
        "passMarks" to passMarks,
        "status"    to status,
        "createdBy" to createdBy,
        "createdAt" to createdAt
    )

    companion object {
        fun from(doc: DocumentSnapshot): ExamFb? {
            // A missing document gives null rather than an all-default exam.
            if (!doc.exists()) return null
            // The as? casts check only the outer List or Map type, since element types are erased;
            // a field of any other type falls back to empty. A missing createdAt reads as 0, not
            // the current time.
            @Suppress("UNCHECKED_CAST")
            return ExamFb(
                title     = doc.getString("title") ?: "",
                examType  = doc.getString("examType") ?: "",
                startDate = doc.getString("startDate") ?: "",
                endDate   = doc.getString("endDate") ?: "",
                classes   = doc.get("classes") as? List<String> ?: emptyList(),
                subjects  = doc.get("subjects") as? List<String> ?: emptyList(),
                maxMarks  = doc.get("maxMarks") as? Map<String, Double> ?: emptyMap(),
                passMarks = doc.get("passMarks") as? Map<String, Double> ?: emptyMap(),
                status    = doc.getString("status") ?: "upcoming",
                createdBy = doc.getString("createdBy") ?: "",
                createdAt = doc.getLong("createdAt") ?: 0L
            )
        }
    }
}
