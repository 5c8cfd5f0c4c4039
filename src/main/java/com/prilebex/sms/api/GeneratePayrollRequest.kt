/*
 * Carries the month-year string that names which payroll period to generate.
 */
package com.prilebex.sms.api

data class GeneratePayrollRequest(
    val monthYear: String
)
