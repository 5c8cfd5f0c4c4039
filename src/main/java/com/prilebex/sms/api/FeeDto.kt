/*
 * Holds a student's fee figures: the total fees, a discount with its reason, and the amount paid
 * so far.
 */
package com.prilebex.sms.api

data class FeeDto(
    val id: Int,
    val studentId: Int,
    val totalFees: Double,
    val discountAmount: Double,
    val discountReason: String,
    val paidAmount: Double,
    val updatedAt: Long
)
