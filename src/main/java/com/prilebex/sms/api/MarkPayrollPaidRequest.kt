/*
 * Carries one user's monthly payroll payment details; payment mode defaults to "Bank Transfer"
 * when omitted.
 */
package com.prilebex.sms.api

data class MarkPayrollPaidRequest(
    val userId: String,
    val monthYear: String,
    val presentDays: Int,
    val leaveDays: Int,
    val paymentMode: String = "Bank Transfer",
    val paidOn: String,
    val remarks: String = ""
)
