/*
 * Holds an integer id, an integer day total and a status string.
 */
package com.prilebex.sms.api

data class ApplyLeaveResponse(val id: Int, val totalDays: Int, val status: String)
