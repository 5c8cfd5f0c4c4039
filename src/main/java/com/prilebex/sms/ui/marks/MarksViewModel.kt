/*
 * Tracks a selected student and exam type and exposes that pair's marks and the student's
 * extra-curricular activities. A MediatorLiveData watches both selections and fetches marks again
 * in viewModelScope whenever either changes, while the activities follow the student alone through
 * switchMap. Both save methods report success or the exception message through one shared
 * saveResult stream.
 */
package com.prilebex.sms.ui.marks

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.prilebex.sms.data.entities.ExtraCurricular
import com.prilebex.sms.data.entities.Marks
import com.prilebex.sms.data.entities.Student
import com.prilebex.sms.firebase.AppRepository
import kotlinx.coroutines.launch

class MarksViewModel(private val repository: AppRepository) : ViewModel() {
    val allStudents: LiveData<List<Student>> = repository.allStudents
    private val _selectedStudentId = MutableLiveData<Long>()
    private val _selectedExamType = MutableLiveData<String>()
    private val _currentMarks = MediatorLiveData<Marks?>()
    val currentMarks: LiveData<Marks?> = _currentMarks

    init {
        _currentMarks.addSource(_selectedStudentId) { loadCurrentMarks() }
        _currentMarks.addSource(_selectedExamType) { loadCurrentMarks() }
    }

    // Reloads only once both a student and an exam type are selected
    private fun loadCurrentMarks() {
        val studentId = _selectedStudentId.value ?: return
        val examType = _selectedExamType.value ?: return
        viewModelScope.launch {
            val result = repository.getMarksByExam(studentId, examType)
            // A null result is posted as is, replacing the marks of the previous selection; the
            // answer of a selection that has since changed is dropped.
            if (studentId == _selectedStudentId.value && examType == _selectedExamType.value) _currentMarks.postValue(result)
        }
    }

    val extraCurricular: LiveData<List<ExtraCurricular>> = _selectedStudentId.switchMap {
        repository.getExtraCurricularByStudent(it)
    }

    private val _saveResult = MutableLiveData<String>()
    val saveResult: LiveData<String> = _saveResult

    /**
     * This also reloads marks when an exam type is already selected, pairing the new student with
     * that earlier exam type.
     */
    fun selectStudent(id: Long) { _selectedStudentId.value = id }

    fun loadMarksForExam(studentId: Long, examType: String) {
        // Setting the student first already starts a lookup with the previous exam type, if there
        // is one; the check in loadCurrentMarks drops that answer if it arrives after the exam
        // type below has changed.
        _selectedStudentId.value = studentId
        _selectedExamType.value = examType
    }

    /**
     * Saving does not reload currentMarks; only a new selection does.
     */
    fun saveMarks(marks: Marks) = viewModelScope.launch {
        try { repository.saveMarks(marks); _saveResult.postValue("✅ Marks saved!") }
        catch (e: Exception) { _saveResult.postValue("Error: ${e.message}") }
    }

    fun saveExtraCurricular(ec: ExtraCurricular) = viewModelScope.launch {
        try { repository.saveExtraCurricular(ec); _saveResult.postValue("✅ Activities saved!") }
        catch (e: Exception) { _saveResult.postValue("Error: ${e.message}") }
    }
}
