/*
 * Holds one student's marks for one exam type in six fixed subjects, each as obtained and maximum,
 * and derives totals, a percentage and a grade outcome. Totals and percentage are recomputed on
 * every read. Grade and failure results come from evaluate, which passes the marks to a
 * GradeSystem as subject-keyed maps, using the school-wide cached one.
 */
package com.prilebex.sms.data.entities

import com.prilebex.sms.firebase.GradeResult
import com.prilebex.sms.firebase.GradeSystem
import com.prilebex.sms.firebase.SchoolSettings

data class Marks(
    val id: Long = 0,
    val studentId: Long,
    val examType: String,
    val teluguObtained: Float = 0f,  val teluguMax: Float = 100f,
    val hindiObtained: Float = 0f,   val hindiMax: Float = 100f,
    val englishObtained: Float = 0f, val englishMax: Float = 100f,
    val mathsObtained: Float = 0f,   val mathsMax: Float = 100f,
    val scienceObtained: Float = 0f, val scienceMax: Float = 100f,
    val socialObtained: Float = 0f,  val socialMax: Float = 100f,
    val updatedAt: Long = System.currentTimeMillis()
) {
    val totalObtained get() = teluguObtained + hindiObtained + englishObtained +
            mathsObtained + scienceObtained + socialObtained
    val totalMax get() = teluguMax + hindiMax + englishMax + mathsMax + scienceMax + socialMax
    /**
     * Example: 450 obtained of 600 max gives 75; a totalMax of zero or less yields 0 instead of
     * dividing.
     */
    val percentage get() = if (totalMax > 0) (totalObtained / totalMax) * 100f else 0f

    /** Evaluates the per-subject marks against the given grade system. */
    fun evaluate(gs: GradeSystem): GradeResult {
        // Both maps use the same six subject names as keys, so each obtained value pairs with its
        // maximum by name.
        val obtained = mapOf(
            "Telugu" to teluguObtained, "Hindi" to hindiObtained,
            "English" to englishObtained, "Maths" to mathsObtained,
            "Science" to scienceObtained, "Social" to socialObtained
        )
        val maxima = mapOf(
            "Telugu" to teluguMax, "Hindi" to hindiMax,
            "English" to englishMax, "Maths" to mathsMax,
            "Science" to scienceMax, "Social" to socialMax
        )
        return gs.evaluate(obtained, maxima)
    }

    // Grade and failures use the cached school-wide grade system.
    val grade: String get() = evaluate(SchoolSettings.getCached()).grade
    val failedSubjects: List<String> get() = evaluate(SchoolSettings.getCached()).failedSubjects
    val hasFailedSubject: Boolean get() = failedSubjects.isNotEmpty()
}
