package com.prilebex.sms.firebase

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.CreateNoticeRequest
import com.prilebex.sms.api.PaymentDto
import com.prilebex.sms.api.UpdateNoticeRequest
import com.prilebex.sms.data.entities.Notice
import com.prilebex.sms.data.entities.PaymentRecord
import com.prilebex.sms.data.entities.Student
import java.util.Calendar

class AppRepository {

    private fun PaymentDto.toPaymentRecord() = PaymentRecord(
        id = id, studentId = studentId, receiptNumber = receiptNumber,
        amount = amount, paymentMode = paymentMode, referenceNumber = referenceNumber,
        notes = notes, paidAt = paidAt
    )

    // ── Birthdays ──────────────────────────────────────────────────────────

    suspend fun getTodaysBirthdays(): List<Student> =
        getAllStudentsSync().filter { it.isBirthdayToday() }

    suspend fun getUpcomingBirthdays(days: Int = 7): List<Student> {
        val today = Calendar.getInstance()
        return getAllStudentsSync().filter { student ->
            if (student.dateOfBirth.isBlank()) return@filter false
            // A malformed date of birth, such as one with no '/' or non-numeric parts, throws here
            // and only that student is dropped.
            try {
                val parts = student.dateOfBirth.split("/")
                val bDay  = parts[0].toInt()
                val bMon  = parts[1].toInt()
                val bdCal = Calendar.getInstance().apply {
                    set(today.get(Calendar.YEAR), bMon - 1, bDay)
                }
                // Both calendars carry the current time of day, so the difference divides to whole
                // days. Today's birthday gives 0 and is left to getTodaysBirthdays. Dates earlier
                // this year give negative values, so the window does not wrap into next year. E.g.
                // today 10 March, DOB 15/03/2005: diff 5, kept for days = 7.
                val diff = ((bdCal.timeInMillis - today.timeInMillis) / (24L * 60 * 60 * 1000)).toInt()
                diff in 1..days
            } catch (_: Exception) { false }
        }.sortedWith(
            // Sort by birth month, then by day (date of birth is dd/MM/yyyy)
            compareBy<Student>(
                { it.dateOfBirth.split("/").getOrNull(1)?.toIntOrNull() ?: 0 },
                { it.dateOfBirth.split("/").getOrNull(0)?.toIntOrNull() ?: 0 }
            )
        )
    }

    // ── Class Rankings ─────────────────────────────────────────────────────

    suspend fun getClassRankings(className: String, examType: String): List<StudentRank> =
        getStudentsByClassSync(className)
            .mapNotNull { s -> getMarksByExam(s.id, examType)?.let { s to it } }
            .sortedByDescending { it.second.percentage }
            .mapIndexed { i, (s, m) -> StudentRank(s, m, i + 1) }

    // ── Noticeboard ────────────────────────────────────────────────────────

    fun getAllNotices(): LiveData<List<Notice>> = liveData { emit(getAllNoticesSync()) }

    suspend fun insertNotice(n: Notice) {
        val resp = ApiClient.service.createNotice(
            CreateNoticeRequest(n.title, n.content, n.category, n.isPinned)
        )
        // An HTTP success whose body lacks success = true still counts as failure. The server's
        // error text is preferred over the status code.
        if (!resp.isSuccessful || resp.body()?.success != true) {
            throw Exception(resp.body()?.error ?: "Failed to create notice (HTTP ${resp.code()})")
        }
    }

    suspend fun updateNotice(n: Notice) {
        val resp = ApiClient.service.updateNotice(
            UpdateNoticeRequest(n.id.toInt(), n.title, n.content, n.category, n.isPinned)
        )
        if (!resp.isSuccessful || resp.body()?.success != true)
            throw Exception(resp.body()?.error ?: "Failed to update notice")
    }

    val noticeCount: LiveData<Int>
}
