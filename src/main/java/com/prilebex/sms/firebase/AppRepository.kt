package com.prilebex.sms.firebase

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.data.entities.Marks
import com.prilebex.sms.data.entities.Student

// Part 1 of 8 of the AppRepository class: its cached student and marks state, the live
// data exposed to the UI, and the operations that refresh, insert, update, delete and
// look up students. Members declared in other parts that this part uses:
//   private fun StudentDto.toStudent(): Student
//   private fun Student.toCreateRequest(): CreateStudentRequest
//   private suspend fun getFeesSummary(): Pair<Int, Double>
//   suspend fun getAllNoticesSync(): List<Notice>
class AppRepository {

    private val fb = FirebaseRepository

    // =========================================================
    // STUDENT OPERATIONS
    // =========================================================

    // In-memory cache, refreshed from the backend (see refreshStudents()). Every
    // student LiveData below is derived from this same cache.
    private val _studentsCache = MutableLiveData<List<Student>>(emptyList())
    val allStudents: LiveData<List<Student>> = _studentsCache
    val studentCount: LiveData<Int> = _studentsCache.map { it.size }
    /**
     * The sort is by string, so "Grade 10" comes before "Grade 9".
     */
    val allClasses: LiveData<List<String>> = _studentsCache.map { list ->
        list.map { it.currentClass }.distinct().sorted()
    }

    /** Fetches the full student list from the backend and updates the cache. */
    suspend fun refreshStudents() {
        try {
            val response = ApiClient.service.getStudents()
            // A null body or data leaves the cache as it was. postValue lets this run off the main
            // thread, but observers and getStudentByIdSync see the new list only once it is
            // delivered.
            response.body()?.data?.let { dtos ->
                _studentsCache.postValue(dtos.map { it.toStudent() })
            }
        } catch (e: Exception) {
            Log.e("AppRepository", "refreshStudents failed: ${e.message}")
        }
    }

    suspend fun insertStudent(student: Student): Long {
        val response = ApiClient.service.createStudent(student.toCreateRequest())
        val body = response.body()
        if (!response.isSuccessful || body == null || !body.success) {
            throw Exception(body?.error ?: "Failed to add student (HTTP ${response.code()})")
        }
        // A failed refresh is only logged, so the insert still succeeds and returns its id.
        refreshStudents()   // show the new student in lists immediately
        // The id comes from an untyped map, so it is read as Number to accept either an integer or
        // a decimal JSON value; a missing or non-numeric id returns 0.
        val newId = (body.data as Map<*, *>?)?.get("id") as? Number
        return newId?.toLong() ?: 0L
    }

    // Update existing student. Not supported by the backend yet.
    suspend fun updateStudent(student: Student) {
        throw NotImplementedError("Student editing isn't wired up to the API yet — students_update.php hasn't been built. Ask for it and it'll be a quick addition.")
    }

    // Delete one student. Not supported by the backend yet either.
    suspend fun deleteStudent(student: Student) {
        throw NotImplementedError("Student deletion isn't wired up to the API yet — students_delete.php hasn't been built. Ask for it and it'll be a quick addition.")
    }

    fun getStudentById(id: Long): LiveData<Student?> = _studentsCache.map { list ->
        list.firstOrNull { it.id == id }
    }

    /**
     * Reads whatever the cache holds now, so it returns null before the first refresh lands.
     */
    suspend fun getStudentByIdSync(id: Long): Student? =
        _studentsCache.value?.firstOrNull { it.id == id }

    fun searchStudents(q: String): LiveData<List<Student>> = _studentsCache.map { list ->
        if (q.isBlank()) list
        else list.filter { s ->
            s.name.contains(q, ignoreCase = true) ||
            s.admissionNumber.contains(q, ignoreCase = true) ||
            (s.parentPhone.contains(q))
        }
    }

    suspend fun getStudentByAdmissionNo(admNo: String): Student? {
        if (admNo.isBlank()) return null
        return try {
            // Fetches the whole list on every call instead of using the cache. The match is exact
            // and case-sensitive, and network errors give null.
            ApiClient.service.getStudents().body()?.data
                ?.map { it.toStudent() }
                ?.firstOrNull { it.admissionNumber == admNo }
        } catch (e: Exception) { null }
    }

    // =========================================================
    // MARKS OPERATIONS
    // =========================================================

    // In-memory cache for marks.
    private val _allMarksCache = MutableLiveData<List<Marks>>(emptyList())

    // Dashboard stats: pending fees count, total amount due and notice count.
    private val pendingFeesCount: LiveData<Int> = liveData { emit(getFeesSummary().first) }
    /**
     * Each of these stats runs its own query once, when first observed, and does not update
     * afterwards.
     */
    private val totalDueAmount: LiveData<Double> = liveData { emit(getFeesSummary().second) }
    private val noticeCount: LiveData<Int> = liveData { emit(getAllNoticesSync().size) }
}
