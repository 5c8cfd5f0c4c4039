/*
 * Serves report data for one chosen student: selectStudent sets an id, and marks, attendance and
 * fees each switch to the repository's live query for that id.
 */
package com.prilebex.sms.ui.reports

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap

import com.prilebex.sms.data.entities.Attendance
import com.prilebex.sms.data.entities.Fees
import com.prilebex.sms.data.entities.Marks
import com.prilebex.sms.data.entities.Student
import com.prilebex.sms.firebase.AppRepository

class ReportsViewModel(private val repository: AppRepository) : ViewModel() {

    val allStudents: LiveData<List<Student>> = repository.allStudents

    /**
     * Starts empty and is set only by selectStudent with a non-null id, so the derived streams
     * emit nothing until then.
     */
    private val _selectedStudentId = MutableLiveData<Long?>()

    val latestMarks: LiveData<Marks?> = _selectedStudentId.switchMap { studentId ->
        repository.getLatestMarksLive(studentId!!)
    }

    val attendance: LiveData<Attendance?> = _selectedStudentId.switchMap { studentId ->
        repository.getAttendanceByStudent(studentId!!)
    }

    val fees: LiveData<Fees?> = _selectedStudentId.switchMap { studentId ->
        repository.getFeesByStudent(studentId!!)
    }

    /**
     * A new id drops the previous student's queries and observes fresh ones.
     */
    fun selectStudent(id: Long) { _selectedStudentId.value = id }
}
