package com.prilebex.sms.firebase

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import com.prilebex.sms.api.ApiClient
import com.prilebex.sms.api.CreateStudentRequest
import com.prilebex.sms.api.StudentDto
import com.prilebex.sms.data.entities.Marks
import com.prilebex.sms.data.entities.Student

class AppRepository {

    // ── Student cache ───────────────────────────────────────────────────────
    private val _studentsCache = MutableLiveData<List<Student>>(emptyList())

    // ── Sync accessors (suspend) ────────────────────────────────────────────

    suspend fun getAllStudentsSync(): List<Student> {
        // Reads the cache after the refresh. If the refresh leaves it unchanged, the previous list
        // is returned, and null becomes an empty list.
        refreshStudents()
        return _studentsCache.value ?: emptyList()
    }

    suspend fun getAllClassesSync(): List<String> {
        val students = getAllStudentsSync()
        // Sorting is by string, so "10" comes before "9".
        return students.map { it.className }.distinct().sorted()
    }

    // ── LiveData student queries ────────────────────────────────────────────

    fun getStudentsByClass(cls: String): LiveData<List<Student>> =
        _studentsCache.map { list -> list.filter { it.className == cls } }

    suspend fun getStudentsByClassSync(cls: String): List<Student> {
        return try {
            val response = ApiClient.service.getStudents(cls)
            response.body()?.data?.map { it.toStudent() } ?: emptyList()
        } catch (e: Exception) {
            // A failed call returns the same empty list as a class with no students, is not
            // logged, and leaves the cache untouched.
            emptyList()
        }
    }

    // ── Marks queries ───────────────────────────────────────────────────────

    fun getMarksByStudent(studentId: Long): LiveData<List<Marks>> = liveData {
        // The value is emitted once, so later mark changes need a new LiveData.
        emit(getMarksByStudentSync(studentId))
    }

    fun getLatestMarksLive(studentId: Long): LiveData<Marks?> = liveData {
        emit(getLatestMarks(studentId))
    }

    suspend fun getMarksByStudentSync(studentId: Long): List<Marks> {
        return try {
            // The id must fit in an Int, since larger values wrap.
            val response = ApiClient.service.getMarksByStudent(studentId.toInt())
            response.body()?.data?.map { it.toMarks() } ?: emptyList()
        } catch (e: Exception) {
            Log.e("AppRepository", "getMarksByStudentSync failed: ${e.message}")
            emptyList()
        }
    }

    suspend fun getAllMarksSync(): List<Marks> {
        return try {
            val response = ApiClient.service.getAllMarks()
            response.body()?.data?.map { it.toMarks() } ?: emptyList()
        } catch (e: Exception) {
            Log.e("AppRepository", "getAllMarksSync failed: ${e.message}")
            emptyList()
        }
    }

    // ── API response to Entity conversions ──────────────────────────────────

    private fun StudentDto.toStudent(): Student = Student(
        id = id, name = name, admissionNumber = admissionNumber,
        className = className, section = section, mobileNumber = mobileNumber,
        parentName = parentName, address = address,
        dateOfBirth = dateOfBirth, gender = gender
    )

    private fun Student.toCreateRequest(): CreateStudentRequest =
        CreateStudentRequest(name, admissionNumber, className, section, parentName, mobileNumber, address, dateOfBirth, gender)

}
