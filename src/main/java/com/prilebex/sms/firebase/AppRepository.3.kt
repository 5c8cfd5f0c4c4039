package com.prilebex.sms.firebase

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.DeleteMonthlyAttendanceRequest
import com.prilebex.sms.api.MarksDto
import com.prilebex.sms.api.SaveMarksRequest
import com.prilebex.sms.api.SaveMonthlyAttendanceRequest
import com.prilebex.sms.data.entities.Marks
import com.prilebex.sms.data.entities.MonthlyAttendance

/**
 * Wraps ApiClient.service. Writes throw on any failure, while getMarksByExam turns any failure
 * into null.
 */
class AppRepository {

    suspend fun getLatestMarks(studentId: Long): Marks? {
        val list = getMarksByStudentSync(studentId)
        // Returns null when the student has no marks. On equal updatedAt values, the first one in
        // list order wins.
        return list.maxByOrNull { it.updatedAt }
    }

    /** Load existing marks for a specific student + exam type. Returns null if not found. */
    suspend fun getMarksByExam(studentId: Long, examType: String): Marks? {
        return try {
            // The API takes Int ids, so the Long id is narrowed with toInt().
            val resp = ApiClient.service.getMarksByStudent(studentId.toInt(), examType)
            // Only the first match is used. A null body, null data or an empty list all give null,
            // as does any exception, so a network error looks the same as "not found".
            resp.body()?.data?.firstOrNull()?.toMarks()
        } catch (_: Exception) { null }
    }

    suspend fun saveMarks(marks: Marks) {
        val response = ApiClient.service.saveMarks(marks.toSaveRequest())
        val body = response.body()
        // Both a 2xx status and success == true are needed. A missing body counts as failure.
        if (!response.isSuccessful || body?.success != true) {
            // The server's error text is preferred, and the HTTP code is the fallback.
            throw Exception(body?.error ?: "Failed to save marks (HTTP ${response.code()})")
        }
    }

    private fun MarksDto.toMarks() = Marks(
        id = id, studentId = studentId, examType = examType,
        teluguObtained = teluguObtained, teluguMax = teluguMax,
        hindiObtained = hindiObtained, hindiMax = hindiMax,
        englishObtained = englishObtained, englishMax = englishMax,
        mathsObtained = mathsObtained, mathsMax = mathsMax,
        scienceObtained = scienceObtained, scienceMax = scienceMax,
        socialObtained = socialObtained, socialMax = socialMax
    )

    private fun Marks.toSaveRequest() = SaveMarksRequest(
        studentId = studentId.toInt(),
        examType = examType,
        teluguObtained = teluguObtained, teluguMax = teluguMax,
        hindiObtained = hindiObtained, hindiMax = hindiMax,
        englishObtained = englishObtained, englishMax = englishMax,
        mathsObtained = mathsObtained, mathsMax = mathsMax,
        scienceObtained = scienceObtained, scienceMax = scienceMax,
        socialObtained = socialObtained, socialMax = socialMax
    )

    // ── Monthly Attendance ───────────────────────────────────────────────────

    fun getMonthlyAttendance(studentId: Long): LiveData<List<MonthlyAttendance>> =
        liveData { emit(getMonthlyAttendanceSync(studentId)) }

    suspend fun saveMonthlyAttendance(m: MonthlyAttendance) {
        val response = ApiClient.service.saveMonthlyAttendance(
            SaveMonthlyAttendanceRequest(
                studentId = m.studentId.toInt(),
                monthYear = m.monthYear,
                monthName = m.monthName,
                workingDays = m.workingDays,
                presentDays = m.presentDays,
                remarks = m.remarks
            )
        )
        val body = response.body()
        if (!response.isSuccessful || body?.success != true) {
            throw Exception(body?.error ?: "Failed to save attendance (HTTP ${response.code()})")
        }
    }

    suspend fun deleteMonthlyAttendance(studentId: Long, monthYear: String) {
        val response = ApiClient.service.deleteMonthlyAttendance(
            DeleteMonthlyAttendanceRequest(studentId = studentId.toInt(), monthYear = monthYear)
        )
        val body = response.body()
        if (!response.isSuccessful || body?.success != true) {
            throw Exception(body?.error ?: "Failed to delete attendance record")
        }
    }

}
