/*
 * Exposes a loading flag and suspend operations that read every student's records from the
 * repository into one BackupData, and write restored students, fees, monthly attendance and marks
 * back through the same repository. Callers set the loading flag themselves around these calls.
 */
package com.prilebex.sms.ui.backup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.prilebex.sms.data.entities.Attendance
import com.prilebex.sms.data.entities.Fees
import com.prilebex.sms.data.entities.Marks
import com.prilebex.sms.data.entities.MonthlyAttendance
import com.prilebex.sms.data.entities.Student
import com.prilebex.sms.firebase.AppRepository

class BackupViewModel(private val repository: AppRepository) : ViewModel() {

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading

    /**
     * postValue lets the flag be set from a background thread; if several posts arrive before the
     * main thread runs, observers see only the latest value.
     */
    fun setLoading(v: Boolean) = _loading.postValue(v)

    /**
     * Collects all students and, per student id, their marks, attendance and fees.
     */
    suspend fun collectBackupData(): BackupData {
        val students = repository.getAllStudentsSync()
        // Maps are keyed by student id. A student for whom the repository returned no attendance
        // or fee record has no entry in that map.
        val marks  = mutableMapOf<Long, List<Marks>>()
        val att    = mutableMapOf<Long, Attendance>()
        val fees   = mutableMapOf<Long, Fees>()

        // Each student costs up to four repository calls, made one after another. Marks are stored
        // for every student, even when the returned list is empty.
        students.forEach { s ->
            marks[s.id] = repository.getMarksByStudentSync(s.id)
            repository.getAttendanceSync(s.id)?.let { att[s.id] = it }
            repository.getFeesSync(s.id)?.let { fees[s.id] = it }
        }

        return BackupData(students, marks, att, fees)
    }

    suspend fun insertStudent(s: Student)       = repository.insertStudent(s)
    suspend fun getStudentByAdmissionNo(a: String) = repository.getStudentByAdmissionNo(a)
    /**
     * The copy replaces whatever studentId the record carried, so the saved fees attach to the id
     * passed in rather than the one stored with the record.
     */
    suspend fun saveFees(studentId: Long, fees: Fees) {
        repository.saveFees(fees.copy(studentId = studentId))
    }
    suspend fun saveMonthlyAttendance(studentId: Long, m: MonthlyAttendance) {
        repository.saveMonthlyAttendance(m.copy(studentId = studentId))
    }
    /**
     * Marks get the same studentId rewrite as saveFees before they are saved.
     */
    suspend fun saveMarks(studentId: Long, marks: Marks) {
        repository.saveMarks(marks.copy(studentId = studentId))
    }
}
