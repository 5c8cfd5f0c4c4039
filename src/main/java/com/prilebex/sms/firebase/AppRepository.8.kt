package com.prilebex.sms.firebase

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.CreateInstalmentPlanRequest
import com.prilebex.sms.api.ExtraCurricularDto
import com.prilebex.sms.api.InstalmentDto
import com.prilebex.sms.api.SaveExtraCurricularRequest
import com.prilebex.sms.api.SaveInstalmentRequest
import com.prilebex.sms.data.entities.ExtraCurricular
import com.prilebex.sms.data.entities.FeeInstalment
import com.prilebex.sms.data.entities.Marks
import com.prilebex.sms.data.entities.Student
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AppRepository {

    // ── Instalment / Fees ──────────────────────────────────────────────────

    suspend fun createInstalmentPlan(
        studentId: Long, totalAmount: Double, count: Int,
        labels: List<String>, dueDates: List<String>
    ) {
        val resp = ApiClient.service.createInstalmentPlan(
            CreateInstalmentPlanRequest(studentId.toInt(), totalAmount, count, labels, dueDates)
        )
        val body = resp.body()
        // A missing body counts as failure even on HTTP success. The server's error text is
        // preferred, with the HTTP code as the fallback message.
        if (!resp.isSuccessful || body?.success != true)
            throw Exception(body?.error ?: "Failed to create instalment plan (HTTP ${resp.code()})")
    }

    private fun InstalmentDto.toFeeInstalment() = FeeInstalment(
        id = id, studentId = studentId, instalmentNumber = instalmentNumber,
        label = label, amount = amount, dueDate = dueDate, paidAmount = paidAmount,
        paidDate = paidDate, isPaid = isPaid
    )

    private fun FeeInstalment.toSaveRequest() = SaveInstalmentRequest(
        id = id.toInt(), studentId = studentId.toInt(), instalmentNumber = instalmentNumber,
        label = label, amount = amount, dueDate = dueDate, paidAmount = paidAmount,
        paidDate = paidDate, isPaid = isPaid
    )

    // ── Extra-Curricular ──────────────────────────────────────────────────

    fun getExtraCurricularByStudent(studentId: Long): LiveData<List<ExtraCurricular>> = liveData {
        // Emits once per active observer start. Saving does not refresh this LiveData.
        emit(getExtraCurricularListSync(studentId))
    }

    suspend fun getExtraCurricularListSync(studentId: Long): List<ExtraCurricular> {
        // Any exception is logged and turned into an empty list, so callers see a failed fetch and
        // "no records" the same way. A null body or null data also gives an empty list.
        return try {
            val response = ApiClient.service.getExtraCurricular(studentId.toInt())
            response.body()?.data?.map { it.toExtraCurricular() } ?: emptyList()
        } catch (e: Exception) {
            Log.e("AppRepository", "getExtraCurricularListSync failed: ${e.message}")
            emptyList()
        }
    }

    suspend fun getExtraCurricularByStudentSync(studentId: Long): ExtraCurricular? {
        // Builds the academic-year key from the calendar year and the next year's last two digits,
        // e.g. 2024 gives "2024-25". The switch happens on 1 January, so in January 2025 the key
        // is "2025-26".
        val currentYear = run {
            val sdf = SimpleDateFormat("yyyy-yy", Locale.getDefault())
            val cal = Calendar.getInstance()
            val y = cal.get(Calendar.YEAR)
            "$y-${(y + 1).toString().takeLast(2)}"
        }
        // Returns the first entry for that year, or null if the student has none or the fetch
        // failed.
        return getExtraCurricularListSync(studentId).firstOrNull { it.academicYear == currentYear }
    }

    suspend fun saveExtraCurricular(ec: ExtraCurricular) {
        // An empty academic year is sent as null rather than "".
        val resp = ApiClient.service.saveExtraCurricular(
            SaveExtraCurricularRequest(
                studentId        = ec.studentId.toInt(),
                academicYear     = ec.academicYear.ifEmpty { null },
                artPerformance   = ec.artPerformance,
                artRemarks       = ec.artRemarks,
                dancePerformance = ec.dancePerformance,
                danceRemarks     = ec.danceRemarks,
                sportsPerformance= ec.sportsPerformance,
                sportsRemarks    = ec.sportsRemarks,
                sportsEvent      = ec.sportsEvent,
                conductGrade     = ec.conductGrade,
                teacherRemarks   = ec.teacherRemarks
            )
        )
        val body = resp.body()
        // Same failure rule as for the instalment plan.
        if (!resp.isSuccessful || body?.success != true)
            throw Exception(body?.error ?: "Failed to save activities (HTTP ${resp.code()})")
    }

    private fun ExtraCurricularDto.toExtraCurricular() = ExtraCurricular(
        id               = id,
        studentId        = studentId,
        academicYear     = academicYear,
        artPerformance   = artPerformance,
        artRemarks       = artRemarks,
        dancePerformance = dancePerformance,
        danceRemarks     = danceRemarks,
        sportsPerformance= sportsPerformance,
        sportsRemarks    = sportsRemarks,
        sportsEvent      = sportsEvent,
        conductGrade     = conductGrade,
        teacherRemarks   = teacherRemarks,
        updatedAt        = updatedAt
    )

    // ── Rank helper ───────────────────────────────────────────────────────────

    data class StudentRank(val student: Student, val marks: Marks, val rank: Int)
}
