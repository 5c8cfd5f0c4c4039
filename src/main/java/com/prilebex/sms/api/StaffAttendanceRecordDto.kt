/*
 * Staff attendance entry in which date, month and marker are all plain strings.
 */
package com.prilebex.sms.api

data class StaffAttendanceRecordDto(
    val userId   : String,
    val date     : String,
    val month    : String,
    val status   : String,
    val markedBy : String
)
