/*
 * Room data-access interface for fee_instalments. It lists one student's instalments in instalment
 * order, counts overdue unpaid instalments across every student, and removes one instalment or all
 * of a student's instalments.
 */
package com.prilebex.sms.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.prilebex.sms.data.entities.FeeInstalment

@Dao
interface FeeInstalmentDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(instalment: FeeInstalment): Long

    @Update
    suspend fun update(instalment: FeeInstalment)

    /**
     * Ascending instalmentNumber puts instalment 1 first, and the LiveData emits again whenever
     * fee_instalments changes.
     */
    @Query("SELECT * FROM fee_instalments WHERE studentId = :studentId ORDER BY instalmentNumber ASC")
    fun getByStudent(studentId: Long): LiveData<List<FeeInstalment>>

    @Query("SELECT * FROM fee_instalments WHERE studentId = :studentId ORDER BY instalmentNumber ASC")
    suspend fun getByStudentSync(studentId: Long): List<FeeInstalment>

    // Unpaid instalments whose due date (epoch millis) is already in the past
    @Query("SELECT COUNT(*) FROM fee_instalments WHERE isPaid = 0 AND dueDate < (strftime('%s','now') * 1000)")
    fun getOverdueCount(): LiveData<Int>

    @Delete
    suspend fun delete(instalment: FeeInstalment)

    /**
     * Removes every instalment row of the student in one statement; a student with no instalments
     * leaves the table unchanged.
     */
    @Query("DELETE FROM fee_instalments WHERE studentId = :studentId")
    suspend fun deleteAllForStudent(studentId: Long)
}
