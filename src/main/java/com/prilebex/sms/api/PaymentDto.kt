/*
 * Holds a student's payment: receipt number, amount, mode, reference, notes and payment time.
 */
package com.prilebex.sms.api

data class PaymentDto(
    val id: Int, val studentId: Int, val receiptNumber: String, val amount: Double,
    val paymentMode: String, val referenceNumber: String, val notes: String, val paidAt: Long
)
