/*
 * Holds a student's monthly attendance: working, present and absent day counts, and remarks.
 */
package com.prilebex.sms.api

data class MonthlyAttendanceDto(
    val id: Int, val studentId: Int, val monthYear: String, val monthName: String,
    val workingDays: Int, val presentDays: Int, val absentDays: Int, val remarks: String
)
