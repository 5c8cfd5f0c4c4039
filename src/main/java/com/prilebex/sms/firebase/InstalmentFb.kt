package com.prilebex.sms.firebase

// ═══════════════════════════════════════════════════════════════
//  FIREBASE DATA MODEL
// ═══════════════════════════════════════════════════════════════

data class InstalmentFb(
    val studentDocId:     String = "",
    val instalmentNumber: Int    = 0,
    val label:            String = "",
    val amount:           Double = 0.0,
    val dueDate:          String = "",
    val paidAmount:       Double = 0.0,
    val paidDate:         String = "",
    val isPaid:           Boolean = false
) {
    // Convert to the local FeeInstalment entity
    fun toInstalment(docId: String, studentDocId: String): com.prilebex.sms.data.entities.FeeInstalment =
        com.prilebex.sms.data.entities.FeeInstalment(
            id                = docId.hashCode().toLong(),
            studentId         = studentDocId.toLongOrNull() ?: studentDocId.hashCode().toLong(),
            instalmentNumber  = instalmentNumber,
            label             = label,
            amount            = amount,
            dueDate           = dueDate,
            paidAmount        = paidAmount,
            paidDate          = paidDate,
            isPaid            = isPaid
        )
}
