/*
 * Carries one numbered instalment of a student, with amount and due date, for saving.
 */
package com.prilebex.sms.api

/**
 * Payment fields default to unpaid with zero paid.
 */
data class SaveInstalmentRequest(
    val id: Int,
    val studentId: Int,
    val instalmentNumber: Int,
    val label: String,
    val amount: Double,
    val dueDate: String,
    val paidAmount: Double = 0.0,
    val paidDate: String = "",
    val isPaid: Boolean = false
)
