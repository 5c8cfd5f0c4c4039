/*
 * Holds the attendance screen state: the full student list, plus the attendance and month records
 * of one chosen student. selectStudent must be called first, because both per-student streams come
 * from switchMap on the selected id. Saving or deleting a month runs in viewModelScope, posts a
 * status message to result and sets the selected id again so the month lists reload.
 */
package com.prilebex.sms.ui.attendance

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.prilebex.sms.data.entities.Attendance
import com.prilebex.sms.data.entities.MonthlyAttendance
import com.prilebex.sms.data.entities.Student
import com.prilebex.sms.firebase.AppRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AttendanceViewModel(private val repository: AppRepository) : ViewModel() {

    val allStudents: LiveData<List<Student>> = repository.allStudents

    private val _selectedStudentId = MutableLiveData<Long>()

    /**
     * Each new id makes switchMap drop the previous query and observe
     * repository.getAttendanceByStudent for that id; nothing is emitted until an id is set.
     */
    val attendance: LiveData<Attendance?> = _selectedStudentId.switchMap { id ->
        repository.getAttendanceByStudent(id)
    }

    val monthlyAttendance: LiveData<List<MonthlyAttendance>> = _selectedStudentId.switchMap { id ->
        repository.getMonthlyAttendance(id)
    }

    /**
     * Holds a success or error text for the UI, such as "Attendance saved for March" or "Error: "
     * followed by the exception message.
     */
    private val _result = MutableLiveData<String>()
    val result: LiveData<String> = _result

    /**
     * Setting the same id again still emits, so switchMap runs its queries again; the save and
     * delete methods rely on this.
     */
    fun selectStudent(id: Long) { _selectedStudentId.value = id }

    /**
     * Any exception from the repository is caught and shown only through result, so the returned
     * Job completes normally.
     */
    fun saveMonthlyAttendance(monthly: MonthlyAttendance): Job = viewModelScope.launch {
        try {
            repository.saveMonthlyAttendance(monthly)
            _result.postValue("Attendance saved for ${monthly.monthName}")
            // value is set directly here because viewModelScope runs on the main thread; if
            // nothing was selected, no reload happens.
            _selectedStudentId.value?.let { selectStudent(it) }   // re-read the one-shot lists
        } catch (e: Exception) { _result.postValue("Error: ${e.message}") }
    }

    fun deleteMonthlyAttendance(studentId: Long, monthYear: String): Job = viewModelScope.launch {
        try {
            repository.deleteMonthlyAttendance(studentId, monthYear)
            _result.postValue("Month record deleted")
            _selectedStudentId.value?.let { selectStudent(it) }
        } catch (e: Exception) { _result.postValue("Error: ${e.message}") }
    }
}
