/*
 * Immutable record of one user's net salary for a month, with its paid flag.
 */
package com.prilebex.sms.api

data class SalaryHistoryDto(
    val userId: String,
    val monthYear: String,
    val netSalary: Double,
    val isPaid: Boolean,
    val generatedAt: Long
)
