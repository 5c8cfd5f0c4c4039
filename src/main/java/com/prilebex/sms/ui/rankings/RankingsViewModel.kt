/*
 * Loads class names into LiveData for the rankings screen and passes ranking requests for a class
 * and exam type on to AppRepository.
 */
package com.prilebex.sms.ui.rankings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prilebex.sms.firebase.AppRepository
import kotlinx.coroutines.launch

class RankingsViewModel(private val repository: AppRepository) : ViewModel() {

    private val _classes = MutableLiveData<List<String>>()
    val classes: LiveData<List<String>> = _classes

    /**
     * Runs in viewModelScope, so the load is cancelled when the ViewModel is cleared; observers of
     * classes receive the list once it is posted.
     */
    fun loadClasses() = viewModelScope.launch {
        _classes.postValue(repository.getAllClassesSync())
    }

    /**
     * Suspends the caller until the repository returns; nothing is cached here.
     */
    suspend fun getRankings(className: String, examType: String): List<AppRepository.StudentRank> {
        return repository.getClassRankings(className, examType)
    }
}
