package com.prilebex.sms.data.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * paidAt is epoch milliseconds, stored in the paymentDate column that the DAO orders by.
 */
@Entity(tableName = "payment_records")
data class PaymentRecord(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val studentId: Long,
    val receiptNumber: String,
    val amount: Double,
    val paymentMode: String,
    val referenceNumber: String = "",
    val notes: String = "",
    @ColumnInfo(name = "paymentDate") val paidAt: Long = System.currentTimeMillis()
)
