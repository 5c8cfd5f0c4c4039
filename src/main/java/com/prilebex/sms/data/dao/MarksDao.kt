/*
 * Room data-access interface for marks rows, queried by student and exam type. Rows can be read as
 * a full list, by exam, or as the most recently updated row, and removed by row or by exam.
 */
package com.prilebex.sms.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.prilebex.sms.data.entities.Marks

@Dao
interface MarksDao {

    @Query("SELECT * FROM marks WHERE studentId = :studentId")
    fun getMarksByStudent(studentId: Long): LiveData<List<Marks>>

    @Query("SELECT * FROM marks WHERE studentId = :studentId")
    suspend fun getMarksByStudentSync(studentId: Long): List<Marks>

    /**
     * Returns null when the student has no marks for that exam type, and LIMIT 1 keeps the result
     * to a single row.
     */
    @Query("SELECT * FROM marks WHERE studentId = :studentId AND examType = :examType LIMIT 1")
    suspend fun getMarksByStudentAndExam(studentId: Long, examType: String): Marks?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMarks(marks: Marks): Long

    @Update
    suspend fun updateMarks(marks: Marks)

    @Delete
    suspend fun deleteMarks(marks: Marks)

    @Query("DELETE FROM marks WHERE studentId = :studentId AND examType = :examType")
    suspend fun deleteMarksByExam(studentId: Long, examType: String)

    /**
     * Picks the row with the largest updatedAt, so the most recently saved exam wins; returns null
     * when the student has no marks.
     */
    @Query("SELECT * FROM marks WHERE studentId = :studentId ORDER BY updatedAt DESC LIMIT 1")
    suspend fun getLatestMarks(studentId: Long): Marks?

    @Query("SELECT * FROM marks WHERE studentId = :studentId ORDER BY updatedAt DESC LIMIT 1")
    fun getLatestMarksLive(studentId: Long): LiveData<Marks?>

    @Query("SELECT * FROM marks")
    suspend fun getAllMarksSync(): List<Marks>
}
