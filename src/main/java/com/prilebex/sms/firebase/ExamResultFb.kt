/*
 * Holds one student's marks for one exam and derives a total, a percentage and a grade, using the
 * exam's max and pass maps that the caller passes in. toMap and from mirror each other for
 * Firestore writes and reads.
 */
package com.prilebex.sms.firebase

import com.google.firebase.firestore.DocumentSnapshot

data class ExamResultFb(
    val examId: String = "",
    val examTitle: String = "",
    val studentDocId: String = "",
    val studentName: String = "",
    val className: String = "",
    val marks: Map<String, Double> = emptyMap(), // subject -> obtained marks
    val isAbsent: Boolean = false,
    val remarks: String = "",
    val enteredBy: String = "",
    val updatedAt: Long = System.currentTimeMillis()
) {
    /**
     * Sums every subject in marks; no marks gives 0.0.
     */
    fun getTotalObtained(): Double = marks.values.sum()

    fun percentage(maxMarksMap: Map<String, Double>): Double {
        // Sums every subject in the max map, including subjects with no entered mark, so missing
        // marks lower the percentage.
        val totalMax = maxMarksMap.values.sum()
        // A zero or empty max total gives 0.0 instead of dividing by zero; e.g. 45+38 out of 50+50
        // gives 83.0.
        return if (totalMax > 0) (getTotalObtained() / totalMax) * 100 else 0.0
    }

    fun grade(maxMarksMap: Map<String, Double>, passMarksMap: Map<String, Double>): String {
        // Checked before marks, so an absent student gets "Absent" even when marks are present.
        if (isAbsent) return "Absent"
        // Pass mark falls back to 35% of the subject's max, then to 35
        val failed = marks.any { (sub, obtained) ->
            val pass = passMarksMap[sub] ?: (maxMarksMap[sub]?.times(0.35) ?: 35.0)
            obtained < pass
        }
        // One subject under its pass mark fails the whole result, whatever the percentage.
        if (failed) return "Fail"
        val pct = percentage(maxMarksMap)
        // Passing every subject can still fail overall: 40 and 40 out of 100 each, with pass marks
        // of 35, give 40% and "Fail".
        return when {
            pct >= 90.0 -> "A+"
            pct >= 75.0 -> "A"
            pct >= 60.0 -> "B"
            pct >= 50.0 -> "C"
            else -> "Fail"
        }
    }

    fun toMap(): Map<String, Any?> = mapOf(
        "examId"      to examId,
        "examTitle"   to examTitle,
        "studentDocId" to studentDocId,
        "studentName" to studentName,
        "className"   to className,
        "marks"       to marks,
        "isAbsent"    to isAbsent,
        "remarks"     to remarks,
        "enteredBy"   to enteredBy,
        "updatedAt"   to updatedAt
    )

    companion object {
        fun from(doc: DocumentSnapshot): ExamResultFb? {
            // Missing fields take defaults; a missing updatedAt reads as 0, not the current time.
            if (!doc.exists()) return null
            @Suppress("UNCHECKED_CAST")
            return ExamResultFb(
                examId       = doc.getString("examId") ?: "",
                examTitle    = doc.getString("examTitle") ?: "",
                studentDocId = doc.getString("studentDocId") ?: "",
                studentName  = doc.getString("studentName") ?: "",
                className    = doc.getString("className") ?: "",
                marks        = doc.get("marks") as? Map<String, Double> ?: emptyMap(),
                isAbsent     = doc.getBoolean("isAbsent") ?: false,
                remarks      = doc.getString("remarks") ?: "",
                enteredBy    = doc.getString("enteredBy") ?: "",
                updatedAt    = doc.getLong("updatedAt") ?: 0L
            )
        }
    }
}
