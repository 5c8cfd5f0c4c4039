/*
 * Keeps one fee summary row per student, enforced by the unique studentId index and deleted with
 * the student. Due amount, status and discount percentage are worked out from the stored totals.
 */
package com.prilebex.sms.data.entities

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "fees",
    foreignKeys = [
        ForeignKey(
            entity = Student::class,
            parentColumns = ["id"],
            childColumns = ["studentId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index("studentId", unique = true)]
)
data class Fees(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val studentId: Long,
    val totalFees: Double = 0.0,
    val discountAmount: Double = 0.0,       // absolute amount of discount
    val discountReason: String = "",
    val paidAmount: Double = 0.0,
    val updatedAt: Long = System.currentTimeMillis()
) {
    // Fee after discount applied
    val feeAfterDiscount: Double get() = totalFees - discountAmount
    /**
     * Clamped at zero, so overpaying never shows a negative balance: total 1000, discount 100 and
     * paid 950 give 0.
     */
    val dueAmount: Double get() = maxOf(feeAfterDiscount - paidAmount, 0.0)
    val status: String get() = if (dueAmount <= 0) "Paid" else "Pending"
    val isPaid: Boolean get() = dueAmount <= 0
    /**
     * The zero-total check avoids dividing by zero: a discount of 150 on 1000 gives 15.0.
     */
    val discountPercent: Double get() = if (totalFees > 0) (discountAmount / totalFees) * 100 else 0.0
}
