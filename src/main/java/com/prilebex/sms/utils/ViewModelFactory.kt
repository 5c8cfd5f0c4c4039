/*
 * Lets ViewModelProvider build the app's screen ViewModels, each of which takes an AppRepository
 * as its only constructor argument. The factory holds one repository and passes it to whichever
 * ViewModel is requested, so every ViewModel this instance creates shares it. A request for any
 * class not listed raises IllegalArgumentException.
 */
package com.prilebex.sms.utils

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.prilebex.sms.firebase.AppRepository
import com.prilebex.sms.ui.attendance.AttendanceViewModel
import com.prilebex.sms.ui.backup.BackupViewModel
import com.prilebex.sms.ui.classwise.ClassWiseViewModel
import com.prilebex.sms.ui.dashboard.DashboardViewModel
import com.prilebex.sms.ui.fees.FeesViewModel
import com.prilebex.sms.ui.instalments.InstalmentsViewModel
import com.prilebex.sms.ui.marks.MarksViewModel
import com.prilebex.sms.ui.notices.NoticesViewModel
import com.prilebex.sms.ui.rankings.RankingsViewModel
import com.prilebex.sms.ui.reports.ReportsViewModel
import com.prilebex.sms.ui.students.StudentsViewModel

class ViewModelFactory(private val repository: AppRepository) : ViewModelProvider.Factory {
    /**
     * isAssignableFrom is true when the requested class is the listed class or one of its
     * supertypes, so the built instance always fits T and the unchecked cast cannot fail.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Branches are tried in order, so a request for a shared supertype such as ViewModel
        // itself matches the first branch and yields a StudentsViewModel.
        return when {
            modelClass.isAssignableFrom(StudentsViewModel::class.java) ->
                StudentsViewModel(repository) as T
            modelClass.isAssignableFrom(DashboardViewModel::class.java) ->
                DashboardViewModel(repository) as T
            modelClass.isAssignableFrom(MarksViewModel::class.java) ->
                MarksViewModel(repository) as T
            modelClass.isAssignableFrom(AttendanceViewModel::class.java) ->
                AttendanceViewModel(repository) as T
            modelClass.isAssignableFrom(FeesViewModel::class.java) ->
                FeesViewModel(repository) as T
            modelClass.isAssignableFrom(ReportsViewModel::class.java) ->
                ReportsViewModel(repository) as T
            modelClass.isAssignableFrom(RankingsViewModel::class.java) ->
                RankingsViewModel(repository) as T
            modelClass.isAssignableFrom(NoticesViewModel::class.java) ->
                NoticesViewModel(repository) as T
            modelClass.isAssignableFrom(InstalmentsViewModel::class.java) ->
                InstalmentsViewModel(repository) as T
            modelClass.isAssignableFrom(BackupViewModel::class.java) ->
                BackupViewModel(repository) as T
            modelClass.isAssignableFrom(ClassWiseViewModel::class.java) ->
                ClassWiseViewModel(repository) as T
            else -> throw IllegalArgumentException("Unknown ViewModel: ${modelClass.name}")
        }
    }
}
