/*
 * One staff leave request: its dates are strings, while the day count and application time are
 * numbers.
 */
package com.prilebex.sms.api

data class StaffLeaveDto(
    val id        : Int,
    val userId    : String,
    val staffName : String,
    val staffRole : String,
    val leaveType : String,
    val fromDate  : String,
    val toDate    : String,
    val totalDays : Int,
    val reason    : String,
    val status    : String,
    val appliedAt : Long
)
