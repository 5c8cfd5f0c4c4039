/*
 * Holds one user's monthly payroll record: attendance day counts, gross, deduction and net salary,
 * and payment status, with remarks defaulting to empty.
 */
package com.prilebex.sms.api

data class PayrollDto(
    val userId: String, val name: String, val role: String, val monthYear: String,
    val workingDays: Int, val presentDays: Int, val leaveDays: Int,
    val grossSalary: Double, val totalDeductions: Double, val lossOfPay: Double,
    val netSalary: Double, val isPaid: Boolean, val paidOn: String,
    val paymentMode: String, val remarks: String = ""
)
