/*
 * Holds one payment in its stored form and converts it into the local PaymentRecord entity. Every
 * field has a default, so an instance can be built with no arguments.
 */
package com.prilebex.sms.firebase

import com.prilebex.sms.data.entities.PaymentRecord

data class PaymentFb(
    val studentDocId:     String = "",
    val receiptNumber:    String = "",
    val amount:           Double = 0.0,
    val paymentMode:      String = "",
    val referenceNumber:  String = "",
    val notes:            String = "",
    val paidAt:           Long   = 0L
) {
    /**
     * Uses the studentDocId parameter, which shadows the property. A numeric id such as "42"
     * becomes 42, and any other id becomes its string hash.
     */
    fun toPayment(docId: String, studentDocId: String) = PaymentRecord(
        id             = docId.hashCode().toLong(),
        studentId      = studentDocId.toLongOrNull() ?: studentDocId.hashCode().toLong(),
        receiptNumber  = receiptNumber,
        amount         = amount,
        paymentMode    = paymentMode,
        referenceNumber= referenceNumber,
        notes          = notes,
        paidAt         = paidAt
    )
}
