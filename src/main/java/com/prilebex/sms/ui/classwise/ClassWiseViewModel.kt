/*
 * Holds the class-wise screen state. Picking a class does two things: it drives the students
 * LiveData through switchMap, and it reloads fee rows under the current filter. Changing the
 * filter reloads fee rows for the class already picked. Each fee load runs in viewModelScope and
 * cancels the one before it. Marks loads run separately and also gather the exam types. The
 * loading flag is shared by both kinds of load.
 */
package com.prilebex.sms.ui.classwise

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.prilebex.sms.data.entities.Student
import com.prilebex.sms.firebase.AppRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class ClassWiseViewModel(private val repository: AppRepository) : ViewModel() {

    val allClasses: LiveData<List<String>> = repository.allClasses

    private val _selectedClass = MutableLiveData<String>()
    /**
     * Nothing is queried until selectClass first sets a value, and a new class swaps in a new
     * repository query.
     */
    val students: LiveData<List<Student>> = _selectedClass.switchMap { cls ->
        repository.getStudentsByClass(cls)
    }

    /**
     * Any value other than PENDING or PAID falls to the else branch in loadFeeRows and keeps every
     * row.
     */
    private val _feeFilter = MutableLiveData("ALL")   // ALL / PENDING / PAID
    val feeFilter: LiveData<String> = _feeFilter

    private val _feeRows = MutableLiveData<List<StudentFeeRow>>()
    val feeRows: LiveData<List<StudentFeeRow>> = _feeRows

    private val _marksRows = MutableLiveData<List<StudentMarksRow>>()
    val marksRows: LiveData<List<StudentMarksRow>> = _marksRows

    private val _examTypes = MutableLiveData<List<String>>()
    val examTypes: LiveData<List<String>> = _examTypes

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading

    /**
     * Only fee loads are tracked here, so overlapping marks loads each post their own result.
     */
    private var feeJob: Job? = null

    fun selectClass(cls: String) {
        _selectedClass.value = cls
        // Cancelling first stops a slower, earlier load from posting rows for the wrong class.
        feeJob?.cancel()
        feeJob = loadFeeRows(cls, _feeFilter.value ?: "ALL")
    }

    fun setFeeFilter(filter: String) {
        _feeFilter.value = filter
        // With no class picked, the filter is only stored and takes effect at the next
        // selectClass.
        _selectedClass.value?.let { feeJob?.cancel(); feeJob = loadFeeRows(it, filter) }
    }

    private fun loadFeeRows(cls: String, filter: String) = viewModelScope.launch {
        _loading.postValue(true)
        val allStudents = repository.getStudentsByClassSync(cls)
        val rows = allStudents.map { student ->
            val fee = repository.getFeesSync(student.id)
            // A student with no fee record gets due 0.0: they are left out of PENDING, and since
            // PAID also needs a record, they show only under ALL.
            StudentFeeRow(student, fee, fee?.dueAmount ?: 0.0)
        }
        val filtered = when (filter) {
            "PENDING" -> rows.filter { it.dueAmount > 0 }
            "PAID"    -> rows.filter { it.dueAmount <= 0 && it.fees != null }
            else      -> rows
        }
        // This throws if the job was cancelled, so stale rows are never posted; the newer job then
        // resets loading.
        ensureActive()
        _feeRows.postValue(filtered)
        _loading.postValue(false)
    }

    fun loadMarksRows(cls: String, examType: String) = viewModelScope.launch {
        _loading.postValue(true)
        val allStudents = repository.getStudentsByClassSync(cls)
        val types = mutableSetOf<String>()
        val rows = allStudents.map { student ->
            val marksList = repository.getMarksByStudentSync(student.id)
            // Exam types are gathered from every student's marks, whatever examType was asked for.
            types.addAll(marksList.map { it.examType })
            // "Latest" takes the first record in whatever order the repository returns.
            val m = if (examType == "Latest") marksList.firstOrNull()
                    else marksList.find { it.examType == examType }
            StudentMarksRow(student, m)
        }
        // The set removes duplicate types and sorted gives them in alphabetical order.
        _examTypes.postValue(types.sorted())
        _marksRows.postValue(rows)
        _loading.postValue(false)
    }
}
