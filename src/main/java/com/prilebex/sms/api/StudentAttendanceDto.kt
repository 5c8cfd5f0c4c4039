/*
 * Holds one student's attendance for a month: the raw day records as string maps, day counts by
 * status, and a percentage.
 */
package com.prilebex.sms.api

data class StudentAttendanceDto(
    val studentId: Int,
    val month: String,
    val records: List<Map<String, String>>,
    val workingDays: Int,
    val presentDays: Int,
    val absentDays: Int,
    val halfDays: Int,
    val leaveDays: Int,
    val percentage: Float,
)
