/*
 * Identifies an attendance entry by integer student id plus a month-year string.
 */
package com.prilebex.sms.api

data class DeleteMonthlyAttendanceRequest(
    val studentId: Int,
    val monthYear: String
)
