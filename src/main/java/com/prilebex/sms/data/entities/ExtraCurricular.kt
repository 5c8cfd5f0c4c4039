package com.prilebex.sms.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "extra_curricular")
data class ExtraCurricular(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val studentId: Long,

    // Academic year this record belongs to
    val academicYear: String = "",

    // Art
    val artPerformance: String = "",           // Excellent / Good / Average / Needs Improvement / Not Assessed
    val artRemarks: String = "",

    // Dance
    val dancePerformance: String = "",
    val danceRemarks: String = "",

    // Sports
    val sportsPerformance: String = "",
    val sportsRemarks: String = "",
    val sportsEvent: String = "",              // which sport / event

    // Overall conduct grade
    val conductGrade: String = "",             // A / B / C / D

    // Teacher's general remarks
    val teacherRemarks: String = "",

    val updatedAt: Long = System.currentTimeMillis()
) {
    /**
     * Derived on each read from the stored text. Any value other than the four rated levels,
     * including blank and "Not Assessed", scores 0.
     */
    val artScore:     Int get() = perfToScore(artPerformance)
    val danceScore:   Int get() = perfToScore(dancePerformance)
    val sportsScore:  Int get() = perfToScore(sportsPerformance)

    companion object {
        // Ordered best to unrated. perfToScore matches these exact, case-sensitive strings, so
        // renaming one here without changing it there scores it 0.
        val PERFORMANCE_LEVELS = listOf("Excellent", "Good", "Average", "Needs Improvement", "Not Assessed")
        val CONDUCT_GRADES = listOf("A", "B", "C", "D")

        // Performance level as numeric score for chart (Excellent=4, Good=3, Average=2, Needs Improvement=1, else 0)
        fun perfToScore(p: String): Int = when (p) {
            "Excellent"          -> 4
            "Good"               -> 3
            "Average"            -> 2
            "Needs Improvement"  -> 1
            else                 -> 0
        }

        // Expects a perfToScore result. Any score outside 1..4, including 0, gets the last colour.
        fun scoreToColor(score: Int): String = when (score) {
            4    -> "#1B8A5A"
            3    -> "#1565C0"
            2    -> "#FF8F00"
            1    -> "#E65100"
            else -> "#546E7A"
        }
    }
}
