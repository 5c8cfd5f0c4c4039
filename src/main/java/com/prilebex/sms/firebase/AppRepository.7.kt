package com.prilebex.sms.firebase

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.DeleteInstalmentRequest
import com.prilebex.sms.api.DeleteNoticeRequest
import com.prilebex.sms.api.NoticeDto
import com.prilebex.sms.data.entities.FeeInstalment
import com.prilebex.sms.data.entities.Notice

class AppRepository {

    suspend fun deleteNotice(n: Notice) {
        // toInt() wraps ids outside the Int range.
        val resp = ApiClient.service.deleteNotice(DeleteNoticeRequest(n.id.toInt()))
        val body = resp.body()
        // The server's error text is preferred when present.
        if (!resp.isSuccessful || body == null || !body.success)
            throw Exception(body?.error ?: "Failed to delete notice")
    }

    // ── Notices ───────────────────────────────────────────────────────────────

    suspend fun getAllNoticesSync(): List<Notice> {
        return try {
            val dtos = ApiClient.service.getNotices().body()?.data ?: emptyList()
            dtos.map { it.toNotice() }
        } catch (e: Exception) { Log.e("AppRepository", "getAllNoticesSync failed: ${e.message}"); emptyList() }
    }

    private fun NoticeDto.toNotice() =
        Notice(id = id, title = title, content = content, category = category, isPinned = isPinned, createdAt = createdAt)

    // ── Fee Instalments ───────────────────────────────────────────────────────

    fun getInstalmentsByStudent(studentId: Long): LiveData<List<FeeInstalment>> = liveData {
        // Emits a single snapshot and does not refresh after later saves or deletes.
        emit(getInstalmentsByStudentSync(studentId))
    }

    /**
     * Network or parse errors are logged and turned into an empty list, which looks the same as a
     * student with no instalments.
     */
    suspend fun getInstalmentsByStudentSync(studentId: Long): List<FeeInstalment> {
        return try {
            val dtos = ApiClient.service.getInstalments(studentId.toInt()).body()?.data ?: emptyList()
            dtos.map { it.toFeeInstalment() }
        } catch (e: Exception) { Log.e("AppRepository", "getInstalmentsByStudentSync failed: ${e.message}"); emptyList() }
    }

    suspend fun saveInstalment(inst: FeeInstalment) {
        val resp = ApiClient.service.saveInstalment(inst.toSaveRequest())
        val body = resp.body()
        if (!resp.isSuccessful || body == null || !body.success)
            throw Exception(body?.error ?: "Failed to save instalment (HTTP ${resp.code()})")
    }

    /**
     * Sends the same request as a save.
     */
    suspend fun updateInstalment(inst: FeeInstalment) = saveInstalment(inst)

    suspend fun deleteInstalment(inst: FeeInstalment) {
        val resp = ApiClient.service.deleteInstalment(DeleteInstalmentRequest(inst.id.toInt()))
        val body = resp.body()
        if (!resp.isSuccessful || body == null || !body.success)
            throw Exception(body?.error ?: "Failed to delete instalment")
    }

    /**
     * A failed fetch yields an empty list, so nothing is deleted and no error is raised. Deletes
     * run one at a time, and the first failure throws with the earlier ones already gone.
     */
    suspend fun deleteAllInstalments(studentId: Long) {
        getInstalmentsByStudentSync(studentId).forEach { deleteInstalment(it) }
    }

}
