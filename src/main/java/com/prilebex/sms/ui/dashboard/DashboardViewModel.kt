/*
 * Supplies dashboard data from AppRepository to the UI. Notices, students, counts and the due
 * total are the repository's own values. The birthday lists are filled by a coroutine that starts
 * when the view model is created and can be run again later.
 */
package com.prilebex.sms.ui.dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prilebex.sms.data.entities.Notice
import com.prilebex.sms.data.entities.Student
import com.prilebex.sms.firebase.AppRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DashboardViewModel(private val repository: AppRepository) : ViewModel() {

    // Guard access; a failure leaves allNotices null
    val allNotices: LiveData<List<Notice>>? = try { repository.getAllNotices() } catch (e: Exception) { null }

    val allStudents = repository.allStudents
    val studentCount = repository.studentCount
    val pendingFeesCount = repository.pendingFeesCount
    val totalDueAmount = repository.totalDueAmount

    /**
     * Starting with an empty list means observers get an empty list rather than null until loading
     * posts a result.
     */
    private val _todaysBirthdays = MutableLiveData<List<Student>>(emptyList())
    val todaysBirthdays: LiveData<List<Student>> = _todaysBirthdays

    private val _upcomingBirthdays = MutableLiveData<List<Student>>(emptyList())
    val upcomingBirthdays: LiveData<List<Student>> = _upcomingBirthdays

    init {
        // This init block has to stay below the birthday fields, because it uses them and Kotlin
        // initializes members in declaration order.
        loadBirthdays()
    }

    /**
     * Returns the Job so callers can wait for or cancel a reload. postValue may be called from any
     * thread. If the first repository call throws, neither list is updated.
     */
    fun loadBirthdays(): Job = viewModelScope.launch {
        _todaysBirthdays.postValue(repository.getTodaysBirthdays())
        _upcomingBirthdays.postValue(repository.getUpcomingBirthdays(7))
    }
}
