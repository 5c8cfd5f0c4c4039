/*
 * Room data-access interface for the fees table, read per student, per class filtered by isPaid,
 * or across all rows. It also offers live totals of the unpaid amount and of the unpaid row count.
 */
package com.prilebex.sms.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.prilebex.sms.data.entities.Fees

@Dao
interface FeesDao {

    @Query("SELECT * FROM fees WHERE studentId = :studentId LIMIT 1")
    fun getFeesByStudent(studentId: Long): LiveData<Fees?>

    @Query("SELECT * FROM fees WHERE studentId = :studentId LIMIT 1")
    suspend fun getFeesByStudentSync(studentId: Long): Fees?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFees(fees: Fees): Long

    @Update
    suspend fun updateFees(fees: Fees)

    /**
     * Room checks at compile time that the fees table has a class_name column, which is a
     * different name from className in students.
     */
    @Query("SELECT * FROM fees WHERE class_name = :className AND isPaid = 0")
    suspend fun getPendingFeesByClass(className: String): List<Fees>

    @Query("SELECT * FROM fees WHERE class_name = :className AND isPaid = 1")
    suspend fun getPaidFeesByClass(className: String): List<Fees>

    @Query("SELECT * FROM fees WHERE class_name = :className")
    suspend fun getFeesByClass(className: String): List<Fees>

    /**
     * SUM over no matching rows gives SQL NULL, so the type is Double?; three unpaid rows due 500,
     * 250 and 0 emit 750.0.
     */
    @Query("SELECT SUM(dueAmount) FROM fees WHERE isPaid = 0")
    fun getTotalDueAmount(): LiveData<Double?>

    @Query("SELECT COUNT(*) FROM fees WHERE isPaid = 0")
    fun getPendingFeesCount(): LiveData<Int>

    @Query("SELECT * FROM fees")
    suspend fun getAllFeesSync(): List<Fees>
}
