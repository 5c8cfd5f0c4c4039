/*
 * Pairs a staff member's user id with an attendance status string.
 */
package com.prilebex.sms.api

data class StaffAttendanceRecord(val userId: String, val status: String)
