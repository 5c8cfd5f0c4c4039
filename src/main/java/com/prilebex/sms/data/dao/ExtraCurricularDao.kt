/*
 * Room data-access interface for extra_curricular rows, each tied to a student and an academic
 * year. It offers a LiveData list to observe and suspend calls for one-shot reads, inserts,
 * updates and deletes.
 */
package com.prilebex.sms.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.prilebex.sms.data.entities.ExtraCurricular

@Dao
interface ExtraCurricularDao {

    @Query("SELECT * FROM extra_curricular WHERE studentId = :studentId ORDER BY academicYear DESC")
    fun getByStudent(studentId: Long): LiveData<List<ExtraCurricular>>

    /**
     * Returns null when the student has no row for that academic year.
     */
    @Query("SELECT * FROM extra_curricular WHERE studentId = :studentId AND academicYear = :year LIMIT 1")
    suspend fun getByStudentAndYear(studentId: Long, year: String): ExtraCurricular?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(ec: ExtraCurricular): Long

    @Update
    suspend fun update(ec: ExtraCurricular)

    @Query("SELECT * FROM extra_curricular WHERE studentId = :studentId ORDER BY academicYear DESC")
    suspend fun getByStudentSync(studentId: Long): List<ExtraCurricular>

    /**
     * Delete and update find the row by the primary key of the object passed in.
     */
    @Delete
    suspend fun delete(ec: ExtraCurricular)
}
