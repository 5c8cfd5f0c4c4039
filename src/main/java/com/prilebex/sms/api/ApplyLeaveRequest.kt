/*
 * Carries a leave application; only the two dates have no default, so every caller must supply
 * them.
 */
package com.prilebex.sms.api

data class ApplyLeaveRequest(
    val userId:    String? = null,
    val leaveType: String  = "Casual",
    val fromDate:  String,
    val toDate:    String,
    val reason:    String  = ""
)
