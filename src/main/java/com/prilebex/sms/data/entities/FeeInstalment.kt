/*
 * Stores one instalment of a student's fee schedule as a Room row, indexed on studentId and
 * deleted by cascade with its student. Balance and status are worked out on read from amount,
 * paidAmount, isPaid and dueDate, so they are never stored.
 */
package com.prilebex.sms.data.entities

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.Calendar

@Entity(
    tableName = "fee_instalments",
    foreignKeys = [ForeignKey(
        entity = Student::class, parentColumns = ["id"], childColumns = ["studentId"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index("studentId")]
)
data class FeeInstalment(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val studentId: Long,
    val instalmentNumber: Int,          // 1, 2, 3 ...
    val label: String,                  // display label
    val amount: Double,                 // amount due for this instalment
    val dueDate: String,                // dd/MM/yyyy
    val paidAmount: Double = 0.0,       // how much has been paid
    val paidDate: String = "",          // date when paid
    val isPaid: Boolean = false         // fully paid
) {
    /**
     * Clamped at zero, so amount 500 with paidAmount 600 gives 0, not -100.
     */
    val dueAmount: Double get() = maxOf(amount - paidAmount, 0.0)
    val status: String get() = when {
        isPaid || dueAmount <= 0.0 -> "Paid"
        isOverdue()                -> "Overdue"
        else                       -> "Pending"
    }

    fun isOverdue(): Boolean {
        if (isPaid || dueDate.isBlank()) return false
        return try {
            val parts = dueDate.split("/")
            val cal = Calendar.getInstance()
            // The date is read as day/month/year, and Calendar months start at zero, so 05 becomes
            // 4. The instalment counts as current until 23:59 of the due day. A malformed date
            // throws, and the catch treats it as not overdue.
            cal.set(parts[2].toInt(), parts[1].toInt() - 1, parts[0].toInt(), 23, 59)
            System.currentTimeMillis() > cal.timeInMillis
        } catch (e: Exception) { false }
    }
}
