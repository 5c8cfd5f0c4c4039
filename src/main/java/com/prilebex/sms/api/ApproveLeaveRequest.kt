/*
 * Pairs a leave id with a status string, both required with no defaults.
 */
package com.prilebex.sms.api

data class ApproveLeaveRequest(val leaveId: Int, val status: String)
