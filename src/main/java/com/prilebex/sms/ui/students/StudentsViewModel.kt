/*
 * Holds the student screen's state: it re-exposes the repository's student list and count, and
 * derives sorted class names, per-class counts and a filtered list. The filtered list is rebuilt
 * whenever the student list, the search text or the class filter changes. Add, update and delete
 * run in viewModelScope and report their outcome as a string on operationResult, where failures
 * start with "ERROR:".
 */
package com.prilebex.sms.ui.students

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.prilebex.sms.data.entities.Student
import com.prilebex.sms.firebase.AppRepository
import kotlinx.coroutines.launch

// ── Student ViewModel ─────────────────────────────────────────────────────────
class StudentsViewModel(private val repository: AppRepository) : ViewModel() {

    val allStudents = repository.allStudents
    val studentCount = repository.studentCount
    /**
     * Sorts by the integer before the first "-" and then alphabetically; a name with no numeric
     * prefix gets key 99, so "10-A", "2-B" and "Nursery" come out as "2-B", "10-A", "Nursery".
     */
    val allClasses = allStudents.map { list ->
        list.map { it.className }.distinct().sortedWith(compareBy(
            { it.split("-").firstOrNull()?.toIntOrNull() ?: 99 }, { it }
        ))
    }
    val classStudentCounts: LiveData<Map<String, Int>> = allStudents.map { list ->
        list.groupBy { it.className }.mapValues { it.value.size }
    }

    private val _searchQuery = androidx.lifecycle.MutableLiveData("")
    private val _classFilter = androidx.lifecycle.MutableLiveData("")

    /**
     * Each of the three sources calls the same rebuild, which reads the latest value of all three,
     * so the order of changes does not matter.
     */
    val filteredStudents: LiveData<List<Student>> = androidx.lifecycle.MediatorLiveData<List<Student>>().apply {
        addSource(allStudents) { updateFilteredStudents(this) }
        addSource(_searchQuery) { updateFilteredStudents(this) }
        addSource(_classFilter) { updateFilteredStudents(this) }
    }

    val activeClassFilter: LiveData<String> = _classFilter
    // Expose LiveData versions of search query and results
    val activeSearch: LiveData<String> = _searchQuery
    /**
     * Same object as filteredStudents, exposed under a second name.
     */
    val searchResults: LiveData<List<Student>> = filteredStudents

    private val _operationResult = MutableLiveData<String>()
    val operationResult: LiveData<String> = _operationResult

    private fun updateFilteredStudents(target: androidx.lifecycle.MediatorLiveData<List<Student>>) {
        val list = allStudents.value ?: emptyList()
        val query = _searchQuery.value?.trim() ?: ""
        val cls = _classFilter.value ?: ""
        // An empty filter or blank query matches every student. The class must match exactly,
        // while the trimmed query matches case-insensitively as a substring of name, admission
        // number, parent name or mobile number.
        target.value = list.filter { s ->
            val matchClass = cls.isEmpty() || s.className == cls
            val matchSearch = query.isEmpty() ||
                    s.name.contains(query, true) ||
                    s.admissionNumber.contains(query, true) ||
                    s.parentName.contains(query, true) ||
                    s.mobileNumber.contains(query, true)
            matchClass && matchSearch
        }
    }

    fun setSearchQuery(q: String) { _searchQuery.value = q }
    fun setClassFilter(cls: String) { _classFilter.value = cls }
    /**
     * Each assignment triggers its own rebuild, so the list is recomputed twice.
     */
    fun clearFilters() { _searchQuery.value = ""; _classFilter.value = "" }

    fun getStudentById(id: Long): LiveData<Student?> = repository.getStudentById(id)

    // Refresh students on demand
    fun refreshStudents() = viewModelScope.launch { repository.refreshStudents() }
    /**
     * postValue lets results be set from whichever thread the repository resumes on.
     */
    fun addStudent(student: Student) = viewModelScope.launch {
        try {
            // Duplicate admission number check
            val existing = repository.getStudentByAdmissionNo(student.admissionNumber)
            if (existing != null) {
                _operationResult.postValue("ERROR:Admission number already exists!")
                return@launch
            }
            repository.insertStudent(student)
            _operationResult.postValue("Student added!")
        } catch (e: Exception) { _operationResult.postValue("ERROR:${e.message}") }
    }

    fun updateStudent(student: Student) = viewModelScope.launch {
        try {
            repository.updateStudent(student)
            _operationResult.postValue("Student updated!")
        } catch (e: Exception) { _operationResult.postValue("ERROR:${e.message}") }
    }

    fun deleteStudent(student: Student) = viewModelScope.launch {
        try {
            repository.deleteStudent(student)
            _operationResult.postValue("Student deleted!")
        } catch (e: Exception) { _operationResult.postValue("ERROR:${e.message}") }
    }
}
