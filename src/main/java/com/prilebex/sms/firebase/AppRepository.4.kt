package com.prilebex.sms.firebase

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.MonthlyAttendanceDto
import com.prilebex.sms.api.SaveFeesRequest
import com.prilebex.sms.data.entities.Attendance
import com.prilebex.sms.data.entities.Fees
import com.prilebex.sms.data.entities.MonthlyAttendance

/**
 * Read methods turn failures into null or empty results, while saveFees throws, so only a failed
 * save reaches the caller.
 */
class AppRepository {

    val pendingFeesCount: LiveData<Int>
    val totalDueAmount: LiveData<Double>

    // ── Monthly Attendance ────────────────────────────────
    fun getAttendanceByStudent(studentId: Long): LiveData<Attendance?> =
        liveData { emit(getAttendanceSync(studentId)) }

    // Totals working and present days over all months; null when there is no monthly data
    suspend fun getAttendanceSync(studentId: Long): Attendance? {
        val monthly = getMonthlyAttendanceSync(studentId)
        // A failed call also gives an empty list, so callers see null rather than zero totals and
        // cannot tell failure from no data.
        if (monthly.isEmpty()) return null
        // For example, months of 20/18 and 22/21 working/present days give 42 working and 39
        // present.
        return Attendance(
            studentId        = studentId,
            workingDays      = monthly.sumOf { it.workingDays },
            presentDays      = monthly.sumOf { it.presentDays }
        )
    }

    suspend fun getMonthlyAttendanceSync(studentId: Long): List<MonthlyAttendance> {
        return try {
            val res = ApiClient.service.getMonthlyAttendance(studentId.toInt())
            // A missing body or missing data gives an empty list, the same as a failed call.
            res.body()?.data?.map { it.toMonthlyAttendance() } ?: emptyList()
        } catch (e: Exception) {
            android.util.Log.e("AppRepository", "getMonthlyAttendanceSync failed: ${e.message}")
            emptyList()
        }
    }

    // ── Fees ──────────────────────────────────────────────
    fun getFeesByStudent(studentId: Long): LiveData<Fees?> =
        liveData { emit(getFeesSync(studentId)) }

    suspend fun getFeesSync(studentId: Long): Fees? {
        return try {
            val res = ApiClient.service.getFees(studentId.toInt())
            res.body()?.data?.fee?.toFees()
        } catch (e: Exception) { null }
    }

    suspend fun saveFees(fees: Fees) {
        val res = ApiClient.service.saveFees(
            SaveFeesRequest(fees.studentId.toInt(), fees.totalFees,
                fees.discountAmount, fees.discountReason)
        )
        // An HTTP success alone is not enough; the body's success flag must also be true.
        if (!res.isSuccessful || res.body()?.success != true) {
            throw Exception(res.body()?.error ?: "Failed to save fees (HTTP ${res.code()})")
        }
    }

    private suspend fun getFeesSummary(): Pair<Int, Double> {
        return try {
            val res = ApiClient.service.getFeesSummary()
            val d   = res.body()?.data
            // Each missing field falls back to zero on its own.
            Pair(d?.pendingFeesCount ?: 0, d?.totalDueAmount ?: 0.0)
        } catch (e: Exception) {
            Log.e("AppRepository", "getFeesSummary failed: ${e.message}")
            Pair(0, 0.0)
        }
    }

    // ── Mapping helpers ───────────────────────────────────
    private fun MonthlyAttendanceDto.toMonthlyAttendance() = MonthlyAttendance(
        id          = id.toLong(),
        studentId   = studentId.toLong(),
        monthYear   = monthYear,
        monthName   = monthName,
        workingDays = workingDays,
        presentDays = presentDays,
        absentDays  = absentDays,
        remarks     = remarks
    )
}
