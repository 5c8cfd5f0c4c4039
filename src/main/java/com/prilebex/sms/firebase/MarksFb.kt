/*
 * Holds one student's marks for one exam type as stored remotely and converts them into the local
 * Marks entity. Every property has a default, so a missing field reads as 0.0 obtained or 100.0
 * max.
 */
package com.prilebex.sms.firebase

import com.prilebex.sms.data.entities.Marks

/** Marks row for one student + one exam type. */
data class MarksFb(
    val studentDocId: String = "",
    val examType: String = "",
    val teluguObtained: Double = 0.0,  val teluguMax: Double = 100.0,
    val hindiObtained: Double = 0.0,   val hindiMax: Double = 100.0,
    val englishObtained: Double = 0.0, val englishMax: Double = 100.0,
    val mathsObtained: Double = 0.0,   val mathsMax: Double = 100.0,
    val scienceObtained: Double = 0.0, val scienceMax: Double = 100.0,
    val socialObtained: Double = 0.0,  val socialMax: Double = 100.0,
    val updatedAt: Long = 0L
) {
    /**
     * The id is docId's String hash widened to Long; a studentDocId of "42" becomes 42, while a
     * non-numeric one falls back to its hash. Each score narrows from Double to Float.
     */
    fun toMarks(docId: String): Marks = Marks(
        id = docId.hashCode().toLong(),
        studentId = studentDocId.toLongOrNull() ?: studentDocId.hashCode().toLong(),
        examType = examType,
        teluguObtained = teluguObtained.toFloat(),   teluguMax = teluguMax.toFloat(),
        hindiObtained = hindiObtained.toFloat(),     hindiMax = hindiMax.toFloat(),
        englishObtained = englishObtained.toFloat(), englishMax = englishMax.toFloat(),
        mathsObtained = mathsObtained.toFloat(),     mathsMax = mathsMax.toFloat(),
        scienceObtained = scienceObtained.toFloat(), scienceMax = scienceMax.toFloat(),
        socialObtained = socialObtained.toFloat(),   socialMax = socialMax.toFloat(),
        updatedAt = updatedAt
    )
}
