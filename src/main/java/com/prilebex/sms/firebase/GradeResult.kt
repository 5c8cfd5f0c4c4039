/*
 * Holds a finished grade outcome and derives display text and a colour from it.
 */
package com.prilebex.sms.firebase

import android.graphics.Color

data class GradeResult(
    val grade: String,
    val label: String,
    val points: Double,
    val percentage: Double,
    val totalObtained: Float,
    val totalMax: Float,
    val isPassed: Boolean,
    val failedSubjects: List<String>,
    val failReason: String
) {
    /**
     * Rounds to one decimal in the default locale, e.g. 87.26 gives 87.3%.
     */
    val percentageStr: String
        get() = "%.1f%%".format(percentage)

    val gradeColor: Int
        get() = when {
            // Failing overrides percentage; otherwise the first threshold met wins, so 80 takes
            // the 75 colour.
            !isPassed          -> Color.parseColor("#E53935")
            percentage >= 90   -> Color.parseColor("#1B5E20")
            percentage >= 75   -> Color.parseColor("#1565C0")
            percentage >= 60   -> Color.parseColor("#FF8F00")
            else               -> Color.parseColor("#E65100")
        }
}
