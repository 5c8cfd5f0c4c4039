/*
 * Pairs one student id with a status string for attendance.
 */
package com.prilebex.sms.api

data class AttendanceRecord(val studentId: Int, val status: String)
