/*
 * Carries one numbered student instalment: amount and due date, plus paid amount and date.
 */
package com.prilebex.sms.api

data class InstalmentDto(
    val id: Int,
    val studentId: Int,
    val instalmentNumber: Int,
    val label: String,
    val amount: Double,
    val dueDate: String,
    val paidAmount: Double,
    val paidDate: String,
    val isPaid: Boolean,
)
