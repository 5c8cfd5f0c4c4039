/*
 * Holds a student payment; mode defaults to Cash, reference and notes empty.
 */
package com.prilebex.sms.api

data class CreatePaymentRequest(
    val studentId: Int,
    val amount: Double,
    val paymentMode: String = "Cash",
    val referenceNumber: String = "",
    val notes: String = ""
)
