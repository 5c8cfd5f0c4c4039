/*
 * Immutable salary breakdown for one user, covering earnings, deductions, bank and identity
 * details, and gross, deduction and net totals.
 */
package com.prilebex.sms.api

/**
 * The three totals are passed in rather than computed, so nothing here checks them against the
 * component amounts; bank and identity fields default to empty strings.
 */
data class SalaryStructureDto(
    val userId: String,
    val name: String,
    val role: String,
    val designation: String,
    val basicSalary: Double,
    val hra: Double,
    val da: Double,
    val ta: Double,
    val otherAllowance: Double,
    val pfDeduction: Double,
    val taxDeduction: Double,
    val otherDeduction: Double,
    val bankAccount: String = "",
    val ifscCode: String = "",
    val bankName: String = "",
    val panNumber: String = "",
    val joiningDate: String = "",
    val grossSalary: Double,
    val totalDeductions: Double,
    val netSalary: Double
)
