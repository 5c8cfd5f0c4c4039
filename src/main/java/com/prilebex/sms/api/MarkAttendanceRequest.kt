/*
 * Attendance records to mark, all under a single date string.
 */
package com.prilebex.sms.api

data class MarkAttendanceRequest(
    val date: String,
    val records: List<AttendanceRecord>,
)
