/*
 * Room data-access interface for three attendance tables: a per-student summary row in attendance,
 * daily rows in attendance_records, and per-month rows in monthly_attendance. Methods returning
 * LiveData run their query again and emit a new value whenever Room sees their table change. The
 * suspend variants do a single read or write from a coroutine. getTotalWorkingDays and
 * getTotalPresentDays count daily rows on their own, separately from the totals stored in the
 * summary row.
 */
package com.prilebex.sms.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.prilebex.sms.data.entities.Attendance
import com.prilebex.sms.data.entities.AttendanceRecord
import com.prilebex.sms.data.entities.MonthlyAttendance

@Dao
interface AttendanceDao {

    /**
     * LIMIT 1 makes the result a single summary row, or null when the student has none.
     */
    @Query("SELECT * FROM attendance WHERE studentId = :studentId LIMIT 1")
    fun getAttendanceByStudent(studentId: Long): LiveData<Attendance?>

    @Query("SELECT * FROM attendance WHERE studentId = :studentId LIMIT 1")
    suspend fun getAttendanceByStudentSync(studentId: Long): Attendance?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAttendance(attendance: Attendance): Long

    @Update
    suspend fun updateAttendance(attendance: Attendance)

    // Totals derived from the individual daily records
    @Query("SELECT COUNT(*) FROM attendance_records WHERE studentId = :studentId")
    suspend fun getTotalWorkingDays(studentId: Long): Int

    /**
     * Room stores the Boolean isPresent as 1 or 0, so only present days are counted; for example,
     * 22 daily rows with 19 present give 19 here and 22 from getTotalWorkingDays.
     */
    @Query("SELECT COUNT(*) FROM attendance_records WHERE studentId = :studentId AND isPresent = 1")
    suspend fun getTotalPresentDays(studentId: Long): Int

    /**
     * With REPLACE, a record whose id already exists is deleted and inserted again, while an id of
     * 0 lets SQLite assign a new one; the returned Long is that row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRecord(record: AttendanceRecord): Long

    @Query("SELECT * FROM attendance_records WHERE studentId = :studentId ORDER BY date DESC")
    fun getRecordsByStudent(studentId: Long): LiveData<List<AttendanceRecord>>

    /**
     * The sort is on the text of date, so newest-first holds only when dates are stored in a form
     * that sorts as text, such as yyyy-MM-dd.
     */
    @Query("SELECT * FROM attendance_records WHERE studentId = :studentId ORDER BY date DESC LIMIT 30")
    suspend fun getRecentRecords(studentId: Long): List<AttendanceRecord>

    @Query("SELECT * FROM attendance_records WHERE studentId = :studentId AND date = :date")
    suspend fun getRecordByDate(studentId: Long, date: String): AttendanceRecord?

    // ── Monthly attendance ────────────────────────────────────────────────────
    @Query("SELECT * FROM monthly_attendance WHERE studentId = :studentId ORDER BY monthYear DESC")
    fun getMonthlyByStudent(studentId: Long): LiveData<List<MonthlyAttendance>>

    /**
     * Returns null when the student has no row for that month.
     */
    @Query("SELECT * FROM monthly_attendance WHERE studentId = :studentId AND monthYear = :monthYear LIMIT 1")
    suspend fun getMonthlyByStudentAndMonth(studentId: Long, monthYear: String): MonthlyAttendance?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMonthly(monthly: MonthlyAttendance): Long

    @Update
    suspend fun updateMonthly(monthly: MonthlyAttendance)

    @Query("DELETE FROM monthly_attendance WHERE studentId = :studentId AND monthYear = :monthYear")
    suspend fun deleteMonthly(studentId: Long, monthYear: String)
}
