/*
 * Firestore-style record for a student's fee document, turned back into the app's Fees entity,
 * with defaults on every field so the class has a no-argument constructor.
 */
package com.prilebex.sms.firebase

import com.prilebex.sms.data.entities.Fees
import kotlin.text.toLongOrNull

data class FeesFb(
    val studentDocId: String = "",
    val totalFees: Double = 0.0,
    val discountAmount: Double = 0.0,
    val discountReason: String = "",
    val paidAmount: Double = 0.0,
    val updatedAt: Long = 0L
) {
    /**
     * The Fees ids come from the document id, not from studentDocId: for "42", studentId is 42 and
     * id is "42".hashCode(), 1662. A non-numeric id uses its hash for both.
     */
    fun toFees(docId: String) = Fees(
        id = docId.hashCode().toLong(),
        studentId = docId.toLongOrNull() ?: docId.hashCode().toLong(),
        totalFees = totalFees,
        discountAmount = discountAmount,
        discountReason = discountReason,
        paidAmount = paidAmount,
        updatedAt = updatedAt
    )
}
