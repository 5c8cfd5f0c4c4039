/*
 * Holds the notice list as LiveData and sends each write through the repository in viewModelScope.
 * After a write, it sets reload, so switchMap drops the old source and subscribes to a new
 * getAllNotices() result.
 */
package com.prilebex.sms.ui.notices

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.prilebex.sms.data.entities.Notice
import com.prilebex.sms.firebase.AppRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class NoticesViewModel(private val repository: AppRepository) : ViewModel() {

    // Each write sets this again, so the board is fetched anew after the change.
    private val reload = MutableLiveData(Unit)
    /**
     * Because reload starts out holding Unit, the first observer triggers a fetch at once.
     */
    val notices: LiveData<List<Notice>> = reload.switchMap { repository.getAllNotices() }

    fun insert(notice: Notice): Job = viewModelScope.launch { repository.insertNotice(notice); reload.value = Unit }

    fun update(notice: Notice): Job = viewModelScope.launch { repository.updateNotice(notice); reload.value = Unit }

    fun delete(notice: Notice): Job = viewModelScope.launch { repository.deleteNotice(notice); reload.value = Unit }

    /**
     * Flips isPinned on a copy, leaving the caller's object unchanged.
     */
    fun togglePin(notice: Notice): Job = update(notice.copy(isPinned = !notice.isPinned))
}
