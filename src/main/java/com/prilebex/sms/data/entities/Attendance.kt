/*
 * Room entity for a per-student attendance summary, with derived absent days, percentage and
 * rating.
 */
package com.prilebex.sms.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

// Overall attendance summary per student
@Entity(tableName = "attendance")
data class Attendance(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val studentId: Long,
    val totalWorkingDays: Int = 0,
    val presentDays: Int = 0,
    val updatedAt: Long = System.currentTimeMillis()
) {
    /**
     * Clamped at 0, so present days above the total never give a negative count.
     */
    val absentDays get() = Math.max(totalWorkingDays - presentDays, 0)
    val attendancePercentage get() = if (totalWorkingDays > 0)
        (presentDays.toFloat() / totalWorkingDays) * 100f else 0f
    /**
     * For example, 18 of 20 days is 90% and "Excellent", 15 of 20 is 75% and "Good", and zero
     * working days gives 0% and "Poor".
     */
    val status get() = when {
        attendancePercentage >= 90 -> "Excellent"
        attendancePercentage >= 75 -> "Good"
        else -> "Poor"
    }
}
