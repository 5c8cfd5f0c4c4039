/*
 * Room data-access interface for the students table: lookups by id, class or admission number, a
 * distinct class list, students with a birth date, and a text search. Most reads come both as
 * LiveData to observe and as suspend calls for one-shot use.
 */
package com.prilebex.sms.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.prilebex.sms.data.entities.Student

@Dao
interface StudentDao {

    /**
     * Both sorts compare text, so a class stored as "10" comes before "9".
     */
    @Query("SELECT * FROM students ORDER BY className ASC, studentName ASC")
    fun getAllStudents(): LiveData<List<Student>>

    @Query("SELECT * FROM students WHERE id = :id")
    fun getStudentById(id: Long): LiveData<Student?>

    @Query("SELECT * FROM students WHERE id = :id")
    suspend fun getStudentByIdSync(id: Long): Student?

    @Query("SELECT * FROM students WHERE className = :className ORDER BY studentName ASC")
    fun getStudentsByClass(className: String): LiveData<List<Student>>

    @Query("SELECT * FROM students WHERE className = :className ORDER BY studentName ASC")
    suspend fun getStudentsByClassSync(className: String): List<Student>

    // Fetches all students for a class across ALL sections
    @Query("SELECT * FROM students WHERE className = :className ORDER BY studentName ASC")
    suspend fun getStudentsByClassAndSection(className: String, section: String): List<Student>

    /**
     * With REPLACE, inserting a student whose id already exists deletes the old row and inserts
     * the new one; the returned Long is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertStudent(student: Student): Long

    @Update
    suspend fun updateStudent(student: Student)

    @Delete
    suspend fun deleteStudent(student: Student)

    @Query("SELECT COUNT(*) FROM students")
    fun getStudentCount(): LiveData<Int>

    @Query("SELECT * FROM students")
    suspend fun getAllStudentsSync(): List<Student>

    @Query("SELECT * FROM students WHERE dateOfBirth IS NOT NULL")
    suspend fun getAllWithDob(): List<Student>

    /**
     * Returns null when no student has that admission number, and LIMIT 1 returns at most one row.
     */
    @Query("SELECT * FROM students WHERE admissionNumber = :admNo LIMIT 1")
    suspend fun getStudentByAdmissionNo(admNo: String): Student?

    @Query("SELECT DISTINCT className FROM students ORDER BY className ASC")
    fun getAllClasses(): LiveData<List<String>>

    @Query("SELECT DISTINCT className FROM students ORDER BY className ASC")
    suspend fun getAllClassesSync(): List<String>

    /**
     * The query is wrapped in % on both sides, so "an" matches any name, admission number or class
     * that contains "an", and an empty query matches every row. SQLite's LIKE ignores case for
     * ASCII letters by default.
     */
    @Query("""
        SELECT * FROM students
        WHERE studentName LIKE '%' || :query || '%'
        OR admissionNumber LIKE '%' || :query || '%'
        OR className LIKE '%' || :query || '%'
        ORDER BY className ASC, studentName ASC
    """)
    fun searchStudents(query: String): LiveData<List<Student>>
}
