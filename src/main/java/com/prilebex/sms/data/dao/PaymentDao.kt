/*
 * Room data-access interface for payment_records. It lists a student's payments newest first by
 * paymentDate and gives one-shot totals per student and across the table.
 */
package com.prilebex.sms.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.prilebex.sms.data.entities.PaymentRecord

@Dao
interface PaymentDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPayment(payment: PaymentRecord): Long

    @Query("SELECT * FROM payment_records WHERE studentId = :studentId ORDER BY paymentDate DESC")
    fun getPaymentsByStudent(studentId: Long): LiveData<List<PaymentRecord>>

    @Query("SELECT * FROM payment_records WHERE studentId = :studentId ORDER BY paymentDate DESC")
    suspend fun getPaymentsByStudentSync(studentId: Long): List<PaymentRecord>

    @Query("SELECT * FROM payment_records")
    suspend fun getAllPaymentsSync(): List<PaymentRecord>

    @Delete
    suspend fun deletePayment(payment: PaymentRecord)

    /**
     * Returns null rather than 0 when the student has no payments, because SUM over no rows is
     * NULL; two payments of 300 and 200 give 500.0.
     */
    @Query("SELECT SUM(amount) FROM payment_records WHERE studentId = :studentId")
    suspend fun getTotalPaidByStudent(studentId: Long): Double?

    @Query("SELECT COUNT(*) FROM payment_records")
    suspend fun getTotalPaymentCount(): Int
}
