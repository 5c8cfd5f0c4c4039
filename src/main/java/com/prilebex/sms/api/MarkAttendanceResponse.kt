/*
 * Marking result for a date: counts of records saved and skipped.
 */
package com.prilebex.sms.api

data class MarkAttendanceResponse(
    val date: String,
    val saved: Int,
    val skipped: Int,
)
