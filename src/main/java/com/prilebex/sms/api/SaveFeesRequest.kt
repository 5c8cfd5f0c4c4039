/*
 * Holds a student's total fees, with a discount amount defaulting to zero and its reason.
 */
package com.prilebex.sms.api

data class SaveFeesRequest(
    val studentId:      Int,
    val totalFees:      Double,
    val discountAmount: Double = 0.0,
    val discountReason: String = ""
)
