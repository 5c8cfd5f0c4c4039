package com.prilebex.sms.firebase

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.CreatePaymentRequest
import com.prilebex.sms.api.DeletePaymentRequest
import com.prilebex.sms.api.FeeDto
import com.prilebex.sms.api.PaymentDto
import com.prilebex.sms.data.entities.Fees
import com.prilebex.sms.data.entities.PaymentRecord

class AppRepository {

    // ── FEES ─────────────────────────────────────────────────────────────────

    suspend fun getAllFeesSync(): List<Fees> {
        // Exceptions and error responses both yield an empty list, so callers cannot tell them
        // apart from having no fees.
        return try {
            ApiClient.service.getAllFees().body()?.data?.map { it.toFees() } ?: emptyList()
        } catch (e: Exception) {
            Log.e("AppRepository", "getAllFeesSync failed: ${e.message}")
            emptyList()
        }
    }

    suspend fun getFeesByClass(cls: String): List<Fees> {
        // This makes one fee lookup per student, and students whose lookup returns null are left
        // out.
        return getStudentsByClassSync(cls).mapNotNull { s -> getFeesSync(s.id) }
    }

    suspend fun getPendingFeesByClass(cls: String): List<Fees> =
        getFeesByClass(cls).filter { it.totalFees - it.discountAmount - it.paidAmount > 0 }

    // ── PAYMENTS ─────────────────────────────────────────────────────────────

    fun getPaymentsByStudent(studentId: Long): LiveData<List<PaymentRecord>> = liveData {
        // This emits a single snapshot, and later payment changes are not pushed.
        emit(getPaymentsByStudentSync(studentId))
    }

    /**
     * Create a payment on the backend. Throws Exception with the API's error
     * message, or a message carrying the HTTP code, when the request is rejected.
     */
    suspend fun addPayment(
        studentId: Long,
        amount: Double,
        mode: String,
        ref: String,
        notes: String
    ): PaymentRecord {
        val resp = ApiClient.service.createPayment(
            CreatePaymentRequest(
                studentId = studentId.toInt(),
                amount = amount,
                paymentMode = mode,
                transactionId = ref,
                notes = notes
            )
        )
        val body = resp.body()
        val data = body?.data
        // Any of these counts as a rejection: a non-2xx status, a missing body, a false success
        // flag, or no data. The API's error text takes precedence over the HTTP-code message.
        if (!resp.isSuccessful || body == null || !body.success || data == null) {
            throw Exception(body?.error ?: "Failed to add payment (HTTP ${resp.code()})")
        }
        return data.toPaymentRecord()
    }

    suspend fun deletePayment(payment: PaymentRecord) {
        val resp = ApiClient.service.deletePayment(DeletePaymentRequest(payment.id.toInt()))
        val body = resp.body()
        if (!resp.isSuccessful || body == null || !body.success) {
            throw Exception(body?.error ?: "Failed to delete payment")
        }
    }

    suspend fun getPaymentsByStudentSync(studentId: Long): List<PaymentRecord> {
        return try {
            ApiClient.service.getPayments(studentId.toInt()).body()
                ?.data?.map { it.toPaymentRecord() } ?: emptyList()
        } catch (e: Exception) {
            Log.e("AppRepository", "getPaymentsByStudentSync failed: ${e.message}")
            emptyList()
        }
    }

    // ── API DTO → entity converters ──────────────────────────────────────────

    private fun FeeDto.toFees() = Fees(
        id = id,
        studentId = studentId,
        totalFees = totalFees,
        discountAmount = discountAmount,
        discountReason = discountReason,
        paidAmount = paidAmount,
        updatedAt = updatedAt
    )

}
