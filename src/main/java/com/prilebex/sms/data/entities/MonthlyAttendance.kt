/*
 * Records a student's attendance for one month; percentage is present over working days, or 0 when
 * there are none.
 */
package com.prilebex.sms.data.entities

data class MonthlyAttendance(
    val id: Long = 0,
    val studentId: Long, val monthYear: String, val monthName: String,
    val workingDays: Int = 0, val presentDays: Int = 0, val absentDays: Int = 0, val remarks: String = ""
) { val percentage get() = if (workingDays > 0) (presentDays.toFloat() / workingDays) * 100f else 0f }
