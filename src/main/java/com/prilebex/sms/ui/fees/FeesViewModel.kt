/*
 * Holds the fee screen's state on top of AppRepository: totals and the student list pass straight
 * through, while one fee record and its payments follow the student picked with selectStudent.
 * Each write (saving fees, adding or deleting a payment) runs in viewModelScope, reports its
 * outcome as a text in saveResult and then sets the same student id again so both views reload.
 * The pending-fee helpers are suspend calls that join each pending fee record to its student for
 * lists grouped by class.
 */
package com.prilebex.sms.ui.fees

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope

import com.prilebex.sms.data.entities.Fees
import com.prilebex.sms.data.entities.PaymentRecord
import com.prilebex.sms.data.entities.Student
import com.prilebex.sms.firebase.AppRepository

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FeesViewModel(
    private val repository: AppRepository
) : ViewModel() {

    val allStudents: LiveData<List<Student>> = repository.allStudents
    val pendingFeesCount: LiveData<Int> = repository.pendingFeesCount
    val totalDueAmount: LiveData<Double> = repository.totalDueAmount

    private val _selectedStudentId = MutableLiveData<Long>()
    /**
     * Each new value of the id, even a repeated one, makes switchMap drop the old source and call
     * the repository again, which is how the writes below force a reload.
     */
    val fees: LiveData<Fees?> = _selectedStudentId.switchMap { repository.getFeesByStudent(it) }
    val payments: LiveData<List<PaymentRecord>> = _selectedStudentId.switchMap { repository.getPaymentsByStudent(it) }

    private val _saveResult = MutableLiveData<String>()
    val saveResult: LiveData<String> = _saveResult

    private val _lastReceipt = MutableLiveData<com.prilebex.sms.data.entities.PaymentRecord?>()
    val lastReceipt: LiveData<com.prilebex.sms.data.entities.PaymentRecord?> = _lastReceipt

    /**
     * Uses setValue, so it must be called on the main thread; the writes call it after resuming in
     * viewModelScope, which runs on the main dispatcher.
     */
    fun selectStudent(id: Long) { _selectedStudentId.value = id }

    /**
     * setValue again, so call it only from the main thread.
     */
    fun clearLastReceipt() { _lastReceipt.value = null }

    fun saveFees(fees: Fees): Job = viewModelScope.launch {
        try {
            repository.saveFees(fees)
            _saveResult.postValue("Fee record saved!")
            // When no student has been picked yet, nothing is reloaded.
            _selectedStudentId.value?.let { selectStudent(it) }   // re-read the one-shot fee record and payments
        } catch (e: Exception) {
            _saveResult.postValue("Error: ${e.message}")
        }
    }

    fun addPayment(studentId: Long, amount: Double, mode: String, ref: String, notes: String): Job = viewModelScope.launch {
        try {
            val payment = repository.addPayment(studentId, amount, mode, ref, notes)
            // Posted before the message, so an observer of lastReceipt sees the receipt no later
            // than the saved text.
            _lastReceipt.postValue(payment)
            _saveResult.postValue("✅ Payment saved! Receipt: ${payment.receiptNumber}")
            _selectedStudentId.value?.let { selectStudent(it) }
        } catch (e: Exception) {
            _saveResult.postValue("Error: ${e.message}")
        }
    }

    fun deletePayment(payment: com.prilebex.sms.data.entities.PaymentRecord): Job = viewModelScope.launch {
        try {
            repository.deletePayment(payment)
            _saveResult.postValue("Payment deleted")
            _selectedStudentId.value?.let { selectStudent(it) }
        } catch (e: Exception) {
            _saveResult.postValue("Error: ${e.message}")
        }
    }

    suspend fun getPendingByClass(className: String): List<PendingFeeItem> {
        // Makes one student lookup per fee record and drops any record whose student is not found.
        return repository.getPendingFeesByClass(className).mapNotNull { fees ->
            val student = repository.getStudentByIdSync(fees.studentId)
            student?.let { PendingFeeItem(student, fees) }
        }.sortedBy { it.student.name }
    }

    suspend fun getAllClassesSync(): List<String> = repository.getAllClassesSync()

    suspend fun getAllPendingFees(): List<PendingFeeItem> {
        val result = mutableListOf<PendingFeeItem>()
        repository.getAllClassesSync().forEach { cls ->
            result.addAll(repository.getPendingFeesByClass(cls).mapNotNull { fees ->
                val student = repository.getStudentByIdSync(fees.studentId)
                student?.let { PendingFeeItem(student, fees) }
            })
        }
        // Sorts by class first, then by name: ("B", "Ann") and ("A", "Zed") come out with "Zed"
        // first.
        return result.sortedWith(compareBy({ it.student.className }, { it.student.name }))
    }

    data class PendingFeeItem(val student: Student, val fees: Fees)
}
