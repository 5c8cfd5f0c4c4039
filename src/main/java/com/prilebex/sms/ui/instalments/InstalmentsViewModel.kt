/*
 * Holds the instalment screen's state: the selected student id drives the instalment list query,
 * and each write runs in viewModelScope, posts a message, then re-sets that id so the query runs
 * again.
 */
package com.prilebex.sms.ui.instalments

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.prilebex.sms.data.entities.FeeInstalment
import com.prilebex.sms.data.entities.Student
import com.prilebex.sms.firebase.AppRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

class InstalmentsViewModel(private val repository: AppRepository) : ViewModel() {
    val allStudents: LiveData<List<Student>> = repository.allStudents
    private val _studentId = MutableLiveData<Long>()
    /**
     * Each assignment to _studentId, even of the same id, makes switchMap call
     * getInstalmentsByStudent again and switch to the LiveData it returns.
     */
    val instalments: LiveData<List<FeeInstalment>> = _studentId.switchMap { repository.getInstalmentsByStudent(it) }
    private val _msg = MutableLiveData<String>()
    val message: LiveData<String> = _msg
    fun selectStudent(id: Long) { _studentId.value = id }
    fun createPlan(studentId: Long, total: Double, count: Int, labels: List<String>, dueDates: List<String>) =
        viewModelScope.launch {
            repository.createInstalmentPlan(studentId, total, count, labels, dueDates)
            _msg.postValue("✅ Instalment plan created!")
            // The refresh uses the selected student, not the studentId argument, and does nothing
            // when no student has been selected yet.
            _studentId.value?.let { selectStudent(it) }   // re-read the one-shot list
        }
    fun markPaid(inst: FeeInstalment, amountPaid: Double) = viewModelScope.launch {
        val today = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date())
        // Counts as fully paid within a small rounding tolerance
        val paid = amountPaid >= inst.amount - 0.01
        // With amount 500.0, a payment of 499.995 counts as paid and 499.98 does not; paidAmount
        // keeps the amount as entered either way.
        repository.updateInstalment(inst.copy(paidAmount = amountPaid, paidDate = today, isPaid = paid))
        _msg.postValue("Payment recorded for ${inst.label}")
        _studentId.value?.let { selectStudent(it) }
    }
    fun deleteInstalment(inst: FeeInstalment) = viewModelScope.launch { repository.deleteInstalment(inst); _studentId.value?.let { selectStudent(it) } }
}
