/*
 * Groups a list of staff attendance records under one date shared by the whole batch.
 */
package com.prilebex.sms.api

data class MarkStaffAttendanceRequest(
    val date: String,
    val records: List<StaffAttendanceRecord>
)
