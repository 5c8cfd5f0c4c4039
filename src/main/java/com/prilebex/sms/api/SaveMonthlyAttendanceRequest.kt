/*
 * Carries a student's working and present day counts for one month.
 */
package com.prilebex.sms.api

data class SaveMonthlyAttendanceRequest(
    val studentId: Int,
    val monthYear: String,
    val monthName: String = "",
    val workingDays: Int,
    val presentDays: Int,
    val remarks: String = ""
)
